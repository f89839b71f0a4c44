/*
 * Gives subclasses a Gson instance, a fixed POST method and the result class read from their
 * generic superclass. The constructor needs a subclass that extends GsonRequest with concrete type
 * arguments: for GsonRequest<TextResult> the argument's toString ends in "TextResult", so
 * resultClass becomes TextResult.class. If no argument ends in "Result", resultClass stays null.
 */
package com.ralvatra.xy.web;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 *
 * 该类作为网络请求操作的实体类
 * 网络请求操作由该类的子类生成并被执行
 *
 */
public abstract class GsonRequest<Result extends ApiResult> {

    protected Class<Result> resultClass;
    protected final RequestMethod requestType = RequestMethod.POST;

    protected final Gson gson;

    public GsonRequest() {
        gson = new Gson();
        // 从泛型父类的类型参数中找出以Result结尾的结果类型
        for (Type type : ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()) {
            String name = type.toString();
            if (name.endsWith("Result")) {
                resultClass = (Class<Result>) type;
                break;
            }
        }
    }
}
