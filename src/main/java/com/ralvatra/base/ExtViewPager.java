package com.ralvatra.base;

import a.p.a.b_2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class ExtViewPager extends b_2 {
    public ExtViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean a(KeyEvent event) {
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
