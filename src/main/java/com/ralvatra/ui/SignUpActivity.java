/*
 * Registers a new account. preInit counts sign-ups per device in the signUpNum pref and reads an
 * invite code from the clipboard. loadData fetches a captcha image, using the same host rotation
 * as SignInActivity with captchaRetryIndex. The sign-up button checks the device limit and the
 * fields, then sends a signUp request with the values separated by line breaks. On success it
 * increments the counter and returns the phone number to the caller through a BaseListener passed
 * to finish.
 */
package com.ralvatra.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvatra.base.BaseActivity;
import com.ralvatra.base.BaseListener;
import com.ralvatra.base.StringUtils;
import com.ralvatra.xy.web.ErrorType;
import com.ralvatra.zctrs.CommonParam;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SignUpActivity extends BaseActivity {
    EditText phoneNoEditText;
    EditText passwordEditText;
    EditText captchaEditText;
    EditText inviterEditText;
    ImageView captchaImageView;
    Button signUpButton;
    /**
     * Set by preInit from the clipboard, then overwritten with the field's text (or "0") when the
     * user submits.
     */
    String inviterCode;
    String captchaUrl;
    List<String> serverList = new ArrayList<>();

    /**
     * Decodes at full size, since inSampleSize is 1. Returns null when the bytes are not an image
     * or decoding throws; catching Throwable also covers OutOfMemoryError. The soft reference is
     * read right away, so the returned bitmap is held as a strong reference.
     */
    public Bitmap decodeBitmap(byte[] data) {
        Bitmap bitmap = null;
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inSampleSize = 1;
        InputStream is = new ByteArrayInputStream(data);
        try {
            SoftReference<Bitmap> softRef = new SoftReference<>(BitmapFactory.decodeStream(is, null, factoryOptions));
            bitmap = softRef.get();
            is.close();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return bitmap;
    }

    void signUp(String phoneNo, String password, String captcha, String inviterCode) {
        showLoadingDlg();
        // The parameter is phone, password, captcha, inviter code and app version code, each
        // separated by "\n".
        app.requestClient.fetch(new CommonParam().setTrsCode("signUp").setP(phoneNo + "\n" + password + "\n" + captcha + "\n" + inviterCode + "\n" + app.getVersionCode()), result -> {
            dismissLoadingDlg();
            if (result == null) {
                showMsgBox("错误信息", "可能是服务器在升级，或您的网络连接不正常，请重试或稍后再试", () -> {
                });
            } else {
                // An UNKNOWN_EXCEPTION is reported as a server-side parsing problem. Any other
                // error shows the server's own message.
                if (result.getException() != null && ErrorType.UNKNOWN_EXCEPTION.getException().getMessage() != null && ErrorType.UNKNOWN_EXCEPTION.getException().getMessage().equals(result.getException().getMessage())) {
                    showMsgBox("错误信息", "可能是服务器解析数据出现了错误，请联系客服询问情况", () -> {
                    });
                } else {
                    if (result.errorOccurred()) {
                        showMsgBox("错误信息", result.getException().getMessage(), () -> {
                        });
                    } else {
                        // Adds one to the per-device counter, for example "2" becomes "3". preInit
                        // has already made sure the pref holds a number.
                        app.writePref("signUpNum", String.valueOf(Integer.parseInt(app.readPref("signUpNum")) + 1));
                        BaseListener listener = new BaseListener();
                        listener.setValue(phoneNo);
                        finish(listener);
                    }
                }
            }
        });
    }

    @Override
    public void preInit() {
        // Starts the counter at "0" so the later Integer.parseInt calls do not get an empty value.
        if (StringUtils.isEmpty(app.readPref("signUpNum"))) {
            app.writePref("signUpNum", "0");
        }
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() <= 0) {
                return;
            }

            // Invalid input all lands in the catch: an empty clip text, text that is not base 36,
            // or a value too large for a long. Example: "5yzv474" in base 36 is 13000000000, the
            // lowest value accepted.
            String cbCode = clip.getItemAt(0).getText().toString();
            // 邀请码是手机号的36进制形式
            long phoneNo = Long.parseLong(new BigInteger(cbCode, 36).toString());
            if (phoneNo > 19999999999L || phoneNo < 13000000000L) {
                return;
            }
            // initComponents only fills and locks the inviter field if this is set before it runs.
            inviterCode = cbCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData() {
        refreshCaptcha();
    }

    @Override
    public int getLayoutId() {
        return R.layout.signup;
    }

    /**
     * Time of the last manual refresh. It starts at 0, so the first tap is always allowed.
     */
    long lastCaptchaTime = 0;

    /**
     * Resets the host cursor so that each refresh starts again from the first domain.
     */
    void refreshCaptcha() {
        captchaRetryIndex = 0;
        requestCaptcha();
    }

    public int captchaRetryIndex;

    void requestCaptcha() {
        if (StringUtils.isEmpty(app.savedHost)) {
            try {
                serverList = app.getDomains();
                if (serverList.size() == 0) {
                    captchaUrl = "app.service.example";
                } else {
                    if (captchaRetryIndex < serverList.size()) {
                        captchaUrl = serverList.get(captchaRetryIndex++);
                    } else {
                        captchaUrl = serverList.get(serverList.size() - 1);
                    }
                }
                app.setServerHost(captchaUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            serverList = app.getDomains();
            app.setServerHost(app.savedHost);
        }
        app.requestClient.fetch(new CommonParam().setTrsCode("captcha").setP(""), result -> {
            // A failure clears savedHost and tries the next domain. Once the list is used up it
            // stops without a message, leaving the image unchanged.
            if (result == null || result.getR() == null || result.getException() != null && Objects.equals(ErrorType.UNKNOWN_EXCEPTION.getException().getMessage(), result.getException().getMessage())) {
                app.savedHost = "";
                if (captchaRetryIndex < serverList.size()) {
                    requestCaptcha();
                }
            } else {
                // A captcha that loads also sets the saved host, so the signUp request goes to the
                // server that issued this captcha.
                app.savedHost = captchaUrl;
                // The payload is a Base64 string of image bytes. The bitmap is set on the UI
                // thread.
                byte[] bis = Base64.decode((String) result.getR(), Base64.DEFAULT);
                Bitmap bitmap = decodeBitmap(bis);
                runOnUiThread(() -> captchaImageView.setImageBitmap(bitmap));
            }
        });
    }

    @Override
    public void initComponents() {
        captchaImageView = findViewById(R.id.captchaImageView);

        inviterEditText = findViewById(R.id.inviterEditText);
        // A code taken from the clipboard is shown and locked, so the user cannot change it.
        if (StringUtils.isNotEmpty(inviterCode)) {
            inviterEditText.setText(inviterCode);
            inviterEditText.setEnabled(false);
        }

        phoneNoEditText = findViewById(R.id.phoneNoEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        captchaEditText = findViewById(R.id.captchaEditText);
        signUpButton = findViewById(R.id.signUpButton);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        captchaImageView.setOnClickListener(view -> {
            // Taps less than 3000 ms after the last manual refresh are refused.
            if (System.currentTimeMillis() - lastCaptchaTime < 3000) {
                showTips("请勿频发刷新验证码");
            } else {
                lastCaptchaTime = System.currentTimeMillis();
                refreshCaptcha();
            }
        });
        signUpButton.setOnClickListener(view -> {
            // Counts above 4 are blocked, so a device can complete five sign-ups.
            if (Integer.parseInt(app.readPref("signUpNum")) > 4) {
                showTips("本设备注册过多");
                return;
            }
            String phoneNo = phoneNoEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String captcha = captchaEditText.getText().toString();
            if (StringUtils.isEmpty(phoneNo))
                showTips("请输入账号");
            else if (TextUtils.isEmpty(password))
                showTips("请输入密码");
            else if (TextUtils.isEmpty(captcha))
                showTips("请输入图片验证码");
            else {
                inviterCode = inviterEditText.getText().toString();
                if (StringUtils.isEmpty(inviterCode))
                    inviterCode = "0";
                signUp(phoneNo, password, captcha, inviterCode);
            }
        });
        findViewById(R.id.backCL).setOnClickListener(view -> finishBack());
    }
}
