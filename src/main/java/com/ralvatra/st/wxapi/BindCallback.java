/*
 * Re-sign-in callback for binding: on success it retries bindWxAccount with the same code; on
 * failure it shows the app error message and hides the loading dialog.
 */
package com.ralvatra.st.wxapi;

import com.ralvatra.xy.web.StatusCallback;

class BindCallback implements StatusCallback {
    final WXEntryActivity activity;
    final String code;

    BindCallback(WXEntryActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onSuccess() {
        activity.bindWxAccount(code);
    }

    @Override
    public void onFailure() {
        activity.showTips(activity.app.errorMessage);
        activity.dismissLoadingDlg();
    }
}
