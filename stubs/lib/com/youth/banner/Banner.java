// Stand-in for the banner widget library, which no registry here serves:
// it shows each image through the given loader and turns to the next one every delay while autoplay is on.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private ImageLoader loader;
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

    public Banner setImageLoader(ImageLoader loader) {
        this.loader = loader;
        return this;
    }

    /** The stand-in turns without an effect. */
    public Banner setBannerAnimation(Transformer transformer) {
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** In milliseconds. */
    public Banner setDelayTime(int delay) {
        this.delay = delay;
        return this;
    }

    /** Each image is handed to the loader. */
    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /** The stand-in draws no indicator. */
    public Banner setBannerStyle(int style) {
        return this;
    }

    /** The stand-in draws no indicator. */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    /** Shows the first image and, with autoplay, turns on. */
    public Banner start() {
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
        loader.displayImage(getContext(), images.get(current), imageView);
    }
}
