package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyNewCodeCallback implements StatusCallback {

    final SmsVerifyActivity activity;

    SmsVerifyNewCodeCallback(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.getNewNumber();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
        this.activity.runOnUiThread(() -> this.activity.newNumberButton.setText("获取新号码"));
    }
}
