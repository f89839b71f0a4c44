package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class PayChannelOkCallback implements StatusCallback {

    final PayChannelActivity activity;

    PayChannelOkCallback(PayChannelActivity activity) {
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
