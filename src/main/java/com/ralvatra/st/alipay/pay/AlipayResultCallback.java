/*
 * Receives the AlipayResult that AlipayPayHelper.pay builds after each payment attempt.
 */
package com.ralvatra.st.alipay.pay;

public interface AlipayResultCallback {
    void onResult(AlipayResult payResult);
}
