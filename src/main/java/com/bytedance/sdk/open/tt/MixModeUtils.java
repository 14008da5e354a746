package com.bytedance.sdk.open.tt;

import java.nio.charset.StandardCharsets;

/**
 * "mix_mode=1" values: each UTF-8 byte XOR 5, written as lower-case hex, so codes and tickets don't
 * travel as plain text.
 */
class MixModeUtils {
    private static final int KEY = 5;

    static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", (b ^ KEY) & 0xff));
        }
        return sb.toString();
    }
}
