/*
 * Carries a single url, with Lombok chained accessors, for GetStringReqInfoMgr to fetch.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.RequestParams;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class GetStringParam extends RequestParams{
    private String url;
}
