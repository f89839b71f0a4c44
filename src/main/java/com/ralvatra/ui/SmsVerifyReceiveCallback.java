/*
 * Calls ProjectsFragment.receiveSms again once sign-in succeeds. On failure it shows a short tip
 * with app.errorMessage and resets receiveSmsButton's label on the UI thread.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyReceiveCallback implements StatusCallback {

    final ProjectsFragment activity;

    SmsVerifyReceiveCallback(ProjectsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.receiveSms();
    }

    @Override
    public void onFailure() {
        this.activity.showTipShort(this.activity.app.errorMessage);
        this.activity.runOnUi(() -> this.activity.receiveSmsButton.setText("收取短信"));
    }
}
