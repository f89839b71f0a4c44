/*
 * Calls ProjectsFragment.getNewNumber again once sign-in succeeds. On failure it shows a short tip
 * with app.errorMessage and resets newNumberButton's label on the UI thread.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyNewCodeCallback implements StatusCallback {

    final ProjectsFragment activity;

    SmsVerifyNewCodeCallback(ProjectsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.getNewNumber();
    }

    @Override
    public void onFailure() {
        this.activity.showTipShort(this.activity.app.errorMessage);
        this.activity.runOnUi(() -> this.activity.newNumberButton.setText("获取新号码"));
    }
}
