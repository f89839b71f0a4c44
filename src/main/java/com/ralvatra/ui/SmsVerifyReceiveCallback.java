package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyReceiveCallback implements StatusCallback {

    final SmsVerifyActivity activity;

    SmsVerifyReceiveCallback(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.receiveSms();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
        this.activity.runOnUiThread(() -> this.activity.receiveSmsButton.setText("收取短信"));
    }
}
