/*
 * Page contract for passing data, handling returned results and attaching to an activity.
 */
package com.ralvatra.base;

import android.app.Activity;

public interface PageHost extends PageLifecycle {
    void setPageData(Object obj);
    boolean handlePageResult(BaseListener result);
    void attachPage(Activity activity);
}
