/*
 * Decrypts a hex string with AES in ECB mode with PKCS5 padding under a fixed key and returns the
 * UTF-8 text.
 */
package com.galmetra.android.defaults.app.core.engine.util;

import com.galmetra.android.defaults.app.utils.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 服务端 AES 加密（十六进制）的错误数据
 */
public class AESUtil {

    private static final String KEY = "gm-uc-error-key!";

    public static String decode(String hex) {
        try {
            // Two hex digits per byte, e.g. "0aff" gives 0x0a and 0xff; a lone trailing digit is
            // dropped by the integer division.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.error("not AES data", e);
            // Any failure, including null input or bad hex, is logged and yields an empty string
            // instead of an exception.
            return "";
        }
    }
}
