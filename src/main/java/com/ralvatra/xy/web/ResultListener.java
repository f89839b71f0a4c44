package com.ralvatra.xy.web;

/**
 * 当异步获取网络请求结果时，
 * 对应网络请求的方法参数中可以指定一个该接口的实例，
 * 该方法会在网络请求操作完成后被回调。
 */
public interface ResultListener<Result extends ApiResult> {

    /**
     * 请求操作成功或失败的结果将在该方法内被处理
     * 该方法执行后该次请求操作便彻底完成
     */
    void onResult(Result result);
}
