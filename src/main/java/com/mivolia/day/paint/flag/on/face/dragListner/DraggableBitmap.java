/*
 * Pairs an overlay bitmap with the Matrix that maps its pixels into view coordinates.
 * DraggableImageView draws through this matrix and edits it in place on drag and pinch, and
 * contains() maps a touch back into bitmap space to hit-test it.
 */
package com.mivolia.day.paint.flag.on.face.dragListner;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A flag or badge laid over the photo: its picture and where it stands (position and size) in the
 * DraggableImageView that holds it.
 */
public class DraggableBitmap {
    final Bitmap bitmap;
    final Matrix matrix = new Matrix();

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * True when the view point (x, y) falls on this picture as it now stands.
     */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero has no inverse, so such an overlay can never be hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Bounds are half-open: a 40-pixel square translated to (100, 100) is hit at x 100 and
        // missed at x 140.
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }
}
