/*
 * Delayed close for BaseActivity2's loading popup, started by dismissLoadingDlg. onFinish runs on
 * the UI thread and cancels the timer the activity now holds. It closes the popup only if it is
 * still showing and no later showLoadingDlg has cleared the dismissing flag. onTick does nothing.
 */
package com.ralvatra.base;

import android.os.CountDownTimer;

/** @noinspection unused*/
class BaseLoadingTimer extends CountDownTimer {
    final BaseActivity2 activity;

    BaseLoadingTimer(BaseActivity2 activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            activity.loadDlgCountDownTimer.cancel();

            if(activity.loadingDlg != null && activity.loadingDlg.isShowing() && activity.loadingDlgDismissing) {
                try {
                    activity.loadingDlg.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                activity.loadingDlg = null;
                activity.loadingDlgDismissing = false;
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
