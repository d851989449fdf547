/*
 * Shows one bitmap through a Matrix that maps bitmap pixels to view pixels, so drawing, hit tests
 * and every gesture go through that one transform. The bitmap is centred once the view has a size.
 * One-finger drags add translations to the matrix. A two-finger gesture rebuilds the matrix from a
 * snapshot taken when the second finger lands. mode, moved and the saved touch points carry a
 * gesture from ACTION_DOWN to ACTION_UP, and the listener hears an edit on each accepted press and
 * a click only for a press that never moved.
 */
package com.syteto.Stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Draws one bitmap with its own position, scale and rotation, kept in a Matrix. One finger moves
 * it, two fingers scale and rotate it. While in edit it shows a border and a delete mark at the
 * bitmap's top-left corner. Touches that start outside the bitmap are not taken.
 */
public class StickerView extends View {

    /** Callbacks for touches on a sticker. onTop is not called by this view. */
    public interface OperationListener {
        void onEdit(StickerView stickerView);
        void onTop(StickerView stickerView);
        void onClick(StickerView stickerView);
        void onDeleteClick(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * Maps bitmap coordinates to view coordinates; every move, scale and rotation is folded into
     * it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a two-finger gesture starts; each zoom step restarts from it, so
     * changes don't pile up event by event.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint =
            new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch buffer for the four mapped corners as x,y pairs, refilled by mapCorners before each
     * use.
     */
    private final float[] corners = new float[8];
    private final float deleteRadius;
    private final float minSize;
    private final int touchSlop;

    private Bitmap bitmap;
    private boolean isText;
    private boolean inEdit;
    /**
     * False until placeBitmap has centred the current bitmap; while false nothing is drawn and no
     * touch is taken.
     */
    private boolean placed;
    private OperationListener listener;

    private int mode = MODE_NONE;
    private boolean moved;
    private float downX, downY, lastX, lastY;
    private float startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2 the mark's radius is 24px and the smallest allowed longer
        // side is 48px.
        deleteRadius = 12 * density;
        minSize = 24 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        deletePaint.setColor(Color.RED);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeBitmap();
        invalidate();
    }

    public void setIsText(boolean isText) {
        this.isText = isText;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /** Centres the bitmap, shrunk if needed to at most half the view's width and height. */
    private void placeBitmap() {
        // Waits until there is both a bitmap and a laid-out size, so it is retried from
        // onSizeChanged and onDraw; once placed, later size changes leave the matrix alone.
        if (placed || bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Example: an 800x600 bitmap in a 1080x1920 view gives min(540/800, 960/600) = 0.675,
        // drawn 540x405 at (270, 757.5); the min with 1 keeps a small bitmap at its own size
        // instead of enlarging it.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bw, getHeight() / 2f / bh));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        placeBitmap();
        if (bitmap == null || !placed) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        mapCorners();
        for (int i = 0; i < 8; i += 2) {
            // (i + 2) % 8 wraps the last corner back to the first, closing the outline even when
            // the bitmap is rotated.
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8],
                    borderPaint);
        }
        // The delete mark sits on the mapped top-left corner, so it follows the bitmap's rotation;
        // the cross arms reach half the radius.
        float cx = corners[0], cy = corners[1], d = deleteRadius / 2f;
        canvas.drawCircle(cx, cy, deleteRadius, deletePaint);
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, crossPaint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, crossPaint);
    }

    /** Fills corners with the bitmap's corners in view coordinates, clockwise from top-left. */
    private void mapCorners() {
        float bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float[] src = {0, 0, bw, 0, bw, bh, 0, bh};
        matrix.mapPoints(corners, src);
    }

