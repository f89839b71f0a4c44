/*
 * Page that receives the login authorization reply from the IWXAPI SDK and binds the returned code
 * to the account. viewCreated registers the API with app.appId and hands it the launch intent, and
 * later intents arrive through onNewIntent. onResp forwards auth replies to bindWxAccount, which
 * sends a bindWxAcct request and finishes the page after refreshing the login.
 */
package com.ralvatra.st.wxapi;

import android.content.Intent;
import android.widget.ImageView;

import com.ralvatra.ui.R;
import com.ralvatra.base.BaseActivity;
import com.ralvatra.zctrs.CommonParam;
import com.ralvatra.zctrs.CommonResultListener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    /**
     * 微信支付控件
     */
    protected ImageView payLogoImageView;

    void bindWxAccount(String code) {
CommonParam req = new CommonParam().setTrsCode("bindWxAcct").setP(code);
        CommonResultListener handler = r -> {
            // A missing result is reported with the app's generic error message.
            if (r == null) {
                showTips(app.errorMessage);
                dismissLoadingDlg();
                return;
            }
            // An expired session triggers a sign-in whose BindCallback calls this method again
            // with the same code.
            if (app.isTokenInvalid(r)) {
                app.signIn(new BindCallback(this, code));
                return;
            }
            if (r.errorOccurred()) {
                showTips(r.getException().getMessage());
                dismissLoadingDlg();
                return;
            }
            // The page finishes once the re-sign-in completes, whatever its outcome.
            app.signInAsync(r2 -> {
                finish();
            });
        };
        app.requestClient.fetch(req, handler);
    }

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
        // wxApi is set in viewCreated, which must have run before a new intent arrives.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth replies are handled; the cast holds because COMMAND_SENDAUTH replies are
        // SendAuth.Resp.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            bindWxAccount(((SendAuth.Resp) resp).code);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.backCL).setOnClickListener(v -> finish(null));
    }

    @Override
    public void viewCreated() {
        wxApi = WXAPIFactory.createWXAPI(this, app.appId);
        wxApi.registerApp(app.appId);
        wxApi.handleIntent(getIntent(), this);
    }
}
