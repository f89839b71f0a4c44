package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class PayChannelRetryCallback implements StatusCallback {

    final PayChannelActivity activity;

    PayChannelRetryCallback(PayChannelActivity activity) {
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
