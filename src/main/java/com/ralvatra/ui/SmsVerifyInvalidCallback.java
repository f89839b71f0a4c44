/*
 * Calls ProjectsFragment.reportInvalid again after a successful sign-in. On failure it shows
 * app.errorMessage as a short tip and does not retry.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyInvalidCallback implements StatusCallback {

    final ProjectsFragment activity;

    SmsVerifyInvalidCallback(ProjectsFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.reportInvalid();
    }

    @Override
    public void onFailure() {
        this.activity.showTipShort(this.activity.app.errorMessage);
    }
}
