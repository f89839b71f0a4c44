/*
 * JSON result holding eleven string fields, all with Lombok getters, setters, equals, hashCode and
 * toString; the snake_case names are kept as they stand.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.JsonResult;

import lombok.Data;

@Data
public class GetWXPayOrderInfoResult extends JsonResult {
    private String return_code;
    private String return_msg;
    private String appid;
    private String mch_id;
    private String nonce_str;
    private String sign;
    private String result_code;
    private String prepay_id;
    private String trade_type;
    private String timeStamp;
    private String packageValue;

}
