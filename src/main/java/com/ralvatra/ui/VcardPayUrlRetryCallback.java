/*
 * Relays a StatusCallback outcome to PayChannelActivity: success calls payByVcard again, and
 * failure shows app.errorMessage through showTips.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class VcardPayUrlRetryCallback implements StatusCallback {

    final PayChannelActivity activity;

    VcardPayUrlRetryCallback(PayChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.payByVcard();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
