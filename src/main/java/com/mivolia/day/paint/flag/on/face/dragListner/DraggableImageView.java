/*
 * Overlays live in one list whose order is both draw order and hit priority: later entries paint
 * on top, and ACTION_DOWN searches from the end, so the topmost overlay under the finger wins. The
 * active field is shared by addOverlayBitmap, deleteActiveBitmap and the touch handler. The fields
 * dragging, lastX/lastY and lastSpan carry gesture state from one MotionEvent to the next. Moves
 * and pinches post onto each overlay's matrix, so they accumulate.
 */
package com.mivolia.day.paint.flag.on.face.dragListner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mivolia.day.paint.flag.on.face.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo as its own image and draws the overlays laid on it, in the order laid, with the
 * alpha in Constant.trans. One finger drags the overlay it is put down on, which becomes the active
 * one; two fingers pinch the active overlay larger or smaller.
 */
public class DraggableImageView extends ImageView {
    private final List<DraggableBitmap> overlays = new ArrayList<>();
    /**
     * Bitmap filtering keeps overlays smooth once a pinch has scaled them.
     */
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Null after a delete. A touch that hits nothing leaves it unchanged, so a later pinch still
     * sizes the previous active overlay.
     */
    private DraggableBitmap active;
    private boolean dragging;
    private float lastX, lastY, lastSpan;

    public DraggableImageView(Context context) {
        super(context);
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the overlay centred in the view, makes it the active one and returns its index among the
     * overlays.
     */
    public int addOverlayBitmap(DraggableBitmap overlay) {
        // Centring reads the current view size, so the view must already be laid out. Example: a
        // 40 px bitmap in a 400 px wide view is translated to x 180.
        overlay.matrix.setTranslate((getWidth() - overlay.bitmap.getWidth()) / 2f,
                (getHeight() - overlay.bitmap.getHeight()) / 2f);
        overlays.add(overlay);
        active = overlay;
        invalidate();
        // The index holds only until an earlier overlay is deleted, because removal shifts later
        // entries down.
        return overlays.size() - 1;
    }

    /**
     * Removes the active overlay only; with none active it does nothing.
     */
    public void deleteActiveBitmap() {
        if (active == null) {
            return;
        }
        // DraggableBitmap does not override equals, so this removes this exact instance even if
        // another overlay shares its bitmap.
        overlays.remove(active);
        active = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so a new Constant.trans shows at the next invalidate and applies to
        // all overlays alike.
        overlayPaint.setAlpha(Constant.trans);
        for (DraggableBitmap overlay : overlays) {
            canvas.drawBitmap(overlay.bitmap, overlay.matrix, overlayPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared first so that a touch on empty space does not move the previous active
                // overlay.
                dragging = false;
                // Walks from the top of the stack and stops at the first hit.
                for (int i = overlays.size() - 1; i >= 0 && !dragging; i--) {
                    if (overlays.get(i).contains(event.getX(), event.getY())) {
                        active = overlays.get(i);
                        dragging = true;
                    }
                }
                // Recorded even on a miss; moves only apply while dragging is set.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The baseline for the pinch; each move then scales by the ratio to the previous
                // span, not to this first one.
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastSpan > 0 guards the division and stays 0 after a finger lifts until the next
                // ACTION_POINTER_DOWN. Example: fingers 20 px apart moving to 80 px give a scale
                // of 4 about their midpoint.
                if (event.getPointerCount() >= 2 && active != null && lastSpan > 0) {
                    float span = span(event);
                    float scale = span / lastSpan;
                    active.matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2,
                            (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                    invalidate();
                } else if (event.getPointerCount() == 1 && dragging) {
                    // Applies the delta since the last event, so the overlay follows the finger
                    // without jumping to it.
                    active.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen does not drag until it is put down again.
                dragging = false;
                // Forces a fresh baseline, so putting a second finger down again does not scale
                // against a stale span.
                lastSpan = 0;
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Measures only the first two pointers; a third finger does not count.
     */
    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
