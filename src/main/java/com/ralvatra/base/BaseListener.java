/*
 * Serializable result carrier that holds one arbitrary value; the setters return this so calls can
 * be chained.
 */
package com.ralvatra.base;

import java.io.Serializable;

public class BaseListener implements Serializable {
    private Object value;

    public BaseListener setValue(Object obj) {
        this.value = obj;
        return this;
    }

    public Object getValue() {
        return this.value;
    }

    public BaseListener setFlag(boolean flag) {
        return this;
    }
}
