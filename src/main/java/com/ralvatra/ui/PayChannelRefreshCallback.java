package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class PayChannelRefreshCallback implements StatusCallback {

    final PayChannelActivity activity;

    PayChannelRefreshCallback(PayChannelActivity activity) {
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
