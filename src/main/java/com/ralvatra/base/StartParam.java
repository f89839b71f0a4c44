/*
 * Serializable wrapper for one object; two wrappers are equal when their objects are equal or both
 * null.
 */
package com.ralvatra.base;

import java.io.Serializable;

public class StartParam implements Serializable {
    private Object obj;

    public Object getObj() {
        return obj;
    }

    /**
     * canEqual lets subclasses opt out of equality with the base type.
     */
    public boolean canEqual(Object other) {
        return other instanceof StartParam;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof StartParam)) {
            return false;
        }
        StartParam other = (StartParam) o;
        if (!other.canEqual(this)) {
            return false;
        }
        Object thisObj = getObj();
        Object otherObj = other.getObj();
        if (thisObj == null ? otherObj != null : !thisObj.equals(otherObj)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Object thisObj = getObj();
        // The hash is 59 plus the object's hash, so an empty holder hashes to 59, consistent with
        // equals.
        return 59 + (thisObj == null ? 0 : thisObj.hashCode());
    }

    @Override
    public String toString() {
        return "_StartParam_(obj=" + getObj() + ")";
    }
}
