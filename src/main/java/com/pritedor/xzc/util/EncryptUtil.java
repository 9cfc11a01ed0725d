/*
 * Encodes text as UTF-8 Base64 without line breaks, and decodes such text back into a UTF-8
 * string.
 */
package com.pritedor.xzc.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存的账号列表以 Base64 存储
 */
public class EncryptUtil {

    public static String base64Encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String base64Decode(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
