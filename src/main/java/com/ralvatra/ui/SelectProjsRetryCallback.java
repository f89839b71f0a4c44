/*
 * After a sign-in attempt, calls SelectProjsActivity.queryProjects again on success, or shows
 * app.errorMessage on failure without retrying.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SelectProjsRetryCallback implements StatusCallback {

    final SelectProjsActivity activity;

    SelectProjsRetryCallback(SelectProjsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.queryProjects();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
