/*
 * Fixed-message exception; ErrorType.CONNECT_EXCEPTION holds an instance built at enum load.
 */
package com.ralvatra.xy.web;

/**
 * 网络连接异常描述类
 */
public class NetworkException extends Exception {

    public NetworkException() {
        super("网络连接错误");
    }
    
}
