package com.syteto.dynamicgridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Runs one drag at a time: a floating copy of the dragged view follows the finger in the window's
 * root FrameLayout, and on release the DragSource learns where it was dropped.
 */
public class DragController {

    private final Context context;
    private final int[] location = new int[2];
    private DragSource source;
    private View deleteView;
    private FrameLayout root;
    private ImageView floatingView;
    private float offsetX;
    private float offsetY;

    public DragController(Context context) {
        this.context = context;
    }

    /**
     * Sets the view that removes a cell dropped on it; may be null.
     */
    void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    boolean isDragging() {
        return source != null;
    }

    /**
     * Starts dragging the given view from the given screen point.
     */
    void startDrag(View view, DragSource source, float screenX, float screenY) {
        if (isDragging()) {
            finishDrag(null);
        }
        this.source = source;
        view.getLocationOnScreen(location);
        offsetX = screenX - location[0];
        offsetY = screenY - location[1];
        View top = view.getRootView();
        if (top instanceof FrameLayout && view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap copy = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(copy));
            root = (FrameLayout) top;
            floatingView = new ImageView(context);
            floatingView.setImageBitmap(copy);
            floatingView.setAlpha(0.7f);
            root.addView(floatingView, new FrameLayout.LayoutParams(view.getWidth(), view.getHeight()));
        }
        moveTo(screenX, screenY);
    }

    /**
     * Handles a touch event of the running drag, given with screen coordinates.
     */
    void onTouchEvent(int actionMasked, float screenX, float screenY) {
        if (!isDragging()) {
            return;
        }
        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE:
                moveTo(screenX, screenY);
                break;
            case MotionEvent.ACTION_UP:
                finishDrag(findTarget(screenX, screenY));
                break;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(null);
                break;
            default:
                break;
        }
    }

    /** Ends the running drag without a drop target. */
    void cancelDrag() {
        if (isDragging()) {
            finishDrag(null);
        }
    }

    private void moveTo(float screenX, float screenY) {
        if (floatingView != null) {
            root.getLocationOnScreen(location);
            floatingView.setX(screenX - offsetX - location[0]);
            floatingView.setY(screenY - offsetY - location[1]);
        }
        if (deleteView instanceof DeleteZone) {
            ((DeleteZone) deleteView).setSelectedState(contains(deleteView, screenX, screenY));
        }
    }

    /** Returns the delete view or the source view under the point, else null. */
    private View findTarget(float screenX, float screenY) {
        if (contains(deleteView, screenX, screenY)) {
            return deleteView;
        }
        if (source instanceof View && contains((View) source, screenX, screenY)) {
            return (View) source;
        }
        return null;
    }

    private void finishDrag(View target) {
        DragSource finished = source;
        source = null;
        if (floatingView != null) {
            root.removeView(floatingView);
            floatingView = null;
            root = null;
        }
        if (deleteView instanceof DeleteZone) {
            ((DeleteZone) deleteView).setSelectedState(false);
        }
        finished.onDropCompleted(target, target != null);
    }

    /** Returns true if the given screen point lies on the shown view. */
    private boolean contains(View view, float screenX, float screenY) {
        if (view == null || !view.isShown()) {
            return false;
        }
        view.getLocationOnScreen(location);
        return screenX >= location[0] && screenX < location[0] + view.getWidth()
                && screenY >= location[1] && screenY < location[1] + view.getHeight();
    }
}
