/*
 * Number-receiving page: it shows the chosen project (or keyword) and the current number, and
 * opens the pages that set them. It sends getNewNumber, receiveSms, confirm, resend and
 * reportInvalid requests through app.requestClient. Each reply passes through failed, which shows
 * a tip or, on an invalid token, calls app.signIn with a per-request callback object. The state
 * these steps share lives on app (projId, keyWord, number), and initComponents registers this
 * fragment as app.projectsPage.
 */
package com.ralvatra.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralvatra.base.BaseFragment;
import com.ralvatra.xy.web.StatusCallback;
import com.ralvatra.zctrs.CommonParam;
import com.ralvatra.zctrs.CommonResult;

/**
 * 接码页：选择项目或关键词，获取号码，收取短信验证码
 */
public class ProjectsFragment extends BaseFragment {
    TextView projNameTextView;
    TextView numberTextView;
    Button newNumberButton;
    Button receiveSmsButton;

    @Override
    public int getLayoutId() {
        return R.layout.projects;
    }

    @Override
    public void initComponents() {
        projNameTextView = findView(R.id.projNameTextView);
        numberTextView = findView(R.id.numberTextView);
        newNumberButton = findView(R.id.newNumberButton);
        receiveSmsButton = findView(R.id.receiveSmsButton);
        app.projectsPage = this;

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        projNameTextView.setOnClickListener(view -> launchPage(SelectProjsActivity.class));
        numberTextView.setOnClickListener(view -> launchPage(SetPhoneNoActivity.class));
        findView(R.id.keyWordButton).setOnClickListener(view -> launchPage(SetProjsActivity.class));
        findView(R.id.sendMsgEntryButton).setOnClickListener(view -> launchPage(SendMsgActivity.class));
        newNumberButton.setOnClickListener(view -> getNewNumber());
        receiveSmsButton.setOnClickListener(view -> receiveSms());
        findView(R.id.resendButton).setOnClickListener(view -> resend());
        findView(R.id.reportInvalidButton).setOnClickListener(view -> reportInvalid());
    }

    public void refreshProject() {
        // Posted to the UI thread because reportInvalid calls this from a request callback. The
        // project label becomes the keyword only when projId is "0"; otherwise it keeps its text.
        runOnUi(() -> {
            if ("0".equals(app.projId)) {
                projNameTextView.setText(app.keyWord);
            }
            numberTextView.setText(app.number);
        });
    }

    /**
     * Shows the tip of a failed request, or signs in again and retries; false when the result holds an answer.
     */
    private boolean failed(CommonResult result, StatusCallback retry) {
        // A null result means no reply at all. The token check comes before errorOccurred, so an
        // expired session goes to app.signIn with the retry callback instead of being shown as an
        // error tip.
        if (result == null) {
            showTipShort("网络连接失败");
        } else if (app.isTokenInvalid(result)) {
            app.signIn(retry);
        } else if (result.errorOccurred()) {
            showTipShort(result.getException().getMessage());
        } else {
            return false;
        }
        return true;
    }

    void getNewNumber() {
        // The label shows progress until the reply arrives and is put back whether the request
        // failed or not.
        runOnUi(() -> newNumberButton.setText("获取中..."));
        app.requestClient.fetch(new CommonParam().setTrsCode("getNewNumber").setP(app.joinLines(app.projId, app.keyWord)), result -> {
            runOnUi(() -> newNumberButton.setText("获取新号码"));
            if (!failed(result, new SmsVerifyNewCodeCallback(this))) {
                app.number = String.valueOf(result.getR());
                runOnUi(() -> numberTextView.setText(app.number));
            }
        });
    }

    void receiveSms() {
        runOnUi(() -> receiveSmsButton.setText("收取中..."));
        app.requestClient.fetch(new CommonParam().setTrsCode("receiveSms").setP(app.joinLines(app.number, app.projId, app.keyWord)), result -> {
            runOnUi(() -> receiveSmsButton.setText("收取短信"));
            if (failed(result, new SmsVerifyReceiveCallback(this))) {
                return;
            }
            // A null r counts as empty text, meaning no message yet, so the user is asked whether
            // to keep waiting.
            String sms = result.getR() == null ? "" : String.valueOf(result.getR());
            if (sms.isEmpty()) {
                showConfirmDialog("提示", "暂未收到短信，是否继续等待？", new SmsVerifySkipCallback(this));
                return;
            }
            // The first line of the reply is the code and the rest is the message: "123456\nyour
            // code" gives the title 验证码：123456 with the message "your code". A one-line reply
            // serves as both code and message.
            String[] codeAndText = sms.split("\n", 2);
            runOnUi(() -> new AlertDialog.Builder(activity)
                    .setTitle("验证码：" + codeAndText[0])
                    .setMessage(codeAndText.length > 1 ? codeAndText[1] : sms)
                    .setPositiveButton("确认", (dialog, which) -> confirm(codeAndText[0], dialog))
                    .setNegativeButton("取消", null)
                    .show());
        });
    }

    void confirm(String code, DialogInterface dialog) {
        dialog.dismiss();
        // The dialog is closed and the code copied before the confirm request is sent, so the copy
        // is made even if that request fails.
        copyToClipboard("smsCode", code);
        app.requestClient.fetch(new CommonParam().setTrsCode("confirm").setP(app.joinLines(app.number, code)), result -> {
            if (!failed(result, new SmsVerifyConfirmCallback(this, code, dialog))) {
                showTipShort(String.valueOf(result.getR()));
            }
        });
    }

    void resend() {
        // Resend and reportInvalid send only the current number.
        app.requestClient.fetch(new CommonParam().setTrsCode("resend").setP(app.number), result -> {
            if (!failed(result, new SmsVerifyResendCallback(this))) {
                showTipShort(String.valueOf(result.getR()));
            }
        });
    }

    void reportInvalid() {
        app.requestClient.fetch(new CommonParam().setTrsCode("reportInvalid").setP(app.number), result -> {
            if (!failed(result, new SmsVerifyInvalidCallback(this))) {
                // Clearing the number and then calling refreshProject leaves the number view
                // empty.
                app.number = "";
                refreshProject();
                showTipShort(String.valueOf(result.getR()));
            }
        });
    }
}
