package com.ralvatra.base;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Codec of the zcpost form field and of the response body; decode is the inverse of encode.
 */
public final class PostCodec {
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8);
    }
}
