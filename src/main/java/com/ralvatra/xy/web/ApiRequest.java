/*
 * Collects request parameters in insertion order: a subclass fills them in setParams through
 * addParam, and genParamMap runs setParams and returns the same map, which is never cleared, so
 * keys from an earlier call stay unless overwritten. The content type defaults to FORM.
 */
package com.ralvatra.xy.web;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * 用于网络请求API的实体类
 *
 */
public abstract class ApiRequest<Param extends RequestParams> {

    private final Map<String, String> paramMap = new LinkedHashMap<>();
    
    protected void addParam(String key, String value) {
        paramMap.put(key, value);
    }

    /**
     * Encodes as UTF-8 for URLs, so "a b&c" becomes "a+b%26c"; on an encoding error the raw string
     * is returned.
     */
    protected String encode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    protected abstract void setParams(Param params);

    public abstract RequestMethod getRequestType();

    public abstract String getUrl();

    public ContentType getContentType() {
        return ContentType.FORM;
    }

    public Map<String, String> genParamMap(Param params) {
        setParams(params);
        return paramMap;
    }
    
}
