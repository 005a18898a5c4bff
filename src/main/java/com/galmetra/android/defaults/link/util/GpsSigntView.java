/*
 * Draws a four-bar signal indicator with rising heights, lighting the first level bars green and
 * the rest gray; setLevel redraws it.
 */
package com.galmetra.android.defaults.link.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网络信号格：4 格，亮起 level 格
 */
public class GpsSigntView extends View {

    private static final int BARS = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at full strength; values above 4 light every bar and 0 or less lights none.
     */
    private int level = BARS;

    public GpsSigntView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width splits into 7 equal slots, bars in the even slots with gaps between: at 70 px
        // each bar is 10 px wide, drawn at x 0, 20, 40 and 60.
        float w = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            paint.setColor(i < level ? Color.GREEN : Color.GRAY);
            // Bar i starts at height*(3-i)/4 from the top: on a 40 px view bar 0 is 10 px tall and
            // bar 3 is the full 40 px.
            float top = getHeight() * (BARS - 1 - i) / (float) BARS;
            canvas.drawRect(i * 2 * w, top, i * 2 * w + w, getHeight(), paint);
        }
    }
}
