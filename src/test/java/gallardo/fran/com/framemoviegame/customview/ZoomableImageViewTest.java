/*
 * Drives a laid-out ZoomableImageView with synthetic finger events and reads its image matrix to
 * check pinch zoom, drag and zoom-out. The pinch helper builds a whole two-finger gesture from a
 * list of spans by calling touch for each event. Touch places one or two fingers on a horizontal
 * line through the view's center. The test records the fitted scale first, then pinches out,
 * drags, pinches in, and compares matrix values after each step.
 */
package gallardo.fran.com.framemoviegame.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gallardo.fran.com.framemoviegame.GameTest;
import gallardo.fran.com.framemoviegame.R;

@RunWith(RobolectricTestRunner.class)
public class ZoomableImageViewTest extends GameTest {

    /**
     * Returns a fresh copy of the nine affine values, so a snapshot taken before a gesture keeps
     * its values after the view's matrix changes.
     */
    private static float[] matrix(ZoomableImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /** Two fingers on a line through the view's center, span apart */
    private static void pinch(View view, float... spans) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, spans[0]);
        // The second finger goes down with pointer index 1 packed into the action bits, starting
        // at the first span so no distance change happens yet.
        touch(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[0]);
        for (float span : spans) {
            touch(view, down, MotionEvent.ACTION_MOVE, span);
        }
        // Pointer index 1 lifts first, then the last finger lifts with a plain ACTION_UP, both at
        // the final span.
        touch(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), spans[spans.length - 1]);
        touch(view, down, MotionEvent.ACTION_UP, spans[spans.length - 1]);
    }

    private static void touch(View view, long down, int action, float span) {
        // Only DOWN and UP carry a single pointer; the pointer-down, move and pointer-up actions
        // never equal those two values, so they carry both fingers.
        int count = (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) ? 1 : 2;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            // Pointer 0 sits half a span left of center and pointer 1 half a span right, so their
            // distance is exactly the span; for width 400 and span 180, x is 110 and 290.
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -span : span) / 2;
            coords[i].y = view.getHeight() / 2f;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // The pause gives each following event a later event time than this one.
        SystemClock.sleep(10);
    }

    @Test
    public void pinchZoomsTheFrameInAndOutAndADragMovesIt() {
        ZoomableImageView frame = (ZoomableImageView) openStage(0, 1).get().findViewById(R.id.image_stage);
        // Touch coordinates come from the view's size, so a zero width would put every finger at
        // the same point.
        assertTrue(frame.getWidth() > 0);
        float fitted = matrix(frame)[Matrix.MSCALE_X];

        // The span grows from 180 to 300, about 1.67 times, so the scale must end above 1.2 times
        // the fitted one.
        pinch(frame, 180, 220, 260, 300);
        float zoomed = matrix(frame)[Matrix.MSCALE_X];
        assertTrue(zoomed > fitted * 1.2f);

        float[] before = matrix(frame);
        long down = SystemClock.uptimeMillis();
        // A one-finger drag: down and move at the center, then a move 30 right and 20 down, which
        // must shift the X translation by more than 1.
        touch(frame, down, MotionEvent.ACTION_DOWN, 0);
        touch(frame, down, MotionEvent.ACTION_MOVE, 0);
        frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, frame.getWidth() / 2f + 30, frame.getHeight() / 2f + 20, 0));
        assertNotEquals(before[Matrix.MTRANS_X], matrix(frame)[Matrix.MTRANS_X], 1f);

        // The span shrinks from 300 to 180, and the test expects the scale back at the fitted
        // value within 0.001.
        pinch(frame, 300, 250, 200, 180);
        assertEquals(fitted, matrix(frame)[Matrix.MSCALE_X], 0.001f);
    }
}
