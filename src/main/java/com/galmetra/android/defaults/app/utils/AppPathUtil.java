/*
 * Returns the image subdirectory of the app cache directory. The result of mkdirs is ignored, so
 * the directory is returned even if creation failed.
 */
package com.galmetra.android.defaults.app.utils;

import android.content.Context;

import java.io.File;

public class AppPathUtil {

    public static File getImageDiskCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "image");
        dir.mkdirs();
        return dir;
    }
}
