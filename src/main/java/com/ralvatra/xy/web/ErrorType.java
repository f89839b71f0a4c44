/*
 * Maps each network error kind to one exception object built with the enum, so getException always
 * returns that same instance, whose stack trace dates from enum loading.
 */
package com.ralvatra.xy.web;

/**
 * 网络请求过程的错误类型
 */
public enum ErrorType {

    CONNECT_EXCEPTION(new NetworkException()),
    URL_NOT_FOUND_EXCEPTION(new UrlNotFoundException()),
    UNKNOWN_EXCEPTION(new UnknownException());

    private Exception exception;

    ErrorType(Exception e) {
        exception = e;
    }

    public Exception getException() {
        return exception;
    }
}
