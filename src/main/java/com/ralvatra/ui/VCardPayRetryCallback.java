/*
 * After a sign-in attempt, calls VCardPayCkActivity.checkVcardPay again on success, or shows
 * app.errorMessage on failure without retrying.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class VCardPayRetryCallback implements StatusCallback {

    final VCardPayCkActivity activity;

    VCardPayRetryCallback(VCardPayCkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.checkVcardPay();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
