/*
 * Draws the 26 letters plus '#' in equal horizontal bands down the view and turns touches into
 * letter picks. Each move into a new band highlights that band and calls the listener once, and
 * lifting or cancelling clears the highlight. The choose field links touch and drawing: touch
 * handling sets it and onDraw reads it.
 */
package com.galmetra.android.mc.comp.siderLetter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z 字母栏：触摸到的字母回调给监听者
 */
public class SideBar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            // The baseline sits a quarter band above the bottom of its band. In a 540 px view each
            // band is 20 px, so 'A' is drawn at y 15.
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y 45 in a 540 px view gives 45 / 540 * 27 = 2.25, which truncates to 2, the
        // letter 'C'.
        int index = (int) (event.getY() / getHeight() * LETTERS.length());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose && index >= 0 && index < LETTERS.length()) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(String.valueOf(LETTERS.charAt(index)));
            }
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture, including the move
        // events.
        return true;
    }
}
