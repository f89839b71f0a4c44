// Stand-in for the banner widget library, which no registry here serves (under the shrunk names the app calls):
// it shows each image through the given loader and turns to the next one every delay while autoplay is on.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.i.a_2;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private a_2 loader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay;
    private int delay = 2000;
    private int current;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show(current + 1);
            postDelayed(this, delay);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Image loader. */
    public Banner a(a_2 loader) {
        this.loader = loader;
        return this;
    }

    /** Page-turn effect; the stand-in turns without one. */
    public Banner a(f transformer) {
        return this;
    }

    /** Autoplay. */
    public Banner a(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Delay between turns, in milliseconds. */
    public Banner d(int delay) {
        this.delay = delay;
        return this;
    }

    /** Images, each handed to the loader. */
    public Banner a(List<?> images) {
        this.images = images;
        return this;
    }

    /** Indicator style; the stand-in draws no indicator. */
    public Banner c(int style) {
        return this;
    }

    /** Indicator gravity; the stand-in draws no indicator. */
    public Banner e(int gravity) {
        return this;
    }

    /** Starts: shows the first image and, with autoplay, turns on. */
    public Banner a() {
        removeCallbacks(turn);
        show(0);
        if (autoPlay) {
            postDelayed(turn, delay);
        }
        return this;
    }

    private void show(int index) {
        if (images.isEmpty()) {
            return;
        }
        current = index % images.size();
        loader.a(getContext(), images.get(current), imageView);
    }
}
