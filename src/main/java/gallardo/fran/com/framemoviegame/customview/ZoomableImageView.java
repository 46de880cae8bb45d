/*
 * Shows a bitmap through an image matrix that first fits the whole frame centered in the view,
 * then lets a pinch scale it and a one-finger drag pan it while zoomed. The scale listener and the
 * touch handler share the matrix, the scale factor and the last touch point. Every change ends in
 * keepInView, which centers or clamps the mapped image and pushes the matrix to the view. A new
 * bitmap or a new view size fits the frame again and resets the scale to 1.
 */
package gallardo.fran.com.framemoviegame.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * <p>
 * Image view of the stage frame: pinch to zoom in and out, drag while zoomed.
 * The scale stays between the fitted frame and MAX_SCALE times that.
 */

public class ZoomableImageView extends ImageView {

    /**
     * Upper bound of scale; with the lower bound of 1 in onScale, zoom runs from 1x to 4x the
     * fitted size.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * Holds the fit transform with every later scale and pan composed on top of it; only
     * setRectToRect in fitImage replaces it outright.
     */
    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom over the fitted frame, 1 when not zoomed
     */
    private float scale = 1f;
    /**
     * Last touch point in view coordinates, used to turn each move into a pan delta.
     */
    private PointF last = new PointF();

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The matrix scale type is needed, otherwise the view applies its own scaling and ignores
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 3.5 and factor 1.5 give 5.25, clamped to 4; scale 1 and factor
                // 0.8 give 0.8, clamped to 1, so pinching smaller than the fit does nothing.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                // Scaling by the ratio about the focus keeps the point under the fingers still; at
                // a clamp the ratio is 1 and the matrix is unchanged.
                matrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                scale = newScale;
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        fitImage();
    }

    /**
     * Centers the whole frame in the view, as large as it fits
     */
    private void fitImage() {
        // Before layout the size is 0 and the target rectangle would be empty; fitting is tried
        // again from onSizeChanged or setImageBitmap.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        scale = 1f;
        // CENTER keeps the aspect ratio: an 80x40 image in a 400x400 view is scaled by 5 to
        // 400x200 and moved down by 100.
        matrix.setRectToRect(imageRect(), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // imageRect needs a drawable, so without one the default handling is used.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees each event first so isInProgress is current when the move case checks
        // it.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // No pan at the fitted scale or during a pinch; last is still updated so the next
                // drag starts from here without a jump.
                if (scale > 1f && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the drag goes on with a finger that stays down
                int stays = (event.getActionIndex() == 0) ? 1 : 0;
                // Without this the next move would measure from the lifted finger and the image
                // would jump.
                last.set(event.getX(stays), event.getY(stays));
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * A frame smaller than the view stays centered, a larger one leaves no gap at its edges
     */
    private void keepInView() {
        RectF rect = imageRect();
        // Gives the image's current bounds in view coordinates.
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        return new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    }

    private static float shift(float start, float end, float size) {
        // Fits: centered, e.g. start 10, end 110, size 200 gives 40. Wider with a gap at the
        // start: moved back by start. Gap at the end: e.g. start -50, end 350, size 400 gives 50.
        // Otherwise no shift.
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return (end < size) ? size - end : 0;
    }
}
