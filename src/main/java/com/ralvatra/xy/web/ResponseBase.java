/*
 * Holds the exception from a failed request; Lombok generates its accessors, and errorOccurred is
 * true once one is set.
 */
package com.ralvatra.xy.web;

import lombok.Data;

/**
 * ResponseData对象封装网络请求过程产生的数据
 *
 */
@Data
public class ResponseBase {
    
    private Exception exception;

    public boolean errorOccurred() {
        return exception != null;
    }

}
