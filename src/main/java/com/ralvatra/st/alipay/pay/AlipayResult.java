/*
 * Holds one payment outcome; Lombok @Data generates accessors such as isSuccessful and setMsg.
 */
package com.ralvatra.st.alipay.pay;

import lombok.Data;

@Data
public class AlipayResult {
    private boolean successful;
    private String msg;
    private String authCode;
}
