/*
 * Signs the user in and picks a working server along the way. When app.savedHost is empty, each
 * attempt takes the next host from app.getDomains(), and a failed attempt calls doSignIn again
 * until the list is used up. A success stores the host in app.savedHost, saves the credentials and
 * login info, and closes the screen. SignUpActivity is opened for result, and the phone number it
 * returns fills the account field.
 */
package com.ralvatra.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvatra.base.BaseActivity;
import com.ralvatra.base.StringUtils;
import com.ralvatra.xy.web.ErrorType;
import com.ralvatra.zctrs.CommonParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SignInActivity extends BaseActivity {
    EditText phoneNoEditText;
    EditText passwordEditText;
    Button signInButton;
    TextView newAccountTextView;
    String serverUrl;
    /**
     * Refreshed from app.getDomains() on every attempt. Its size bounds the retries in the result
     * callback.
     */
    List<String> serverList = new ArrayList<>();

    /**
     * Resets the host cursor so that each button press starts again from the first domain.
     */
    void attemptSignIn(String phoneNo, String password) {
        retryIndex = 0;
        doSignIn(phoneNo, password);
    }

    /**
     * Index of the next domain to try; doSignIn advances it after each read.
     */
    public int retryIndex;

    void doSignIn(String phoneNo, String password) {
        // Host choice: with no saved host, use the next domain, the last domain once retryIndex
        // has passed the end, or a fixed fallback host when the list is empty. Example with
        // domains [a, b, c]: the attempts use a, b, c, and retryIndex ends at 3. With a saved
        // host, that host is used and retryIndex stays unchanged.
        if (StringUtils.isEmpty(app.savedHost)) {
            try {
                serverList = app.getDomains();
                if (serverList.size() == 0) {
                    serverUrl = "app.service.example";
                } else {
                    if (retryIndex < serverList.size()) {
                        serverUrl = serverList.get(retryIndex++);
                    } else {
                        serverUrl = serverList.get(serverList.size() - 1);
                    }
                }
                app.setServerHost(serverUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            serverList = app.getDomains();
            app.setServerHost(app.savedHost);
        }
        // Button updates go through runOnUiThread, so they run on the UI thread whichever thread
        // calls this.
        runOnUiThread(() -> {
            signInButton.setText("登录中...");
            signInButton.setEnabled(false);
        });
        app.requestClient.fetch(new CommonParam().setTrsCode("signIn").setP(app.buildDeviceInfo(phoneNo, password)), result -> {
            runOnUiThread(() -> {
                signInButton.setText("登录");
                signInButton.setEnabled(true);
            });
            // The outer test sends any known server error, meaning an error other than
            // UNKNOWN_EXCEPTION, straight to the failure box. The inner test treats a null result,
            // a null payload or UNKNOWN_EXCEPTION as a host failure. In that case it clears
            // savedHost and retries while retryIndex is below the list size. For example, if a
            // saved host fails with retryIndex 0, the retry starts from the first domain. With an
            // empty domain list, 0 < 0 is false, so the tip is shown after the first failure.
            if (result == null || result.getException() == null || !result.errorOccurred() || Objects.equals(ErrorType.UNKNOWN_EXCEPTION.getException().getMessage(), result.getException().getMessage())) {
                if (result == null || result.getR() == null || result.getException() != null && Objects.equals(ErrorType.UNKNOWN_EXCEPTION.getException().getMessage(), result.getException().getMessage())) {
                    app.savedHost = "";
                    if (retryIndex < serverList.size()) {
                        doSignIn(phoneNo, password);
                    } else {
                        showTips("服务器连接失败，请联系客服询问情况");
                    }
                } else {
                    // Remembering the host that answered means later requests, including the
                    // captcha on sign-up, skip the rotation.
                    app.savedHost = serverUrl;

                    app.setPhoneNo(phoneNo);
                    app.setPassword(password);
                    app.account = phoneNo;
                    app.saveLoginInfo((String) result.getR());
                    finish();
                }
        } else
            showMsgBox("登录失败", result.getException().getMessage(), () -> {
            });
        });
    }

    @Override
    public void initData() {
        // The back button is turned off, so this screen can only be left by signing in or by
        // opening sign-up.
        disableBackButton();
    }

    @Override
    public void loadData() {
        if (!StringUtils.isEmpty(app.getPhoneNo()))
            phoneNoEditText.setText(app.getPhoneNo());
        if (!StringUtils.isEmpty(app.getPassword()))
            passwordEditText.setText(app.getPassword());
    }

    @Override
    public int getLayoutId() {
        return R.layout.signin;
    }

    @Override
    public void initComponents() {
        signInButton = findViewById(R.id.signInButton);
        phoneNoEditText = findViewById(R.id.phoneNoEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        newAccountTextView = findViewById(R.id.newAccountTextView);
        TextView forgotPasswordTextView = findViewById(R.id.forgotPasswordTextView);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        // A non-null value that handlePageResult does not consume is the phone number returned by
        // SignUpActivity, and it goes into the account field.
        newAccountTextView.setOnClickListener(view -> startForResult(SignUpActivity.class, listener -> {
            if (listener != null && listener.getValue() != null) {
                if (!handlePageResult(listener)) {
                    phoneNoEditText.setText((String) listener.getValue());
                }
            }
        }));
        signInButton.setOnClickListener(view -> {
            // The account text is lower-cased before being checked, sent and stored.
            String phoneNo = phoneNoEditText.getText().toString().toLowerCase();
            String password = passwordEditText.getText().toString();
            if (StringUtils.isEmpty(phoneNo)) {
                showTips("请输入账号");
            } else {
                if (StringUtils.isEmpty(password))
                    showTips("请输入密码");
                else
                    attemptSignIn(phoneNo, password);
            }
        });
    }
}
