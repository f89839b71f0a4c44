/*
 * Static defaults behind BaseActivity2's lifecycle hooks. Every setup hook here is empty and both
 * animation getters return 0. Pages therefore skip overridePendingTransition unless they override
 * getEnterAnim.
 */
package com.ralvatra.base;

import android.app.Activity;
import android.os.Build;

public final class PageHelper {
    public static void onCreated(PageLifecycle p){
    }

    /**
     * Returns false for a null, finishing or restricted activity, and on API 17 and later also for
     * a destroyed one. Any exception or error thrown by isDestroyed also counts as not alive.
     */
    public static boolean isActivityAlive(PageLifecycle p, Activity activity){
        if (activity == null || activity.isFinishing() || activity.isRestricted())
            return false;

        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                if (activity.isDestroyed()){
                    return false;
                }
            }
            catch (Exception e){
                e.printStackTrace();
                return false;
            }
            catch (Error e){
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    public static int getEnterAnim(PageLifecycle p){
        return 0;
    }

    public static int getExitAnim(PageLifecycle p){
        return 0;
    }

    public static void initPage(PageLifecycle p){
    }

    public static void initPageComponents(PageLifecycle p){
    }

    public static void preInitPage(PageLifecycle p){
    }

    public static void afterSetListener(PageLifecycle p){
    }

    public static void setPageListener(PageLifecycle p){
    }
}
