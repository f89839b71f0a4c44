package com.ralvatra.zctrs;

import com.ralvatra.xy.web.RequestParams;

/**
 * Parameter holder for CommonGetRequest; the setters return this so calls can be chained.
 */
public class CommonParam extends RequestParams {
    private String trsCode;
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
        // ps is only reassigned for a non-empty p, so setting p to null or "" keeps the previous
        // split lines.
        if (p != null && p.length() > 0) {
            ps = p.split("\n");
        }
        return this;
    }
}
