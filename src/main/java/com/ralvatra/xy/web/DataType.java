/*
 * Lists the response data kinds; JsonResult reports JSON and TextResult reports STRING.
 */
package com.ralvatra.xy.web;

/**
 * 响应数据类型，用于约束响应的接收数据类型，并决定用于封装结果的实体类
 */
public enum DataType {

    JSON("JSON"), STRING("STRING"), BYTES("BYTES"), XML("XML");

    DataType(String name) {}

}
