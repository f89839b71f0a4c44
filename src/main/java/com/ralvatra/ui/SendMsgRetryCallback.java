/*
 * Handles the sign-in result for SendMsgActivity: success sends the message again through sendMsg,
 * and failure shows app.errorMessage as a tip.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class SendMsgRetryCallback implements StatusCallback {

    final SendMsgActivity activity;

    SendMsgRetryCallback(SendMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.sendMsg();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
