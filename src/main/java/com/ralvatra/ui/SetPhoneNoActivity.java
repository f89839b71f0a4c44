/*
 * Lets the user enter a phone number by hand. On confirm it checks the number, stores it in
 * app.number, shows it on app.projectsPage and calls receiveSms there, then closes.
 * app.projectsPage must already be set when the button is pressed.
 */
package com.ralvatra.ui;

import android.widget.Button;
import android.widget.EditText;

import com.ralvatra.base.BaseActivity;

public class SetPhoneNoActivity extends BaseActivity {
    Button setPhoneNoButton;
    EditText setPhoneNoEditText;

    @Override
    public int getLayoutId() {
        return R.layout.set_phone_no;
    }

    @Override
    public void initComponents() {
        setViewHeight(R.id.statusBar, getStatusBarHeight());

        setPhoneNoButton = findViewById(R.id.setPhoneNoButton);
        setPhoneNoEditText = findViewById(R.id.setPhoneNoEditText);
    }

    @Override
    public void setListener() {
        setPhoneNoButton.setOnClickListener(view -> {
            // The input must be exactly 11 characters. It must then parse as a long between
            // 13000000000 and 19999999999. For example, "12345678901" has the right length but is
            // below the range and is rejected. "1380013800a" fails to parse, so the catch shows
            // the same format error.
            if (setPhoneNoEditText.getText().length() != 11) {
                showTips("请填写11位手机号");
                return;
            }
            try {
                long phoneNo = Long.parseLong(setPhoneNoEditText.getText().toString());
                if (phoneNo > 19999999999L || phoneNo < 13000000000L) {
                    showTips("手机号格式错误");
                    return;
                }
            } catch (Exception e) {
                showTips("手机号格式错误");
                return;
            }
            app.number = setPhoneNoEditText.getText().toString();
            // Updates the projects page directly, so that page must exist while this activity is
            // open.
            app.projectsPage.numberTextView.setText(app.number);
            app.projectsPage.receiveSms();
            finish();
        });
        findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }
}
