/*
 * Relays a StatusCallback outcome to PayChannelActivity: success calls requestAlipayWapPay again,
 * and failure shows app.errorMessage through showTips.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class AlipayWapRetryCallback implements StatusCallback {

    final PayChannelActivity activity;

    AlipayWapRetryCallback(PayChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.requestAlipayWapPay();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
