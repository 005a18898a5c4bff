/*
 * Null-tolerant string checks; isHexString needs at least one character, so an empty string gives
 * false.
 */
package com.galmetra.android.mc.character;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isHexString(String str) {
        return str != null && str.matches("[0-9a-fA-F]+");
    }
}
