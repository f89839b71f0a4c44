package com.ralvatra.base;

import android.app.Activity;

/**
 * Shared page behaviour of BaseActivity and BaseFragment.
 */
public final class PageSupport {
    public static int getEnterAnim(PageLifecycle page) {
        return PageHelper.getEnterAnim(page);
    }

    public static int getExitAnim(PageLifecycle page) {
        return PageHelper.getExitAnim(page);
    }

    /**
     * No page reads data handed to it this way back, so nothing is kept.
     */
    public static void setPageData(PageHost page, Object obj) {
    }

    /**
     * Pages need no more than BaseActivity2 and BaseFragment2 already do when they are set up.
     */
    public static void attachPage(PageHost page, Activity activity) {
    }

    /**
     * True for the result of a page left through finishBack, which the caller then ignores.
     */
    public static boolean handlePageResult(PageHost page, BaseListener result) {
        return result != null && "Back".equals(result.getValue());
    }
}
