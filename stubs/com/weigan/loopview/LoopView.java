/*
 * Stand-in for the LoopView library (not served by any registry): a wheel picker that draws the
 * visible rows around the selected item, follows a vertical drag, snaps to the nearest row when the
 * finger lifts (a tap on a row selects that row) and then tells its listener the new index.
 * Without setNotLoop the items wrap around at both ends.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float textSizePx;
    private int visibleCount = 7;
    private boolean loop = true;
    private int selectedIndex;
    private OnItemSelectedListener listener;

    /** Pixels the content is moved up from the selected row by the current drag. */
    private float scrollOffset;
    private float lastY;
    private float downY;
    private boolean dragged;
    private int touchSlop;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        applyTextSize(16);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        selectedIndex = clamp(selectedIndex);
        invalidate();
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        applyTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
        invalidate();
    }

    public void setInitPosition(int position) {
        selectedIndex = clamp(position);
        scrollOffset = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    private void applyTextSize(float sp) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(textSizePx);
        centerPaint.setTextSize(textSizePx);
    }

    private float itemHeight() {
        return textSizePx * 2;
    }

    private int clamp(int index) {
        if (items.isEmpty()) {
            return Math.max(0, index);
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    /** The item position (fractional while dragging) that sits on the centre line. */
    private float centerPosition() {
        float pos = selectedIndex + scrollOffset / itemHeight();
        if (!loop && !items.isEmpty()) {
            pos = Math.max(0, Math.min(items.size() - 1, pos));
        }
        return pos;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight() * visibleCount), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        float pos = centerPosition();
        int base = (int) Math.floor(pos);
        float frac = pos - base;
        int half = visibleCount / 2 + 1;
        float textMiddle = (textPaint.descent() + textPaint.ascent()) / 2;
        for (int k = -half; k <= half; k++) {
            int index = base + k;
            if (loop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float distance = k - frac;
            float y = centerY + distance * h;
            Paint paint = Math.abs(distance) < 0.5f ? centerPaint : textPaint;
            canvas.drawText(items.get(index), x, y - textMiddle, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target;
                if (dragged || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    target = centerPosition();
                } else {
                    // A tap selects the row under the finger.
                    target = selectedIndex + (event.getY() - getHeight() / 2f) / itemHeight();
                }
                settle(Math.round(target));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void settle(int index) {
        if (loop) {
            index = ((index % items.size()) + items.size()) % items.size();
        } else {
            index = clamp(index);
        }
        int old = selectedIndex;
        selectedIndex = index;
        scrollOffset = 0;
        invalidate();
        if (index != old && listener != null) {
            listener.onItemSelected(index);
        }
    }
}
