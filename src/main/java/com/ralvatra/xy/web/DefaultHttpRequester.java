/*
 * Sends a request built by RequestHelper.buildRequest asynchronously through OkHttp and reports
 * the outcome to a StringDataCallback as a StringData. A successful status puts the body text in
 * data; an error status or an IOException stores an exception instead. The callback runs on an
 * OkHttp worker thread, not the Android main thread.
 */
package com.ralvatra.xy.web;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

/**
 * 请求响应类
 */
public class DefaultHttpRequester
        extends RequestHelper
        implements HttpRequester {

    private <
            ResponseData extends ResponseBase,
            CallbackListener extends ResultCallback<ResponseData>>
    void deliverError(
            final CallbackListener listener,
            Response response,
            ResponseData responseData
    ) {
        
        // A response whose message is exactly "Not Found" maps to the URL error, and every other
        // failing status maps to the unknown error; both are shared instances from ErrorType.
        responseData.setException(
                // 响应消息为Not Found时设置URL错误异常，其他默认设置未知异常
                "Not Found".equals(response.message())
                        ? ErrorType.URL_NOT_FOUND_EXCEPTION.getException()
                        : ErrorType.UNKNOWN_EXCEPTION.getException()
                        );
        
        listener.onResult(responseData);

        // Closed after the listener returns, because this path never reads the body.
        response.close();

    }

    private <
            ResponseData extends ResponseBase,
            CallbackListener extends ResultCallback<ResponseData>>
    void deliverFailure(
            final CallbackListener listener,
            Call call,
            ResponseData responseData,
            Exception e
    ) {
        
        e.printStackTrace();
        // The failure reaches the listener inside responseData rather than being thrown.
        responseData.setException(e);
        listener.onResult(responseData);

        // The call is cancelled only if it is not cancelled yet.
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void request(
            String url,
            Map<String, String> params,
            RequestMethod method,
            ContentType contentType,
            final StringDataCallback callback
    ) {
        Call call = RequestHelper.buildRequest(url, params, method, contentType);

        call.enqueue(new Callback() {

                // Each request gets its own StringData, which is filled in and handed to the
                // callback.
                private StringData data = new StringData();

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {

                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it.
                        data.setData(response.body().string());
                        callback.onResult(data);
                    } else {
                        deliverError(callback, response, data);
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    deliverFailure(callback, call, data, e);
                }
            });
        
    }

}
