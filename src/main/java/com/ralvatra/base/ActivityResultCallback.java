package com.ralvatra.base;

public interface ActivityResultCallback<Result extends BaseListener> {
    /**
     * 处理子页的数据
     *
     * @param result 结果对象，根据实际需要传入
     */
    void onResult(Result result);
}
