package com.ralvatra.xy.web;

/**
 * 请求类型，用于约束请求的提交数据类型
 */
public enum ContentType {

    /**
     * FORM is the default content type in ApiRequest.
     */
    FORM, // application/x-www-form-urlencoded
    JSON, // application/json
    XML, // application/xml
    PLAIN,

}
