/*
 * Reads strings and pixel dimensions through the application context, so it works only after
 * MainApplication.onCreate; getString formats args into the resource.
 */
package com.galmetra.android.defaults.app.utils;

import com.galmetra.android.defaults.MainApplication;

public class ResourcesUtils {

    public static String getString(int resId, Object... args) {
        return MainApplication.getContext().getResources().getString(resId, args);
    }

    public static int getDimen(int resId) {
        return MainApplication.getContext().getResources().getDimensionPixelSize(resId);
    }
}
