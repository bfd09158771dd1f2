package com.mellario.classschedule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mellario.classschedule.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of Pickers: the selected item is drawn large in the middle, its neighbours smaller
 * and fainter above and below. A drag moves the wheel; on release it snaps to the nearest item and
 * reports it to the listener.
 */
public class PickerScrollView extends View {

    private List<Pickers> mDataList = new ArrayList<>();
    /**
     * Index in mDataList of the item drawn in the middle.
     */
    private int mCurrentSelected;
    private Paint mPaint;

    private float mMaxTextSize = 60;
    private float mMinTextSize = 30;
    private static final float MARGIN_ALPHA = 2.8f;
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 90;
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int OTHER_COLOR = 0xFF999999;

    private int mViewHeight;
    private int mViewWidth;

    private float mLastDownY;
    /**
     * How far the wheel is dragged from the selected item's resting place, in pixels.
     */
    private float mMoveLen = 0;

    private onSelectListener mSelectListener;

    public PickerScrollView(Context context) {
        super(context);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(SELECTED_COLOR);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    public void setData(List<Pickers> datas) {
        mDataList = datas != null ? datas : new ArrayList<Pickers>();
        mCurrentSelected = mDataList.isEmpty() ? 0 : Math.min(mCurrentSelected, mDataList.size() - 1);
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Shows the item at the given index in the middle; out-of-range indexes are clamped.
     */
    public void setSelected(int selected) {
        if (mDataList.isEmpty()) {
            mCurrentSelected = 0;
        } else {
            mCurrentSelected = Math.max(0, Math.min(selected, mDataList.size() - 1));
        }
        mMoveLen = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewHeight = h;
        mViewWidth = w;
        // Sizes follow the view height so about five items fit.
        mMaxTextSize = mViewHeight / 7f;
        mMinTextSize = mMaxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float spacing = MARGIN_ALPHA * mMinTextSize;
        // Draw enough neighbours on each side to fill the height.
        int count = spacing > 0 ? (int) (mViewHeight / 2f / spacing) + 1 : 1;
        for (int i = -count; i <= count; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            drawItem(canvas, mDataList.get(index).getShowConetnt(), i * spacing + mMoveLen, i == 0);
        }
    }

    /**
     * Draws one item at the given offset from the middle; the farther away, the smaller and fainter.
     */
    private void drawItem(Canvas canvas, String text, float offset, boolean isSelected) {
        float scale = parabola(mViewHeight / 4f, offset);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setColor(isSelected ? SELECTED_COLOR : OTHER_COLOR);
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        float x = mViewWidth / 2f;
        float y = mViewHeight / 2f + offset;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = y - (fm.top + fm.bottom) / 2f;
        canvas.drawText(text == null ? "" : text, x, baseline, mPaint);
    }

    /**
     * 1 at the middle, falling to 0 at the distance given by zero and beyond.
     */
    private float parabola(float zero, float x) {
        if (zero <= 0) {
            return x == 0 ? 1 : 0;
        }
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the drag here even inside a scrolling parent.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                doMove(event.getY() - mLastDownY);
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the wheel by dy pixels, stepping the selection each time the drag passes half an item.
     */
    private void doMove(float dy) {
        if (mDataList.isEmpty()) {
            return;
        }
        float spacing = MARGIN_ALPHA * mMinTextSize;
        mMoveLen += dy;
        // Dragging down brings earlier items to the middle, dragging up later ones.
        while (mMoveLen > spacing / 2 && mCurrentSelected > 0) {
            mCurrentSelected--;
            mMoveLen -= spacing;
        }
        while (mMoveLen < -spacing / 2 && mCurrentSelected < mDataList.size() - 1) {
            mCurrentSelected++;
            mMoveLen += spacing;
        }
        // The wheel does not loop: no further movement past the first or last item.
        if ((mCurrentSelected == 0 && mMoveLen > 0)
                || (mCurrentSelected == mDataList.size() - 1 && mMoveLen < 0)) {
            mMoveLen = 0;
        }
        invalidate();
    }

    /**
     * Snaps to the nearest item, which is the current selection, and reports it.
     */
    private void doUp() {
        mMoveLen = 0;
        invalidate();
        if (mSelectListener != null && !mDataList.isEmpty()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
