/*
 * Custom view drawing an answered-questions bar: callers set the total and the current count, each
 * setter forces a redraw, and onDraw paints the full-width background and then a filled part
 * proportional to progress over total.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmetra.android.defaults.R;

/**
 * 答题进度条：已答题数占总题数的比例
 */
public class BeforeCourseProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalProgress;
    private float progress;

    public BeforeCourseProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.praise_item));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // A total of zero or less skips the fill and so never divides by zero; the fraction is
        // capped at 1, so 12 of 10 just fills the width, and 3 of 10 on a 200 px view fills 60 px.
        if (totalProgress > 0) {
            paint.setColor(getResources().getColor(R.color.color_FEA100));
            canvas.drawRect(0, 0, getWidth() * Math.min(progress / totalProgress, 1f), getHeight(), paint);
        }
    }
}
