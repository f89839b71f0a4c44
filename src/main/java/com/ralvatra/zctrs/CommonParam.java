/*
 * Request parameters holding a code and a text p, with setP keeping ps in step with the
 * newline-separated lines of p.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.RequestParams;

public class CommonParam extends RequestParams {
    private String trsCode;
    /**
     * Public, so assigning p directly bypasses setP and leaves ps unchanged.
     */
    public String p;

    public String getP() {
        return p;
    }

    public String getTrsCode() {
        return trsCode;
    }

    // p split into lines
    public String[] ps;

    public CommonParam setTrsCode(String trsCode) {
        this.trsCode = trsCode;
        return this;
    }

    public CommonParam setP(String p) {
        this.p = p;
        // A null or empty p leaves no lines.
        if (p != null && p.length() > 0) {
            // For example, "a\nb\n" gives ["a", "b"], because split drops trailing empty strings.
            ps = p.split("\n");
        } else {
            ps = null;
        }
        return this;
    }
}
