/*
 * Opens a payment screen that, once its view exists, asks the server for order info for
 * app.payLevel and hands that order string to the Alipay SDK. The reply is checked in a fixed
 * order. A null result shows app.errorMessage. An invalid token starts sign-in with
 * AlipayRetryCallback, which repeats the request. An error result shows its exception message.
 * Otherwise the payment outcome shows a tip, success also sets app.paySucceeded, and the screen
 * closes either way.
 */
package com.ralvatra.st.alipay;

import android.widget.ImageView;

import com.ralvatra.ui.R;
import com.ralvatra.st.alipay.pay.AlipayPayHelper;
import com.ralvatra.base.BaseActivity;
import com.ralvatra.zctrs.CommonParam;

public class AlipayEntryActivity extends BaseActivity {

    protected ImageView payLogoImageView;

    @Override
    public int getLayoutId() {
        return R.layout.pay;
    }

    @Override
    public void viewCreated() {
        requestAlipayOrder();
    }

    @Override
    public void initComponents() {
        this.payLogoImageView = this.findViewById(R.id.payLogoImageView);
        this.payLogoImageView.setBackgroundResource(R.drawable.alipay_logo);
        this.setViewHeight(R.id.statusBar, this.getStatusBarHeight());
    }

    @Override
    public void setListener() {
        this.findViewById(R.id.backCL).setOnClickListener(view -> this.finish(null));
    }

    /**
     * May run several times, since AlipayRetryCallback calls it again after each successful
     * sign-in. Each reply branch dismisses the loading dialog before anything else.
     */
    void requestAlipayOrder() {
        this.showLoadingDlg();
        this.app.requestClient.fetch(new CommonParam().setTrsCode("getAlipayOrderInfo").setP(String.valueOf(app.payLevel)),
            result -> {
                this.dismissLoadingDlg();

                if (result == null) {
                    this.showTips(this.app.errorMessage);
                    return;
                }

                // sign in again, then retry the request
                if (this.app.isTokenInvalid(result)) {
                    this.app.signIn(new AlipayRetryCallback(this));
                    return;
                }

                if (result.errorOccurred()) {
                    this.showTips(result.getException().getMessage());
                    return;
                }

                // getR is cast to String and used as the order string for PayTask.payV2.
                AlipayPayHelper.pay((String) result.getR(), this, payResult -> {
                    if (payResult.isSuccessful()) {
                        this.showTips("支付成功");
                        this.app.paySucceeded = true;
                    } else {
                        this.showTips("支付遇到了问题请稍后再试");
                    }

                    this.finish();
                });
            });
    }
}
