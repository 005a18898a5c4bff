/*
 * Shows a short toast in the middle of the screen, with zero x and y offsets.
 */
package com.galmetra.android.defaults.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ActivityUtils {

    /**
     * 屏幕中间显示短提示
     */
    public static void showCenterShortToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
