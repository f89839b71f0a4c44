/*
 * Lets the user send a message from the chosen number: the form starts with app.number in it, the
 * send button checks the fields, and sendMsg posts a sendMsg request. That request carries the
 * recipient, the content, app.projId, app.projPrice and the sender number, joined by
 * app.joinLines. The result is handled in order: no response, expired token (sign in again with a
 * retry callback), server error, or success, where the reply is shown and the screen closes.
 */
package com.ralvatra.ui;

import android.widget.Button;
import android.widget.EditText;

import com.ralvatra.base.BaseActivity;
import com.ralvatra.base.StringUtils;
import com.ralvatra.zctrs.CommonParam;

public class SendMsgActivity extends BaseActivity {
    Button sendButton;
    EditText usePhoneNoEditText;
    EditText sendMsgToEditText;
    EditText msgContentEditText;

    @Override
    public void initData() {
        // Fills the sender field from the number already chosen on the projects screen; the user
        // can still edit it.
        usePhoneNoEditText.setText(app.number);
    }

    @Override
    public int getLayoutId() {
        return R.layout.send_msg;
    }

    /**
     * The loading dialog is shown before the request and dismissed first thing in the callback, so
     * every outcome below runs with it closed.
     */
    void sendMsg() {
        showLoadingDlg();
        app.requestClient.fetch(new CommonParam().setTrsCode("sendMsg").setP(app.joinLines(sendMsgToEditText.getText().toString()
                , msgContentEditText.getText().toString(),
                app.projId, app.projPrice, usePhoneNoEditText.getText().toString())), result -> {
            dismissLoadingDlg();
            if (result == null) {
                showTips("网络连接失败");
            } else {
                // An invalid token starts a new sign-in through app.signIn, with a
                // SendMsgRetryCallback bound to this activity to continue afterwards.
                if (app.isTokenInvalid(result)) {
                    app.signIn(new SendMsgRetryCallback(this));
                } else {
                    if (result.errorOccurred()) {
                        showTips(result.getException().getMessage());
                    } else {
                        // The screen closes only after the user dismisses the box showing the
                        // server's reply.
                        showMsgBox("提示", String.valueOf(result.getR()), this::finish);
                    }
                }
            }
        });
    }

    @Override
    public void initComponents() {
        setViewHeight(R.id.statusBar, getStatusBarHeight());

        sendButton = findViewById(R.id.sendMsgButton);
        usePhoneNoEditText = findViewById(R.id.usePhoneNoEditText);
        sendMsgToEditText = findViewById(R.id.sendMsgToEditText);
        msgContentEditText = findViewById(R.id.msgContentEditText);
    }

    @Override
    public void setListener() {
        sendButton.setOnClickListener(view -> {
            // All three fields must be non-empty. The content must also have no line break, which
            // keeps it to one line among the values that sendMsg joins with app.joinLines.
            if (StringUtils.isEmpty(usePhoneNoEditText.getText().toString()) || StringUtils.isEmpty(sendMsgToEditText.getText().toString()) || StringUtils.isEmpty(msgContentEditText.getText().toString()))
                showTips("请填写所有内容");
            else if (msgContentEditText.getText().toString().contains("\n"))
                showTips("内容不能包含特殊字符");
            else
                sendMsg();
        });
        findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }
}
