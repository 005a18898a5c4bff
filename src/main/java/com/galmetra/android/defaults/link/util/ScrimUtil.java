/*
 * Builds a scrim drawable whose stop colors ease along a cubic curve; the gradient line is
 * recomputed from the gravity each time the drawable is resized.
 */
package com.galmetra.android.defaults.link.util;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

public class ScrimUtil {

    /**
     * 渐变遮罩：gravity 一侧为 color，向另一侧按三次曲线变透明
     */
    public static Drawable makeCubicGradientScrimDrawable(int color, int stops, int gravity) {
        // At least two stops are needed so the divisor below is never zero.
        stops = Math.max(stops, 2);
        final int[] colors = new int[stops];
        for (int i = 0; i < stops; i++) {
            // Stop i gets (i/(stops-1))^3 of the color's alpha: with 3 stops and alpha 255 the
            // stops are 0, 31 and 255.
            float opacity = (float) Math.pow(i / (float) (stops - 1), 3);
            colors[i] = Color.argb((int) (Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
        }
        int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Stop 0 is transparent, so for LEFT the line starts at the right edge and ends opaque at
        // the left; with no horizontal gravity both x ends are 0.
        final float x0 = h == Gravity.LEFT ? 1 : 0;
        final float x1 = h == Gravity.RIGHT ? 1 : 0;
        final float y0 = v == Gravity.TOP ? 1 : 0;
        final float y1 = v == Gravity.BOTTOM ? 1 : 0;
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(width * x0, height * y0, width * x1, height * y1, colors, null, Shader.TileMode.CLAMP);
            }
        });
        return drawable;
    }
}
