/*
 * Keeps one offset, totalScrollY, in pixels from the row positon, and derives both the drawing and
 * the selected index from it. Drags add to it directly, a fling hands it to a LoopTimerTask run on
 * a Timer every 20 ms, and a release with no fling running calls completeScroll, which snaps to a
 * whole row and posts message 3000 to the MessageHandler. In loop mode indices wrap around the
 * list; after setNotLoop the offset is clamped so the centre row stays within it.
 */
package com.dravelor.xiaqihui.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

/**
 * A wheel of strings. The row at the centre is the selection, drawn larger and black; dragging
 * moves totalScrollY, a fling runs a LoopTimerTask, and when the wheel stops it settles on a row
 * and tells its LoopListener.
 */
public class LoopView extends View {

    /**
     * Rows that fit in the measured height; onDraw draws a few more to fill rows cut at the edges.
     */
    private static final int VISIBLE_ROWS = 5;

    ArrayList<String> arrayList = new ArrayList<>();
    /**
     * The row selected when totalScrollY is 0.
     */
    int positon;
    /**
     * Pixels scrolled away from positon; positive moves the centre toward later items, one item
     * per rowHeight().
     */
    int totalScrollY;
    boolean isLoop = true;
    float lineSpacing = 2.0F;
    /**
     * Height of one line of text; a row is lineSpacing * itemHeight high.
     */
    int itemHeight;
    /**
     * Created in the constructor as a MessageHandler for this view; completeScroll posts to it.
     */
    Handler handler;

    private LoopListener listener;
    private final Paint paintBlack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGray = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * Non-null while a fling is running; onTouchEvent uses null to decide whether a release must
     * settle the wheel itself.
     */
    private Timer timer;

    public LoopView(Context context) {
        super(context);
        handler = new MessageHandler(this);
        paintBlack.setColor(Color.BLACK);
        paintGray.setColor(Color.GRAY);
        paintBlack.setTextAlign(Paint.Align.CENTER);
        paintGray.setTextAlign(Paint.Align.CENTER);
        // Also sets itemHeight through measureItemHeight, which onMeasure and every row
        // calculation need.
        setTextSize_Black(18);
        setTextSize_gray(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which advances to later rows.
                totalScrollY += (int) distanceY;
                clampIfNotLoop();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                // Runs the task now and every 20 ms after; onDown or a new fling stops it through
                // cancelTimer.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 20);
                return true;
            }
        });
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setTextSize_Black(int sp) {
        paintBlack.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        measureItemHeight();
    }

    public void setTextSize_gray(int sp) {
        paintGray.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.arrayList = arrayList;
        // The selection goes back to positon.
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public void setPosition(int position) {
        // Negative positions become 0; a position past the end is wrapped or clamped later by
        // getSelectedIndex.
        positon = Math.max(0, position);
        totalScrollY = 0;
        invalidate();
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        if (arrayList.isEmpty()) {
            return 0;
        }
        // Float division: with itemHeight 20 a row is 40 px, so positon 2 and totalScrollY 130
        // give 2 + round(3.25) = 5.
        int index = positon + Math.round(totalScrollY / rowHeight());
        if (isLoop) {
            // Wraps negatives too: with 4 items, 5 gives 1 and -1 gives 3.
            return ((index % arrayList.size()) + arrayList.size()) % arrayList.size();
        }
        return Math.max(0, Math.min(arrayList.size() - 1, index));
    }

    /**
     * Settles the wheel on the nearest row, then reports it (message 3000).
     */
    static void completeScroll(LoopView loopView) {
        // Rounds to a whole number of rows: 130 px with 40 px rows becomes 3 rows, 120 px.
        loopView.totalScrollY = Math.round(Math.round(loopView.totalScrollY / loopView.rowHeight()) * loopView.rowHeight());
        // Rounding can pass an end by up to half a row, so the clamp runs after it.
        loopView.clampIfNotLoop();
        loopView.invalidate();
        loopView.handler.sendEmptyMessage(3000);
    }

    void refreshPosition() {
        if (listener != null && !arrayList.isEmpty()) {
            listener.onItemSelect(getSelectedIndex());
        }
    }

    private float rowHeight() {
        return lineSpacing * itemHeight;
    }

    private void measureItemHeight() {
        Rect bounds = new Rect();
        // The bounds of two CJK characters set the line height for every row; at least 1 so
        // rowHeight is never 0 where it divides.
        paintBlack.getTextBounds("星期", 0, 2, bounds);
        itemHeight = Math.max(1, bounds.height());
    }

    private void clampIfNotLoop() {
        if (!isLoop && !arrayList.isEmpty()) {
            // Limits keep positon plus rows scrolled within 0 to size - 1: positon 2, five items
            // and 40 px rows give -80 to 80.
            int min = (int) (-positon * rowHeight());
            int max = (int) ((arrayList.size() - 1 - positon) * rowHeight());
            totalScrollY = Math.max(min, Math.min(max, totalScrollY));
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows tall, e.g. 200 px with 40 px rows.
        int height = (int) (VISIBLE_ROWS * rowHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arrayList.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // Fractional item index sitting on the centre line.
        float exact = positon + totalScrollY / row;
        // Starts one row above the top visible row and draws VISIBLE_ROWS + 3 rows, so rows partly
        // scrolled in at either edge are painted.
        int first = (int) Math.floor(exact) - VISIBLE_ROWS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ROWS + 2; i++) {
            int index = i;
            if (isLoop) {
                index = ((i % arrayList.size()) + arrayList.size()) % arrayList.size();
            } else if (i < 0 || i >= arrayList.size()) {
                continue;
            }
            // Baseline half a line below the row's centre, so the text sits about in its middle.
            float y = centerY + (i - exact) * row + itemHeight / 2f;
            // Only the row nearest the centre uses the black paint.
            Paint paint = i == Math.round(exact) ? paintBlack : paintGray;
            canvas.drawText(arrayList.get(index), getWidth() / 2f, y, paint);
        }
        // Two gray lines one row apart frame the selection band.
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, paintGray);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, paintGray);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // With no fling running the release settles the wheel now; a running fling is left to its
        // task.
        if (event.getAction() == MotionEvent.ACTION_UP && timer == null) {
            completeScroll(this);
        }
        return handled || super.onTouchEvent(event);
    }
}
