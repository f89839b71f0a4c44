/*
 * Reports a bare outcome through onSuccess or onFailure, with no data passed.
 */
package com.ralvatra.xy.web;

/**
 * 该接口用于业务类返回请求结果
 */
public interface StatusCallback {

    void onSuccess();
    void onFailure();

}
