package com.jaltavo.timewheel.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.jaltavo.timewheel.util.PrefsHelper;

import java.util.Calendar;

/**
 * Draws the time wheel on a surface about once a second while visible: rings of words for the
 * month, day, hour, minute and second, each turned so that its current value lies on one axis.
 */
public final class DateTimeDrawer {

    /**
     * The index is the value, so DIGITS[10] is 十; words() relies on this for 10.
     */
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private SurfaceHolder holder;
    private Thread thread;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float verticalPos, horizontalPos, scalePos, rotatePos;
    private int bgColor, textColor;

    public void init(SurfaceHolder holder) {
        this.holder = holder;
    }

    /** Starts drawing when visible, stops when not. */
    public synchronized void onVisibilityChanged(boolean visible) {
        // Synchronized with the null check, so at most one drawing thread is started, however
        // often visible is reported.
        if (visible && thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        drawFrame();
                        try {
                            // Sleeps to the next whole second: at 12:00:00.300 it sleeps 700 ms,
                            // so the seconds ring turns on the second.
                            Thread.sleep(1000 - System.currentTimeMillis() % 1000);
                        } catch (InterruptedException e) {
                            // An interrupt during sleep ends the thread. The loop test catches one
                            // that comes while drawing.
                            return;
                        }
                    }
                }
            });
            thread.start();
        } else if (!visible && thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /** Re-reads the stored position, scale, rotation and colours. */
    public void resetPos() {
        // The casts need the keys stored as Float and Integer, matching these defaults, or they
        // throw ClassCastException.
        verticalPos = (Float) PrefsHelper.getValue("verticalPos", 0.5f);
        horizontalPos = (Float) PrefsHelper.getValue("horizontalPos", 0.5f);
        scalePos = (Float) PrefsHelper.getValue("scalePos", 0.5f);
        rotatePos = (Float) PrefsHelper.getValue("rotatePos", 0f);
        bgColor = (Integer) PrefsHelper.getValue("bgColor", Color.BLACK);
        textColor = (Integer) PrefsHelper.getValue("textColor", Color.WHITE);
    }

    private void drawFrame() {
        // the colours chosen on the main screen take effect on the next frame
        resetPos();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas gives null while the surface isn't ready. The frame is skipped and retried a
        // second later.
        if (canvas == null) {
            return;
        }
        try {
            draw(canvas, Calendar.getInstance());
        } finally {
            // Posted even when draw throws, so the surface is not left locked.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void draw(Canvas canvas, Calendar now) {
        canvas.drawColor(bgColor);
        float cx = canvas.getWidth() * horizontalPos;
        float cy = canvas.getHeight() * verticalPos;
        // On 1080x1920 with scalePos 0.5, radius is 540 and text size 540/32 = 16.875.
        float radius = Math.min(canvas.getWidth(), canvas.getHeight()) * scalePos;
        paint.setTextSize(radius / 32);
        canvas.save();
        // rotatePos is in hundreds of degrees: 1.8 turns the wheel 180°.
        canvas.rotate(rotatePos * 100, cx, cy);
        // Calendar.MONTH counts from 0, hence the +1.
        ring(canvas, cx, cy, radius * 0.2f, 1, 12, now.get(Calendar.MONTH) + 1, "月");
        // The day ring has the current month's length, 28 to 31 values.
        ring(canvas, cx, cy, radius * 0.36f, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH), "号");
        ring(canvas, cx, cy, radius * 0.52f, 0, 24, now.get(Calendar.HOUR_OF_DAY), "点");
        ring(canvas, cx, cy, radius * 0.68f, 0, 60, now.get(Calendar.MINUTE), "分");
        ring(canvas, cx, cy, radius * 0.84f, 0, 60, now.get(Calendar.SECOND), "秒");
        canvas.restore();
    }

    /** Values first..first+count-1 around the centre, the current one at angle 0 in full colour. */
    private void ring(Canvas canvas, float cx, float cy, float r, int first, int count, int current, String unit) {
        for (int i = 0; i < count; i++) {
            int value = first + i;
            paint.setColor(textColor);
            if (value != current) {
                // Only values other than the current one are faded, to two fifths alpha: 255 gives
                // 102. setColor above restores full alpha for each value.
                paint.setAlpha(Color.alpha(textColor) * 2 / 5);
            }
            canvas.save();
            // Puts the current value at 0°, right of centre. On a 60-value ring, current+1 sits at
            // 6°.
            canvas.rotate((value - current) * 360f / count, cx, cy);
            // The baseline drops a third of the text size so the text sits about centred on the
            // axis.
            canvas.drawText(words(value) + unit, cx + r, cy + paint.getTextSize() / 3, paint);
            canvas.restore();
        }
    }

    /** Chinese words for 0..99, e.g. 十一, 二十, 三十一. */
    static String words(int n) {
        // This handles 0 to 99 only. 11 to 19 get no leading digit (十一, not 一十一), and 20 to 99 add
        // the tens digit.
        if (n <= 10) return DIGITS[n];
        if (n < 20) return "十" + DIGITS[n % 10];
        return DIGITS[n / 10] + "十" + (n % 10 == 0 ? "" : DIGITS[n % 10]);
    }
}
