/*
 * Sends a parameter object as one encoded form field and turns the encoded reply back into a typed
 * result for a listener. fetch turns the parameters into JSON with gson, URL-encodes it, runs it
 * through PostCodec.encode, and sends it with four fixed fields to the path a subclass supplies.
 * The reply is decoded the reverse way: PostCodec.decode, then URL-decode, then JSON into
 * resultClass. A failed request instead gives a new resultClass instance that carries the
 * exception, and the listener is called in both cases.
 */
package com.ralvatra.zctrs;

import com.ralvatra.base.PostCodec;
import com.ralvatra.xy.web.StringData;
import com.ralvatra.xy.web.ContentType;
import com.ralvatra.xy.web.DefaultHttpRequester;
import com.ralvatra.xy.web.HttpRequester;
import com.ralvatra.xy.web.ResultListener;
import com.ralvatra.xy.web.GsonRequest;
import com.ralvatra.xy.web.RequestParams;
import com.ralvatra.xy.web.ApiResult;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractEncodedRequest<Param extends RequestParams, Result extends ApiResult, CallbackListener extends ResultListener<Result>>
        extends GsonRequest<Result> {
    /**
     * Built by the instance initializer below, so each request object owns its own requester.
     */
    private final HttpRequester  httpClient;
    {
        httpClient = new DefaultHttpRequester();
    }

    /**
     * 子类应重写此方法
     */
    protected abstract String getUrlPath();

    public void fetch(Param param, CallbackListener listener) {
        // 新增公共字段
        Map<String,String> requestValuesMap = new LinkedHashMap<>();
        requestValuesMap.put("time_stamp", String.valueOf(System.currentTimeMillis()));
        requestValuesMap.put("type", "get");
        requestValuesMap.put("data_content", "");
        requestValuesMap.put("verification", "randp");
        System.out.println("========================================================================================");
        // The order matters: URL-encode first, then PostCodec.encode, because the callback undoes
        // PostCodec first and URL-decodes second.
        requestValuesMap.put("zcpost",PostCodec.encode(urlEncode(gson.toJson(param))));


        httpClient.request(getUrlPath(), requestValuesMap, requestType, ContentType.FORM, (StringData data) -> {
            Result result;
            if (data.errorOccurred()) {
                try {
                    // newInstance needs resultClass to have an accessible no-arg constructor; if
                    // reflection fails, the listener gets null.
                    result = resultClass.newInstance();
                    result.setException(data.getException());
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                    result = null;
                }
            } else {
                result = gson.fromJson(urlDecode(PostCodec.decode(data.getData())), resultClass);
            }
            listener.onResult(result);
        });
    }

    protected String urlDecode(String value) {
        String result;
        try {
            result = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = value;
        }
        return result;
    }

    protected String urlEncode(String value) {
        String result;
        try {
            result = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = value;
        }

        return result;
    }


}
