package com.ralvatra.xy.web;

/**
 * 请求参数的基类，子类的字段即为请求参数
 */
public abstract class RequestParams {
}
