/*
 * Plain text result type with no members of its own.
 */
package com.ralvatra.zctrs;

import com.ralvatra.xy.web.TextResult;

public class GetStringResult extends TextResult {
}
