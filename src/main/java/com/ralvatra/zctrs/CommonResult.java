/*
 * JSON reply with one untyped field r, given chained accessors and equality by Lombok.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.JsonResult;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@EqualsAndHashCode
@Accessors(chain = true)
public class CommonResult extends JsonResult {
    private Object r;
}
