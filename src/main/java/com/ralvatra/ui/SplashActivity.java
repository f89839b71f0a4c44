/*
 * Opening screen: shows the app version, starts app polling and runs a SplashCountDownTimer that
 * is cancelled if the activity is destroyed. loadData starts the polling first and then creates
 * the timer, with the values 200 and 100, on the UI thread.
 */
package com.ralvatra.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralvatra.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    TextView versionTextView;

    @Override
    public void loadData() {
        app.startPolling();
        runOnUiThread(
                () -> countDownTimer = new SplashCountDownTimer(SplashActivity.this, 200, 100).start()
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.splash;
    }

    @Override
    public void initComponents() {
        versionTextView = findViewById(R.id.versionTextView);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // For example, versionName "1.2" is shown as "v1.2". If the package cannot be found, a
            // fixed default label is shown instead.
            versionTextView.setText(String.format("v%s", version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionTextView.setText("默认版本");
        }
    }

    /**
     * The timer is kept so onDestroy can cancel it; otherwise it could still fire after the
     * activity is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
