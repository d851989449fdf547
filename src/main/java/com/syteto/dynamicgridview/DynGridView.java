/*
 * Turns a long press on a grid cell into a drag run by the DragController, and applies the drop to
 * a DynGridViewAdapter: a drop on the delete view removes the cell, and a drop on another cell
 * swaps the two. dispatchTouchEvent sees every event first. While dragging, it sends them in
 * screen coordinates to the controller and keeps them from the list; otherwise it times the long
 * press and reports taps itself. The controller ends each drag by calling onDropCompleted, which
 * resets the drag state and tells the listener.
 */
package com.syteto.dynamicgridview;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be long-pressed and dragged: dropped on another cell the two swap,
 * dropped on the delete view the cell is removed. Needs a DynGridViewAdapter to change the items.
 */
public class DynGridView extends GridView implements DragSource {

    /**
     * Receives the clicks and the drag results of a DynGridView.
     */
    public interface DynGridViewListener {
        void onItemClick(View v, int position, int id);

        void onItemFavClick(View v, int position, int id);

        void onDragStart();

        void onDragStop();

        /** positionTwo is -1 when the item was not dropped on another cell. */
        void onItemsChanged(int positionOne, int positionTwo);

        void onItemDeleted(int position, int id);

        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();
    }

    private final int touchSlop;
    private final int[] location = new int[2];
    private DynGridViewListener listener;
    private DragController dragController;
    private View deleteView;
    private boolean dragging;
    /**
     * Cell under ACTION_DOWN, cleared once the finger moves past the slop; a tap or a drag needs
     * it still valid.
     */
    private int pressedPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    /**
     * Last finger position in the grid's own coordinates, read at the drop to find the cell under
     * it.
     */
    private float lastX;
    private float lastY;

    /**
     * Posted on ACTION_DOWN for the long-press timeout, and removed by a move past the slop, a
     * lift, a cancel or a detach.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DynGridView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(view, position, (int) id);
                }
            }
        });
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
        if (dragController != null) {
            dragController.setDeleteView(deleteView);
        }
    }

    public void setDynGridViewListener(DynGridViewListener listener) {
        this.listener = listener;
    }

    /**
     * Either setter may come first: both hand the current delete view to the controller.
     */
    @Override
    public void setDragController(DragController dragger) {
        dragController = dragger;
        if (dragger != null) {
            dragger.setDeleteView(deleteView);
        }
    }

    @Override
    public boolean allowDrag() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // lastX and lastY are set before the controller runs, so when ACTION_UP ends the drag,
        // onDropCompleted reads the release point.
        if (dragging && action != MotionEvent.ACTION_DOWN) {
            // The drag owns this gesture, so the events bypass AbsListView's scroll and click.
            lastX = ev.getX();
            lastY = ev.getY();
            getLocationOnScreen(location);
            // DragController works in screen coordinates, so the grid's on-screen origin is added.
            dragController.onTouchEvent(action, location[0] + lastX, location[1] + lastY);
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press while a drag is still open cancels it, which reports no target.
                if (dragging) {
                    dragController.cancelDrag();
                }
                downX = ev.getX();
                downY = ev.getY();
                pressedPosition = pointToPosition((int) downX, (int) downY);
                // Only a press on a cell, with a controller set, can start a drag.
                if (pressedPosition != INVALID_POSITION && dragController != null && allowDrag()) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement past the slop on either axis makes the press a scroll: no drag and no
                // tap.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(longPress);
                    pressedPosition = INVALID_POSITION;
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A tap needs the lift on the same cell as the press.
                if (position != INVALID_POSITION && position == pressedPosition) {
                    // Reports the tap here, since AbsListView may post its click for later.
                    cancelListTouch();
                    // getChildAt counts visible children, so the adapter position is offset by the
                    // first visible one.
                    performItemClick(getChildAt(position - getFirstVisiblePosition()), position,
                            getItemIdAtPosition(position));
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Ends AbsListView's own handling of the current gesture, so it neither scrolls nor clicks. */
    private void cancelListTouch() {
        long now = SystemClock.uptimeMillis();
        // The cancel goes straight to the superclass, skipping this class's drag branch, and is
        // recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void startDrag() {
        // The pressed cell may have scrolled off screen; then the long press does nothing.
        View cell = getChildAt(pressedPosition - getFirstVisiblePosition());
        if (cell == null || dragController == null) {
            return;
        }
        // Stops the list's own scroll and press state before the drag takes the gesture.
        cancelListTouch();
        dragging = true;
        dragPosition = pressedPosition;
        lastX = downX;
        lastY = downY;
        if (listener != null) {
            listener.onDragStart();
        }
        getLocationOnScreen(location);
        dragController.startDrag(cell, this, location[0] + downX, location[1] + downY);
    }

    @Override
    public void onDropCompleted(View target, boolean success) {
        // Read first, since the drag state is cleared next.
        int from = dragPosition;
        dragging = false;
        dragPosition = INVALID_POSITION;
        ListAdapter adapter = getAdapter();
        DynGridViewAdapter items = adapter instanceof DynGridViewAdapter ? (DynGridViewAdapter) adapter : null;
        if (success && target == deleteView && items != null) {
            int id = (int) items.getItemId(from);
            items.removeItem(from);
            if (listener != null) {
                listener.onItemDeleted(from, id);
            }
        } else {
            // Example: a drag from cell 2 released over cell 5 swaps 2 and 5 and reports (2, 5);
            // released over empty grid space or on cell 2 itself, it reports (2, -1) and swaps
            // nothing.
            int to = success && target == this ? pointToPosition((int) lastX, (int) lastY) : INVALID_POSITION;
            if (to == from) {
                to = INVALID_POSITION;
            }
            if (to != INVALID_POSITION && items != null) {
                items.swapItems(from, to);
            }
            if (listener != null) {
                listener.onItemsChanged(from, to);
            }
        }
        // Sent after every drop, whichever branch ran.
        if (listener != null) {
            listener.onDragStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A press still pending when the view leaves the window must not start a drag afterwards.
        removeCallbacks(longPress);
        super.onDetachedFromWindow();
    }
}
