package com.ralvatra.xy.web;

import java.util.Map;

/**
 * Sends a request asynchronously and reports the result through the callback.
 */
public interface HttpRequester {

    /**
     * 执行HTTP请求
     *
     * @param url 请求地址
     * @param params 请求参数
     * @param requestMethod 请求方法
     * @param contentType 请求类型
     * @param callback 响应结果回调接口
     */
    void request(
            String url,
            Map<String, String> params,
            RequestMethod requestMethod,
            ContentType contentType,
            final StringDataCallback callback
    );

}
