/*
 * Tests the overlay view by its pixels. pixel() renders the whole view into a bitmap and reads one
 * point, and each assertion compares that against the photo colour sampled at the centre in
 * start(). Overlays are 40 x 40 solid squares laid at the centre, so a point 30 px from centre
 * misses at normal size and is hit once scaled. touch() builds MotionEvents with pointer ids
 * 0..n-1 and sends them through dispatchTouchEvent, as real input arrives.
 */
package com.mivolia.day.paint.flag.on.face.dragListner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mivolia.day.paint.flag.on.face.Constant;
import com.mivolia.day.paint.flag.on.face.GridviewFlagBadges;
import com.mivolia.day.paint.flag.on.face.MainActivity;
import com.mivolia.day.paint.flag.on.face.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Overlays laid from the flag grid or MainActivity.chooseDragableImage, moved, sized, faded, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraggableImageViewTest {
    private MainActivity activity;
    private DraggableImageView view;
    private int cx, cy, photo;

    @Before
    public void start() {
        // Full opacity, so overlay pixels read back as their exact colour.
        Constant.trans = 255; // shared for the life of the process
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = activity.findViewById(R.id.ivDraggableImage);
        // The view centre, where addOverlayBitmap centres each overlay.
        cx = view.getWidth() / 2;
        cy = view.getHeight() / 2;
        // The photo's colour at the centre, taken before any overlay, as the reference for
        // "nothing here".
        photo = pixel(cx, cy);
    }

    private int pixel(int x, int y) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view as the screen would, the photo first and then the overlays.
        view.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    private static Bitmap square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void touch(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids match indexes, so pointer 0 is always the first finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // Dispatched rather than passed straight to onTouchEvent, so the view's full touch path
        // runs.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void flagGridLaysTappedFlagAndCloses() {
        activity.findViewById(R.id.ivChooseFlagBadges).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        GridviewFlagBadges grid = Robolectric.buildActivity(GridviewFlagBadges.class, open).setup().get();
        GridView gridView = grid.findViewById(R.id.gridView1);
        // The grid offers 32 flags and badges.
        assertEquals(32, gridView.getAdapter().getCount());
        assertEquals(1, ((LinearLayout) grid.findViewById(R.id.adLayout)).getChildCount());
        assertEquals(View.VISIBLE, grid.findViewById(R.id.adLayout).getVisibility());

        // Position 3 is expected to lay flagbadge3, checked below by colour at the centre.
        gridView.performItemClick(null, 3, 0);
        assertTrue(grid.isFinishing());
        int flag = BitmapFactory.decodeResource(activity.getResources(), R.drawable.flagbadge3).getPixel(0, 0);
        assertEquals(flag, pixel(cx, cy));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sbopacity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivdelete).getVisibility());
    }

    @Test
    public void dragMovesOnlyTheOverlayUnderTheFinger() {
        MainActivity.chooseDragableImage(square(Color.RED));
        // Blue is laid last, so it is on top and becomes the drag target at the shared centre.
        MainActivity.chooseDragableImage(square(Color.BLUE));
        touch(MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        // Blue moves 60 px right and uncovers red.
        touch(MotionEvent.ACTION_MOVE, new float[]{cx + 60, cy});
        touch(MotionEvent.ACTION_UP, new float[]{cx + 60, cy});
        assertEquals(Color.RED, pixel(cx, cy));
        assertEquals(Color.BLUE, pixel(cx + 60, cy));

        // 80 px above centre is beyond the 20 px half-height of both squares, so nothing is
        // grabbed.
        touch(MotionEvent.ACTION_DOWN, new float[]{cx, cy - 80});
        touch(MotionEvent.ACTION_MOVE, new float[]{cx, cy - 40});
        assertEquals(Color.RED, pixel(cx, cy));
        // The photo still shows at cy - 40, because no overlay followed the empty touch.
        assertEquals(photo, pixel(cx, cy - 40));
    }

    @Test
    public void deleteRemovesOnlyTheActiveOverlay() {
        MainActivity.chooseDragableImage(square(Color.RED));
        touch(MotionEvent.ACTION_DOWN, new float[]{cx, cy});
        // Red is moved to cx + 60 before blue is laid.
        touch(MotionEvent.ACTION_MOVE, new float[]{cx + 60, cy});
        MainActivity.chooseDragableImage(square(Color.BLUE));
        // Touching red at cx + 60 makes it active again, so delete removes red and not the blue
        // laid last.
        touch(MotionEvent.ACTION_DOWN, new float[]{cx + 60, cy});
        activity.findViewById(R.id.ivdelete).performClick();
        assertEquals(Color.BLUE, pixel(cx, cy));
        assertEquals(photo, pixel(cx + 60, cy));
    }

    @Test
    public void pinchSizesTheActiveOverlay() {
        MainActivity.chooseDragableImage(square(Color.RED));
        // Before pinching, cx + 30 lies outside the square, which spans cx ± 20.
        assertEquals(photo, pixel(cx + 30, cy));
        touch(MotionEvent.ACTION_DOWN, new float[]{cx - 10, cy});
        // Second finger down at index 1; fingers 20 px apart set the starting span.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{cx - 10, cy}, new float[]{cx + 10, cy});
        // A span of 20 → 80 scales by 4 about cx, so the square spans cx ± 80 and covers cx + 30.
        touch(MotionEvent.ACTION_MOVE, new float[]{cx - 40, cy}, new float[]{cx + 40, cy});
        assertEquals(Color.RED, pixel(cx + 30, cy));
        // A span of 80 → 10 scales by a further 1/8: 160 / 8 = 20 px wide, cx ± 10, so cx + 15
        // shows the photo again.
        touch(MotionEvent.ACTION_MOVE, new float[]{cx - 5, cy}, new float[]{cx + 5, cy});
        assertEquals(photo, pixel(cx + 15, cy));
    }

    @Test
    public void opacityBarFadesOverlays() {
        MainActivity.chooseDragableImage(square(Color.RED));
        SeekBar opacity = activity.findViewById(R.id.sbopacity);
        // The bar starts at full opacity.
        assertEquals(255, opacity.getProgress());
        // Progress 0 sets Constant.trans to 0, and the overlay vanishes.
        opacity.setProgress(0);
        assertEquals(0, Constant.trans);
        assertEquals(photo, pixel(cx, cy));
        // About half: the pixel is a blend, neither the photo colour nor red.
        opacity.setProgress(128);
        int half = pixel(cx, cy);
        assertNotEquals(photo, half);
        assertNotEquals(Color.RED, half);
    }
}
