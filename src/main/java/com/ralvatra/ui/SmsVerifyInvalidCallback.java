package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyInvalidCallback implements StatusCallback {

    final SmsVerifyActivity activity;

    SmsVerifyInvalidCallback(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.reportInvalid();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
