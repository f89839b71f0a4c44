/*
 * Shows the account settings screen: sign-out asks the server to sign out, clears the local
 * session and saved password, then restarts at the splash screen and closes the other activities.
 */
package com.ralvatra.ui;

import android.widget.Button;

import com.ralvatra.base.BaseActivity;
import com.ralvatra.zctrs.CommonParam;

public class AccountSettingsActivity extends BaseActivity {
    public int getLayoutId() {return R.layout.account_settings;}

    Button signOutButton;
    
    public void initComponents() {
        signOutButton = this.findViewById(R.id.signOutButton);
        setViewHeight(R.id.statusBar,getStatusBarHeight());
    }

    @Override
    public void setListener() {
        signOutButton.setOnClickListener(view -> {
            // The sign-out result is ignored, and local state is cleared at once without waiting
            // for the callback. Sign-out therefore goes ahead even if the request fails.
            app.requestClient.fetch(new CommonParam().setTrsCode("signOut"), result -> {});
            app.clearSession();
            app.removePref("password");

            runOnUiThread(() -> {
                start(SplashActivity.class);
                app.closeActivities();
                finish();
            });
        });

        this.findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }
}
