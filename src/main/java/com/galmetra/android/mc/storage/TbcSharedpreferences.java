/*
 * Gives static access to one private preferences file, tbc_sp, in the application context. Each
 * save uses apply, which updates the in-memory values at once and writes to disk later, so a read
 * straight after a save already sees the new value.
 */
package com.galmetra.android.mc.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmetra.android.defaults.MainApplication;

public class TbcSharedpreferences {

    private static SharedPreferences sp() {
        return MainApplication.getContext().getSharedPreferences("tbc_sp", Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void save(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void save(String key, Boolean value) {
        // A null Boolean is stored as false.
        save(key, value != null && value);
    }

    public static void save(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    /**
     * Returns the default when the key is absent. A key stored under another type makes the
     * framework getter throw.
     */
    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return sp().getFloat(key, defValue);
    }
}
