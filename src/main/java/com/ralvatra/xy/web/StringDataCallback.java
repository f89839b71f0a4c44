package com.ralvatra.xy.web;

/**
 * 使用该接口接收结果的方法用于传入请求操作，该方法会在网络请求操作完成后被回调。
 */
public interface StringDataCallback
        extends ResultCallback<StringData> {

}
