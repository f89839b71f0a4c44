package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyResendCallback implements StatusCallback {

    final SmsVerifyActivity activity;

    SmsVerifyResendCallback(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.resend();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
