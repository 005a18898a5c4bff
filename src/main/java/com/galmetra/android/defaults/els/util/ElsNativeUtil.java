/*
 * Static display helpers for the course test screens: trimming numeric score text, converting
 * pixels to density-independent units, and switching an option row between its checked and normal
 * background and text color.
 */
package com.galmetra.android.defaults.els.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

import java.math.BigDecimal;

public class ElsNativeUtil {

    /**
     * 分数显示：去掉多余的 0，如 "80.0" 显示为 "80"
     */
    public static String getScore(String score) {
        try {
            // toPlainString avoids exponent form: "80.0" strips to 8E+1, which prints as "80", and
            // "85.50" becomes "85.5".
            return new BigDecimal(score).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Non-numeric text is returned unchanged.
            return score;
        }
    }

    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 选项选中 / 未选中的样式
     */
    public static void checkBg(View view, TextView textView, boolean checked) {
        view.setBackgroundResource(checked ? R.drawable.els_option_checked_shape : R.drawable.els_option_normal_shape);
        textView.setTextColor(view.getResources().getColor(checked ? R.color.els_option_checked_text : R.color.els_option_normal_text));
    }
}
