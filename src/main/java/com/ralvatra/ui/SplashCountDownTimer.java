/*
 * Splash countdown that ignores ticks. When the countdown finishes, it opens SignInActivity for a
 * result, then starts MainActivity and finishes the splash screen.
 */
package com.ralvatra.ui;

import android.os.CountDownTimer;

class SplashCountDownTimer extends CountDownTimer {

    final SplashActivity activity;

    SplashCountDownTimer(SplashActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {}

    @Override
    public void onFinish() {
        // The sign-in result is never inspected, so MainActivity starts whatever SignInActivity
        // returns.
        this.activity.startForResult(SignInActivity.class, result -> {
            this.activity.start(MainActivity.class);
            this.activity.finish();
        });
    }
}
