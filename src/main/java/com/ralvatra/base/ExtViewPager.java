/*
 * ViewPager that never intercepts touches from its children and ignores key events, so keys do not
 * change pages; the pager can still receive touches that its children leave unhandled.
 */
package com.ralvatra.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExtViewPager extends ViewPager {
    public ExtViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }

    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
