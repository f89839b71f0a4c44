/*
 * Names the two request methods RequestHelper builds; the constructor ignores its argument.
 */
package com.ralvatra.xy.web;

/**
 * 请求方法，用于约束请求的提交方法
 */

public enum RequestMethod {

    GET("GET"), POST("POST");

    RequestMethod(String name) {}

}
