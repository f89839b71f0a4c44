/*
 * Delayed close for the loading popup of a BaseFragment2 host, using its loadingTimer,
 * loadingPopup and loadingDismissing fields. onFinish runs through host.runOnUi, cancels the
 * host's current loading timer, then closes the popup and resets both fields. onTick does nothing.
 */
package com.ralvatra.base;

import android.os.CountDownTimer;

/** @noinspection unused*/
class DialogHostLoadingTimer extends CountDownTimer {
    final BaseFragment2 host;

    DialogHostLoadingTimer(BaseFragment2 host, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.host = host;
    }

    @Override
    public void onFinish() {
        host.runOnUi(() -> {
            host.loadingTimer.cancel();

            // Closes only while loadingDismissing is set, so clearing it elsewhere keeps the popup open.
            if(host.loadingPopup != null && host.loadingPopup.isShowing() && host.loadingDismissing) {
                try {
                    host.loadingPopup.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Nulling the field lets the host build a fresh popup on its next show.
                host.loadingPopup = null;
                host.loadingDismissing = false;
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
