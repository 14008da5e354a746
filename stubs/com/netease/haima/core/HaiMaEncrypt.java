// Stands for the HaiMa cloud SDK's message codec: here the data field travels as Base64 of UTF-8.
package com.netease.haima.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class HaiMaEncrypt {
    private HaiMaEncrypt() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
