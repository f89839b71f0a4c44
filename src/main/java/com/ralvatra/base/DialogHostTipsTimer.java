/*
 * Ends a BaseFragment2 host's tip when the countdown finishes: through host.runOnUi it cancels the
 * host's tipTimer, if set, and calls dismissTip. onTick does nothing.
 */
package com.ralvatra.base;

import android.os.CountDownTimer;

/** @noinspection unused*/
class DialogHostTipsTimer extends CountDownTimer {

    final BaseFragment2 host;


    DialogHostTipsTimer(BaseFragment2 host, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.host = host;

    }

    @Override
    public void onFinish() {
        host.runOnUi(() -> {
            if (host.tipTimer != null)
                host.tipTimer.cancel();
            host.runOnUi(()->host.dismissTip());

        });
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
