/*
 * Encrypts a UTF-8 string with single DES in ECB mode with PKCS5 padding and returns Base64
 * without line breaks. A key shorter than 8 UTF-8 bytes, like any other failure, surfaces as an
 * IllegalStateException.
 */
package com.galmetra.android.mc.character;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncrypt {

    /**
     * DES 加密（密钥取前 8 字节），结果 Base64
     */
    public static String encrypt(String data, String key) {
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            // Padding rounds up to whole 8-byte blocks: 5 data bytes give 8 cipher bytes, which
            // encode to 12 characters.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
