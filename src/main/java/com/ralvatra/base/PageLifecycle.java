/*
 * Hooks and getters that BaseActivity2 implements; its onCreate calls the setup hooks in a fixed
 * order, and subclasses must supply getLayoutId.
 */
package com.ralvatra.base;

import android.app.Activity;

public interface PageLifecycle {
    int getEnterAnim();
    int getExitAnim();
    int getLayoutId();

    boolean isActivityAlive(Activity activity);

    void onCreated();

    void afterSetListener();

    void init();


    void initComponents();

    void preInit();

    void setListener();
}
