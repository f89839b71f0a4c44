/*
 * Keeps the entered code and the open dialog from a confirm attempt, so that after a successful
 * sign-in ProjectsFragment.confirm runs again with the same values. On failure only a short tip
 * with app.errorMessage appears, and the dialog is left as it is.
 */
package com.ralvatra.ui;

import android.content.DialogInterface;

import com.ralvatra.xy.web.StatusCallback;

class SmsVerifyConfirmCallback implements StatusCallback {

    final ProjectsFragment activity;
    final String code;
    final DialogInterface dialog;

    SmsVerifyConfirmCallback(ProjectsFragment activity, String code, DialogInterface dialog) {
        this.activity = activity;
        this.code = code;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        this.activity.confirm(this.code, this.dialog);
    }

    @Override
    public void onFailure() {
        this.activity.showTipShort(this.activity.app.errorMessage);
    }
}
