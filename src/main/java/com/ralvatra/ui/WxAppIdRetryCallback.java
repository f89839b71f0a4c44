/*
 * Relays a StatusCallback outcome to PayChannelActivity: success calls fetchWxAppId again, and
 * failure shows app.errorMessage through showTips.
 */
package com.ralvatra.ui;

import com.ralvatra.xy.web.StatusCallback;

class WxAppIdRetryCallback implements StatusCallback {

    final PayChannelActivity activity;

    WxAppIdRetryCallback(PayChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.fetchWxAppId();
    }

    @Override
    public void onFailure() {
        this.activity.showTips(this.activity.app.errorMessage);
    }
}
