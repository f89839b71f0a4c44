/*
 * GET request whose target is the url the parameters carry; setParams copies it so that getUrl
 * returns it.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.ApiRequest;
import com.ralvatra.xy.web.RequestMethod;

public class GetStringReqInfoMgr extends ApiRequest<GetStringParam> {

    String url;
    @Override
    public RequestMethod getRequestType() {
        return RequestMethod.GET;
    }

    @Override
    public String getUrl() {
        // Null until setParams has run.
        return url;
    }


    @Override
    protected void setParams(GetStringParam params) {
        url = params.getUrl();

    }
}
