/*
 * Exception with a fixed message, which BaseFragment2.showTip swaps for a retry prompt when shown.
 */
package com.ralvatra.xy.web;

/**
 * 未知异常描述类
 */
public class UnknownException extends Exception {

    public UnknownException() {
        super("未知错误");
    }
    
}
