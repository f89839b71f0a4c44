/*
 * Page that receives payment results from the IWXAPI SDK, shows a tip for the outcome and closes.
 * viewCreated registers the API with app.appId and hands it the launch intent, and onNewIntent
 * does the same for later intents.
 */
package com.ralvatra.st.wxapi;

import android.content.Intent;
import android.widget.ImageView;

import com.ralvatra.ui.R;
import com.ralvatra.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * 微信支付控件
     */
    protected ImageView payLogoImageView;

    @Override
    public int getLayoutId() {
        return R.layout.pay;
    }

    @Override
    public void initComponents() {
        payLogoImageView = findViewById(R.id.payLogoImageView);
        payLogoImageView.setBackgroundResource(R.drawable.wxpay_logo);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are stored as page data through PageSupport.
        setPageData(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            // errCode 0 means success and sets app.paySucceeded; -1 is reported as an error, and
            // any other code is shown as a user cancel.
            if (errCode == 0) {
                showTips("支付成功");
                app.paySucceeded = true;
            } else if (errCode == -1) {
                showTips("支付失败: 支付遇到错误。");
            } else {
                showTips("支付失败: 用户取消。");
            }
            // The page finishes after every payment reply, whatever the outcome; other reply types
            // leave it open.
            finish();
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.backCL).setOnClickListener(v -> finish(null));
    }

    @Override
    public void viewCreated() {
        api = WXAPIFactory.createWXAPI(this, app.appId);
        api.registerApp(app.appId);
        api.handleIntent(getIntent(), this);
    }
}
