/*
 * Calls ProjectsFragment.resend again after a successful sign-in. On failure it shows
 * app.errorMessage as a short tip without retrying.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyResendCallback implements StatusCallback {

    final ProjectsFragment activity;

    SmsVerifyResendCallback(ProjectsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.resend();
    }

    @Override
    public void onFailure() {
        this.activity.showTipShort(this.activity.app.errorMessage);
    }
}