    private boolean isOnDelete(float x, float y) {
        mapCorners();
        // The hit area is 1.5 times the drawn radius, e.g. 36px around a 24px mark at density 2.
        return Math.hypot(x - corners[0], y - corners[1]) <= deleteRadius * 1.5f;
    }

    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one with zero scale, has no inside to hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !placed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX(), y = event.getY();
                // Checked before the bitmap test because part of the mark lies outside the bitmap;
                // mode stays none so the rest of this gesture moves nothing.
                if (inEdit && isOnDelete(x, y)) {
                    mode = MODE_NONE;
                    if (listener != null) {
                        listener.onDeleteClick(this);
                    }
                    return true;
                }
                if (!isInBitmap(x, y)) {
                    // Declining ACTION_DOWN means this view gets no more events of the gesture,
                    // leaving them to views behind it.
                    return false;
                }
                mode = MODE_MOVE;
                moved = false;
                downX = lastX = x;
                downY = lastY = y;
                if (listener != null) {
                    listener.onEdit(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a gesture that started on the bitmap turns into a zoom, and only at exactly
                // two pointers; moved is set so the final ACTION_UP is not taken as a click.
                if (mode != MODE_NONE && event.getPointerCount() == 2) {
                    mode = MODE_ZOOM;
                    moved = true;
                    startZoom(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    float mx = event.getX(), my = event.getY();
                    // A drag starts only past the touch slop; lastX still holds the down point, so
                    // the first step moves the sticker by the whole distance and it catches up
                    // with the finger.
                    if (!moved && Math.hypot(mx - downX, my - downY) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        matrix.postTranslate(mx - lastX, my - lastY);
                        lastX = mx;
                        lastY = my;
                        invalidate();
                    }
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    // A zero startDistance, left by the reset in ACTION_POINTER_UP or by two
                    // fingers on one point, takes a new baseline before any division.
                    if (startDistance > 0) {
                        zoomAndRotate(event);
                    } else {
                        startZoom(event);
                    }
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_ZOOM && event.getPointerCount() == 2) {
                    // Keeps the finger that stays down as the drag anchor, so dragging carries on
                    // without a jump; moved stays true, so no click follows.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    mode = MODE_MOVE;
                } else if (mode == MODE_ZOOM && event.getActionIndex() < 2) {
                    // The first two pointers change, so the next move takes a new baseline.
                    startDistance = 0;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_MOVE && !moved && listener != null) {
                    listener.onClick(this);
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return mode != MODE_NONE;
        }
    }

    private void startZoom(MotionEvent event) {
        // Records the finger distance, angle and matrix that zoomAndRotate measures each later
        // move against.
        startDistance = distance(event);
        startAngle = angle(event);
        startMatrix.set(matrix);
    }

    /**
     * Applies the change in finger distance and angle since startZoom, about the bitmap's centre. Shrinking stops once the longer side is about 24dp.
     */
    private void zoomAndRotate(MotionEvent event) {
        float factor = distance(event) / startDistance;
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        startMatrix.mapPoints(c);
        float[] v = {bitmap.getWidth(), 0};
        startMatrix.mapVectors(v);
        // The mapped width vector keeps its length under rotation, so its length over the bitmap
        // width is the current uniform scale.
        float startScale = (float) Math.hypot(v[0], v[1]) / bitmap.getWidth();
        float maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example at density 2 (minSize 48px): a 200px longer side at startScale 0.5 is 100px, and
        // factor 0.3 would make it 30px, so factor becomes 48/100 = 0.48; the min with 1 stops a
        // sticker already under 48px from growing while the fingers pinch in.
        if (factor < 1f && startScale * factor * maxSide < minSize) {
            factor = Math.min(1f, minSize / (startScale * maxSide));
        }
        // Rebuilt from the snapshot on each move, so scale and rotation follow the fingers' total
        // change about the centre the bitmap had at the start.
        matrix.set(startMatrix);
        matrix.postScale(factor, factor, c[0], c[1]);
        // atan2 gives -180 to 180 degrees; a difference that jumps by 360 is the same rotation, so
        // crossing that line causes no spin.
        matrix.postRotate(angle(event) - startAngle, c[0], c[1]);
        invalidate();
    }

    private static float distance(MotionEvent event) {
        // Both helpers read pointer indices 0 and 1 only, so a third finger has no effect.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(
                Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
