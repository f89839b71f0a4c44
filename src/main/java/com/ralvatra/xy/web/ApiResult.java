package com.ralvatra.xy.web;

/**
 * 该类所属实体总是作为网络请求操作的结果返回，
 * 字段用于存储网络请求过程中产生的异常信息，
 * 所有扩展的子类承载各自类型的返回数据
 *
 */
public abstract class ApiResult {

    private String exceptionName;
    private Exception exception;

    /**
     * @return DataType
     */
    public abstract DataType getDataType();

    /**
     * 返回异常名称
     * @return errorName
     */
    public String getExceptionName() {
        return this.exceptionName;
    }

    /**
     * 返回异常实体类
     * @return errorObject
     */
    public Exception getException() {
        return exception;
    }

    /**
     * 设置网络请求操作相应出错
     * @param exceptionName 异常名称
     */
    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    /**
     * 设置网络请求操作相应出错
     * @param exception 异常实体类
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }

    /**
     * 判断是否发生异常情况
     * @return 设置了异常名称或异常实体类时返回true
     */
    public boolean errorOccurred() {
        // An error is reported when either the exception name or the exception object is set.
        return exceptionName != null
                || exception != null;
    }

}
