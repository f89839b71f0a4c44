/*
 * Holds a response as text and reports DataType.STRING; getString and getData return the same
 * field.
 */
package com.ralvatra.xy.web;

/**
 * 网络请求封装结果
 *
 */
public class TextResult extends ApiResult {

    private String data;
    
    @Override
    public DataType getDataType() {
        return DataType.STRING;
    }

    public String getString() {
        return data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
