/*
 * Closes BaseActivity2's tips popup when the duration from showTips runs out. onFinish, on the UI
 * thread, cancels the activity's current tips timer and then calls dismissTipsDlg; onTick does
 * nothing.
 */
package com.ralvatra.base;

import android.os.CountDownTimer;

/** @noinspection unused*/
class BaseTipsTimer extends CountDownTimer {

    final BaseActivity2 activity;

    BaseTipsTimer(BaseActivity2 activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> {
            if (this.activity.tipsDlgCountDownTimer != null)
                activity.tipsDlgCountDownTimer.cancel();
            activity.runOnUiThread(()->activity.dismissTipsDlg());

        });
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
