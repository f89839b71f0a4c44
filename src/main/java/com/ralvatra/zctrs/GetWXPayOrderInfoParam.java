/*
 * Lombok data holder for an amount, a count and a type sent as request parameters.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.RequestParams;

import lombok.Data;

@Data
public class GetWXPayOrderInfoParam extends RequestParams {
    private int payAmountFen;
    private int num;
    private String type;
}
