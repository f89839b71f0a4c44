/*
 * Runs one Alipay payment through PayTask.payV2, turns the returned status map into an
 * AlipayResult and passes it to the callback on the thread that called pay.
 */
package com.ralvatra.st.alipay.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayPayHelper {
    public static void pay(String orderInfo, Activity activity, AlipayResultCallback callback) {
        AlipayResult payResult = new AlipayResult();
        PayTask alipay = new PayTask(activity);
        // payV2 is synchronous and returns only when the payment flow has ended.
        Map<String, String> result = alipay.payV2(orderInfo, true);

        // resultStatus "9000" marks a successful payment
        if (TextUtils.equals(result.get("resultStatus"), "9000")) {
            payResult.setSuccessful(true);
        } else {
            // Any other status, including a missing one, counts as failure and keeps the memo
            // text. authCode is left unset.
            payResult.setMsg(result.get("memo"));
        }

        callback.onResult(payResult);
    }
}
