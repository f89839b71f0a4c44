/*
 * Relays a StatusCallback outcome to PayChannelActivity: success calls requestWxPayOrder again,
 * and failure shows app.errorMessage through showTips.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class WxPayOrderRetryCallback implements StatusCallback {

    final PayChannelActivity activity;

    WxPayOrderRetryCallback(PayChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.requestWxPayOrder();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
