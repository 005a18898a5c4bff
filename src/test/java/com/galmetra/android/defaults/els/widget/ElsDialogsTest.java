/*
 * Checks two dialogs on a bare activity. ElsSuccessDialog builds its reward sentence from score,
 * transfer amount and coin, leaving out parts that are zero or null and coloring each number red.
 * ElsDiscussDeleteDialog sits at the bottom of the screen, with its delete and cancel views usable
 * once shown.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ElsDialogsTest {

    /**
     * Gathers the text of every foreground span, checks that each is red, and joins them with '|',
     * for example "3.1|2.5|10|".
     */
    private static String red(Spanned text) {
        StringBuilder parts = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.RED, span.getForegroundColor());
            parts.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append('|');
        }
        return parts.toString();
    }

    @Test
    public void successDialogShowsRewardPartsAboveZero() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A score of 3.14159 shows with one decimal as 3.1, while 2.5 and 10.0 appear as 2.5 and
        // 10.
        ElsSuccessDialog full = new ElsSuccessDialog(activity, 3.14159, 2.5, 10.0, "知道了");
        full.show();
        assertEquals("获得3.1积分、2.5元、10学币", full.contentTv.getText().toString());
        assertEquals("3.1|2.5|10|", red((Spanned) full.contentTv.getText()));

        // A zero transfer amount and a null coin are both left out.
        ElsSuccessDialog scoreOnly = new ElsSuccessDialog(activity, 5, 0.0, null, "知道了");
        scoreOnly.show();
        assertEquals("获得5积分", scoreOnly.contentTv.getText().toString());

        // Even under a default locale that uses a decimal comma, the score keeps a point.
        Locale.setDefault(Locale.GERMANY);  // a decimal comma
        ElsSuccessDialog german = new ElsSuccessDialog(activity, 3.14159, null, null, "OK");
        german.show();
        assertEquals("获得3.1积分", german.contentTv.getText().toString());
    }

    @Test
    public void deleteDialogIsABottomSheetUsableAfterShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ElsDiscussDeleteDialog dialog = new ElsDiscussDeleteDialog(activity);
        dialog.show();
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals("删除", dialog.deleteTv.getText().toString());
        assertEquals("取消", dialog.cancelTv.getText().toString());
        // The test wires its own cancel listener, showing that the views can be used after show().
        dialog.cancelTv.setOnClickListener(v -> dialog.dismiss());
        dialog.cancelTv.performClick();
        assertFalse(dialog.isShowing());
    }
}
