/*
 * The setters configure view ids and listeners and return this, so they are meant to be chained
 * before the listener is attached to the list. onInterceptTouchEvent follows each gesture from its
 * down event. It lets taps and scrolls through, feeding them to a GestureDetector for click and
 * long-press reports, and it claims the gesture once a leftward drag starts a swipe or a row is
 * already open. After a claim, onTouchEvent slides the foreground and settles it. The open row is
 * stored in openFg and openPosition across gestures. Touches outside the list close it only if the
 * activity forwards them to getTouchCoordinates.
 */
package com.mellario.classschedule.api;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Swipe-to-reveal for RecyclerView rows: a left swipe slides a row's foreground view to uncover the
 * option views of its background; a tap on an option of the open row reports it, any other tap
 * closes the row. Taps and long presses on closed rows pass through to the rows and are also
 * reported to the row listeners.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener, OnActivityTouchListener {

    /**
     * Used to measure option and independent view positions in the list's coordinates.
     */
    private final RecyclerView rv;
    /**
     * The distance a finger may move before the touch counts as a drag.
     */
    private final int touchSlop;
    private final GestureDetector gestureDetector;

    /**
     * These start empty, so their loops do nothing until the setters run; an id of 0 for fgId or
     * bgId means that view is not looked up.
     */
    private Integer[] independentViews = {}, fadeViews = {}, optionViews = {};
    private int fgId, bgId;
    private OnRowClickListener rowClickListener;
    private OnRowLongClickListener rowLongClickListener;
    private boolean longClickable;
    private OnSwipeOptionsClickListener swipeOptionsListener;

    // The gesture in progress: the row it started on and what it has turned into.
    private float downX, downY;
    private View touchedRow, touchedFg, touchedBg;
    /**
     * Adapter position of the touched row, or NO_POSITION when the down event hit no row.
     */
    private int touchedPosition = RecyclerView.NO_POSITION;
    private boolean isSwiping, isVertical, consumeGesture;
    /**
     * Id of the option under the down event on the open row, or 0 when none was hit.
     */
    private int pendingOptionId;
    /**
     * The full slide distance for the current swipe, computed when the swipe starts.
     */
    private float maxSwipe;

    // The row left open by the last swipe, if any.
    private View openFg;
    private int openPosition = RecyclerView.NO_POSITION;

    public RecyclerTouchListener(Activity activity, RecyclerView recyclerView) {
        this.rv = recyclerView;
        // The slop comes from the activity's view configuration, so it scales with screen density.
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The detector calls this only for a down and up without a drag beyond slop;
                // returning false leaves the event to the row.
                if (rowClickListener != null && touchedRow != null && touchedPosition != RecyclerView.NO_POSITION) {
                    // Independent views are checked first, so a tap on one reports its id instead
                    // of a row click.
                    int independentId = findViewUnder(touchedRow, independentViews, e.getX(), e.getY());
                    if (independentId != 0) {
                        rowClickListener.onIndependentViewClicked(independentId, touchedPosition);
                    } else {
                        rowClickListener.onRowClicked(touchedPosition);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The swipe cancel sent to the detector stops a pending long press; the isSwiping
                // check guards the same case.
                if (longClickable && rowLongClickListener != null && !isSwiping
                        && touchedRow != null && touchedPosition != RecyclerView.NO_POSITION) {
                    rowLongClickListener.onRowLongClicked(touchedPosition);
                }
            }
        });
    }

    public RecyclerTouchListener setIndependentViews(Integer... viewIds) {
        independentViews = viewIds;
        return this;
    }

    public RecyclerTouchListener setViewsToFade(Integer... viewIds) {
        fadeViews = viewIds;
        return this;
    }

    public RecyclerTouchListener setClickable(OnRowClickListener listener) {
        rowClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        this.longClickable = longClickable;
        rowLongClickListener = listener;
        return this;
    }

    public RecyclerTouchListener setSwipeOptionViews(Integer... viewIds) {
        optionViews = viewIds;
        return this;
    }

    /**
     * Swiping also needs a non-null listener; with null, canSwipe stays false.
     */
    public RecyclerTouchListener setSwipeable(int foregroundId, int backgroundId, OnSwipeOptionsClickListener listener) {
        fgId = foregroundId;
        bgId = backgroundId;
        swipeOptionsListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        float x = e.getX(), y = e.getY();
        int action = e.getActionMasked();
        // Once claimed, every later event goes to onTouchEvent, and returning true keeps the
        // claim.
        if (action != MotionEvent.ACTION_DOWN && (consumeGesture || isSwiping)) {
            // RecyclerView may hand the rest of a claimed gesture back through here.
            onTouchEvent(recyclerView, e);
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Clears anything left over from a gesture that ended without an up event reaching
                // this listener.
                resetGesture();
                downX = x;
                downY = y;
                if (openFg != null) {
                    // With a row open, the whole gesture is ours: either an option tap or a close.
                    View row = recyclerView.findChildViewUnder(x, y);
                    // Only a down on the open row can hit an option; a down anywhere else closes
                    // the row at once.
                    if (row != null && recyclerView.getChildAdapterPosition(row) == openPosition) {
                        pendingOptionId = findViewUnder(row, optionViews, x, y);
                    }
                    // A down on an option keeps the row open until the up event, so onTouchEvent
                    // can judge whether it was a tap.
                    if (pendingOptionId == 0) {
                        closeOpenRow();
                    }
                    consumeGesture = true;
                    return true;
                }
                // May be null over empty list space; then no tap or swipe is tracked.
                touchedRow = recyclerView.findChildViewUnder(x, y);
                if (touchedRow != null) {
                    touchedPosition = recyclerView.getChildAdapterPosition(touchedRow);
                    touchedFg = fgId != 0 ? touchedRow.findViewById(fgId) : null;
                    touchedBg = bgId != 0 ? touchedRow.findViewById(bgId) : null;
                }
                // The detector must see the down event to time a long press and to recognise a
                // later tap.
                gestureDetector.onTouchEvent(e);
                return false;
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(e);
                float dx = x - downX, dy = y - downY;
                // Vertical locks for the rest of the gesture. Example with slop 16: dy 20 and dx
                // 10 lock it, so scrolling wins.
                if (!isVertical && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    isVertical = true;
                }
                // Only a leftward drag starts a swipe. Example with slop 16: dx -20 and dy 5 start
                // one if canSwipe holds.
                if (!isVertical && dx < -touchSlop && Math.abs(dx) > Math.abs(dy) && canSwipe()) {
                    maxSwipe = computeMaxSwipe(touchedBg);
                    // A background of zero width gives 0, so no swipe starts.
                    if (maxSwipe > 0) {
                        // From here the row slides; the row and the tap detection get a cancel.
                        isSwiping = true;
                        // A copy is turned into a cancel so the detector fires no tap or long
                        // press for this gesture.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        gestureDetector.onTouchEvent(cancel);
                        cancel.recycle();
                        // Stops parent views from taking the horizontal drag away from the list.
                        recyclerView.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                return false;
            default:
                gestureDetector.onTouchEvent(e);
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        int action = e.getActionMasked();
        if (isSwiping) {
            // The offset is clamped to the range from -maxSwipe to 0. Example with maxSwipe 200: a
            // finger 260 px to the left gives -200, and 30 px to the right gives 0.
            float tx = Math.max(-maxSwipe, Math.min(0, e.getX() - downX));
            if (action == MotionEvent.ACTION_MOVE) {
                slide(touchedFg, tx);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Past half way the row stays open showing the options, otherwise it closes again.
                if (action == MotionEvent.ACTION_UP && -tx > maxSwipe / 2) {
                    slide(touchedFg, -maxSwipe);
                    openFg = touchedFg;
                    openPosition = touchedPosition;
                } else {
                    slide(touchedFg, 0);
                }
                resetGesture();
            }
        } else if (consumeGesture && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Copied first, because closeOpenRow and resetGesture clear these values.
            int optionId = pendingOptionId;
            int position = openPosition;
            // A tap means both axes stayed within slop of the down point.
            boolean isTap = Math.abs(e.getX() - downX) <= touchSlop && Math.abs(e.getY() - downY) <= touchSlop;
            closeOpenRow();
            resetGesture();
            // The option is reported only on an up event that was a tap on an option; a cancel or
            // a drag just closes the row.
            if (optionId != 0 && isTap && action == MotionEvent.ACTION_UP && swipeOptionsListener != null) {
                swipeOptionsListener.onSwipeOptionClicked(optionId, position);
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Nothing to give up: the gesture state is reset on the next down event.
    }

    // Touches forwarded by the activity: a touch outside the list closes an open row.
    @Override
    public void getTouchCoordinates(MotionEvent ev) {
        // Raw event coordinates and the global visible rect are both screen coordinates, so they
        // can be compared directly.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && openFg != null) {
            Rect rect = new Rect();
            rv.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                closeOpenRow();
            }
        }
    }

    /**
     * Both views must exist in the touched row, and the row must have an adapter position.
     */
    private boolean canSwipe() {
        return swipeOptionsListener != null && touchedFg != null && touchedBg != null
                && touchedPosition != RecyclerView.NO_POSITION;
    }

    // The slide uncovers the option views (leftmost one to the right edge), else the whole background.
    private float computeMaxSwipe(View bg) {
        // Example: with a background 1080 px wide and visible options whose left edges are at 840
        // and 960, the result is 240; with no visible option, it is 1080.
        float minLeft = bg.getWidth();
        boolean found = false;
        for (int id : optionViews) {
            View option = bg.findViewById(id);
            if (option != null && option.getVisibility() == View.VISIBLE) {
                minLeft = Math.min(minLeft, offsetIn(option, bg)[0]);
                found = true;
            }
        }
        return found ? bg.getWidth() - minLeft : bg.getWidth();
    }

    private void slide(View fg, float tx) {
        if (fg == null) return;
        fg.setTranslationX(tx);
        // The fade is linear. Example: tx -100 with maxSwipe 200 gives alpha 0.5; fully open gives
        // 0.
        float alpha = maxSwipe > 0 ? 1 - Math.abs(tx) / maxSwipe : 1;
        for (int id : fadeViews) {
            View v = fg.findViewById(id);
            if (v != null) v.setAlpha(alpha);
        }
    }

    private void closeOpenRow() {
        // slide ignores null, so this can be called with no row open.
        slide(openFg, 0);
        openFg = null;
        openPosition = RecyclerView.NO_POSITION;
    }

    private void resetGesture() {
        // The open row is not touched here; only closeOpenRow clears it.
        touchedRow = touchedFg = touchedBg = null;
        touchedPosition = RecyclerView.NO_POSITION;
        isSwiping = isVertical = consumeGesture = false;
        pendingOptionId = 0;
    }

    // Id of the first listed view of the row under the point (list coordinates), or 0.
    private int findViewUnder(View row, Integer[] ids, float x, float y) {
        // The first listed visible view containing the point wins, so the order of ids settles
        // overlaps.
        for (int id : ids) {
            View v = row.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                // The point is in list coordinates, so the view's offset is measured against the
                // list.
                float[] offset = offsetIn(v, rv);
                if (x >= offset[0] && x < offset[0] + v.getWidth()
                        && y >= offset[1] && y < offset[1] + v.getHeight()) {
                    return id;
                }
            }
        }
        return 0;
    }

    // Position of a view's top-left corner inside one of its ancestors, including translations.
    private static float[] offsetIn(View view, View ancestor) {
        float[] offset = new float[2];
        View current = view;
        // Sums left and top plus translation up to the ancestor. If the ancestor is never reached,
        // the walk stops at the first parent that is not a View.
        while (current != null && current != ancestor) {
            offset[0] += current.getLeft() + current.getTranslationX();
            offset[1] += current.getTop() + current.getTranslationY();
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return offset;
    }

    /**
     * Positions are adapter positions from getChildAdapterPosition.
     */
    public interface OnRowClickListener {
        void onRowClicked(int position);
        void onIndependentViewClicked(int independentViewID, int position);
    }

    public interface OnRowLongClickListener {
        void onRowLongClicked(int position);
    }

    public interface OnSwipeOptionsClickListener {
        /**
         * viewID is the option id from setSwipeOptionViews; position is the row that was open.
         */
        void onSwipeOptionClicked(int viewID, int position);
    }
}
