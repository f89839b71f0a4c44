/*
 * Handles the sign-in outcome for AlipayEntryActivity: success calls requestAlipayOrder again with
 * the new session, and failure shows app.errorMessage without retrying.
 */
package com.ralvatra.st.alipay;

import com.ralvatra.xy.web.StatusCallback;

class AlipayRetryCallback implements StatusCallback {

    final AlipayEntryActivity activity;

    AlipayRetryCallback(AlipayEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.requestAlipayOrder();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
