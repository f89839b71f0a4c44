/*
 * Listener type that receives CommonResult from CommonGetRequest.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.ResultListener;

public interface CommonResultListener extends ResultListener<CommonResult> {

}
