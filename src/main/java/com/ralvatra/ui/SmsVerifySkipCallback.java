package com.ralvatra.ui;

import com.ralvatra.base.DecisionCallback;

class SmsVerifySkipCallback implements DecisionCallback {

    final SmsVerifyActivity activity;

    SmsVerifySkipCallback(SmsVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.receiveSms();
    }

    @Override
    public void onCancel() {}
}
