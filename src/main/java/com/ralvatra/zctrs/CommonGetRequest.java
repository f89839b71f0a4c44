/*
 * Sends CommonParam through the encoded request flow to the base-URL get.php path, yielding
 * CommonResult.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.BaseUrl;

public class CommonGetRequest extends AbstractEncodedRequest<CommonParam,  CommonResult,
        CommonResultListener> {

    @Override
    protected String getUrlPath() {
        return BaseUrl.resolveUrl("zhicode/basereq/get.php");
    }
}
