// Stand-in for WeChat's open SDK, a sign-in and pay service that is not rebuilt here. No WeChat answers: a pay
// request comes back at once to <package>.wxapi.WXPayEntryActivity as unpaid (cancelled by the user), and
// handleIntent turns the extras named below into the answer for the handler.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    public static final String EXTRA_COMMAND = "wx.command";
    public static final String EXTRA_ERR_CODE = "wx.errCode";
    public static final String EXTRA_AUTH_CODE = "wx.authCode";
    static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int command = intent.getIntExtra(EXTRA_COMMAND, 0);
                BaseResp resp;
                if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                } else if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    resp = new BaseResp(command);
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_COMMAND, req.getType())
                        .putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }
        };
    }
}
