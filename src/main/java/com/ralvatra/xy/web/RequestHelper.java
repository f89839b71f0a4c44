/*
 * Turns a URL, a parameter map, a method and a content type into a ready OkHttp Call on the shared
 * client. GET parameters go into the query string and form POSTs into a FormBody. XML and JSON
 * POSTs instead send one prepared text taken from the map.
 */
package com.ralvatra.xy.web;

import android.net.Uri;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * 网络请求辅助工具类，用于API请求
 */
public class RequestHelper
        extends HttpClientBase {

    protected static Call buildRequest(
            String url,
            Map<String, String> params,
            RequestMethod method,
            ContentType contentType
    ) {
        Request.Builder requestBuilder = new Request.Builder();
        FormBody.Builder builder = null;
        StringBuffer sb = null;

        if (method == RequestMethod.GET) {
            sb = new StringBuffer();
        } else if (method == RequestMethod.POST) {

            if (contentType == ContentType.FORM) {
                builder = new FormBody.Builder();
            }
            if (contentType == ContentType.XML) {
                // For XML and JSON the body is the map entry keyed by the content type's name,
                // "XML" or "JSON"; other entries are ignored and the method returns before the
                // loop below.
                RequestBody body = RequestBody.create(MediaType.parse("application/xml; charset=utf-8"),
                        params.get(contentType.name()));
                return client.newCall(requestBuilder.url(url).post(body).build());
            }
            if (contentType == ContentType.JSON) {
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        params.get(contentType.name()));
                return client.newCall(requestBuilder.url(url).post(body).build());
            }
        }

        // A null or empty map adds nothing, so a GET keeps its URL without a question mark and a
        // form POST sends an empty body.
        if (params != null && !params.isEmpty()) {

            for (String key : params.keySet()) {

                String value = params.get(key);

                if (method == RequestMethod.GET) {
                    // Keys and values are trimmed, values are encoded with Uri.encode, and each
                    // pair ends with a tab.
                    sb.append(key.trim()).append("=")
                            .append(Uri.encode(value.trim())).append("\t");
                } else if (method == RequestMethod.POST && contentType == ContentType.FORM) {
                    builder.add(key, value);
                }
            }

            if (method == RequestMethod.GET) {
                // For a=1 and b="x y" the buffer holds a=1, tab, b=x%20y, tab; trim drops the last
                // tab and the rest become &, giving url?a=1&b=x%20y in the map's iteration order.
                String params_sub = sb.toString().trim().replaceAll("\t", "&");
                url = url.concat("?").concat(params_sub);
            }
        }

        // Each call has its own builder, so requests built at the same time keep their own method
        // and URL.
        if (method == RequestMethod.GET) {
            requestBuilder.get();
        } else if (method == RequestMethod.POST){
            requestBuilder.post(builder.build());
        }

        return client.newCall(requestBuilder
                .url(url)
                .build()
        );
    }

}
