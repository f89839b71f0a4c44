/*
 * Fixed-message exception, reported when a response's status message is exactly "Not Found".
 */
package com.ralvatra.xy.web;

/**
 * 请求地址错误异常描述类
 */
public class UrlNotFoundException extends Exception {

    public UrlNotFoundException() {
        super("URL错误");
    }
    
}
