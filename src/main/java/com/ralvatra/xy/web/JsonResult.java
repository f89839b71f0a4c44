/*
 * Adds no fields to ApiResult; it reports DataType.JSON and returns a fixed toString text.
 */
package com.ralvatra.xy.web;

import lombok.Data;

/**
 * 网络请求封装结果
 *
 */
@Data
public class JsonResult extends ApiResult {
    
    @Override
    public DataType getDataType() {
        return DataType.JSON;
    }

    @Override
    public String toString() {
        return "JsonDataResult()";
    }

}
