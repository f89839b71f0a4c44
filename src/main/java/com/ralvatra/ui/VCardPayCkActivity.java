/*
 * Redeems a prepaid card code. onResume pastes a matching code from the clipboard, and the button
 * sends a ckVcardPayInfo request with the text. Results are handled the same way as in
 * SendMsgActivity: no response, expired token with a retry callback, server error, or success. On
 * success the screen shows a tip, sets app.needUpdate to false and closes.
 */
package com.ralvatra.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.ralvatra.base.BaseActivity;
import com.ralvatra.zctrs.CommonParam;

public class VCardPayCkActivity extends BaseActivity {
    TextView payCkEditText;
    Button ckVcardPayButton;

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.vcard_pay_ck;
    }

    void checkVcardPay() {
        String vCard = payCkEditText.getText().toString();
        // Only a length of under 3 characters is rejected here; the server checks the rest.
        if (vCard.length() < 3) {
            showTips("卡密长度错误");
        } else {
            showLoadingDlg();
            app.requestClient.fetch(new CommonParam().setTrsCode("ckVcardPayInfo").setP(vCard), result -> {
                dismissLoadingDlg();
                if (result == null) {
                    showTips("网络连接失败");
                } else {
                    if (app.isTokenInvalid(result)) {
                        // An invalid token starts a new sign-in, with a VCardPayRetryCallback
                        // bound to this activity.
                        app.signIn(new VCardPayRetryCallback(this));
                    } else {
                        if (result.errorOccurred()) {
                            showTips(result.getException().getMessage());
                        } else {
                            showTips("充值成功，请点击“刷新”按钮显示余额。");
                            app.needUpdate = false;
                            finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initComponents() {
        payCkEditText = findViewById(R.id.payCkEditText);
        ckVcardPayButton = findViewById(R.id.ckVcardPayButton);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so copying a code elsewhere and coming back fills the field. Only
        // clip text of exactly 32 digits or upper-case letters is pasted; anything else leaves the
        // field as it is.
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) return;
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                String account = clip.getItemAt(0).getText().toString();
                if (account.matches("[0-9A-Z]{32}"))
                    payCkEditText.setText(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        ckVcardPayButton.setOnClickListener(view -> checkVcardPay());
        findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }
}
