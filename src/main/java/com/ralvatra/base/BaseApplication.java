/*
 * Application base that holds the request code for starting pages for a result, 1299 unless
 * changed; equals, hashCode and toString depend only on it.
 */
package com.ralvatra.base;

import android.app.Application;

public class BaseApplication extends Application {
    public int StartForResultCode = 1299;

    public int getStartForResultCode() {
        return StartForResultCode;
    }

    /**
     * canEqual keeps equals symmetric with subclasses that override it.
     */
    public boolean canEqual(Object other) {
        return other instanceof BaseApplication;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BaseApplication)) {
            return false;
        }
        BaseApplication other = (BaseApplication) o;
        if (!other.canEqual(this)) {
            return false;
        }
        return getStartForResultCode() == other.getStartForResultCode();
    }

    @Override
    public int hashCode() {
        // With the default code this gives 59 + 1299 = 1358.
        return 59 + getStartForResultCode();
    }

    @Override
    public String toString() {
        return "_Application_(StartForResultCode=" + getStartForResultCode() + ")";
    }
}
