/*
 * Loads one bitmap and draws it through a single Matrix built from two pieces of state: scale, a
 * zoom factor on top of the fit-to-view scale, and tx/ty, the screen position of the bitmap's top
 * left corner. Every gesture changes those fields and then calls update, which clamps them and
 * rebuilds the matrix; onDraw only draws with it. Touches go to both a scale detector and a
 * gesture detector. canScrollHorizontally reports whether a pan still has room, so a parent can
 * decide which view takes the drag.
 */
package caro.automation.hwCamera.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.InputStream;

/**
 * Shows one picture fitted into the view, decoded at a reduced sample size when it is large.
 * Pinch or double tap zooms (up to 4x), a drag pans the zoomed picture, and a single tap is a click.
 */
public class SubsamplingScaleImageView extends View {
    /**
     * Longest side in pixels a decoded bitmap may keep; decode doubles the sample size until both
     * sides fit.
     */
    private static final int MAX_SIZE = 2048;
    /**
     * Upper bound for scale; zoomTo's lower bound of 1 keeps the picture at least at its fitted
     * size.
     */
    private static final float MAX_SCALE = 4f;

    private Bitmap bitmap;
    /**
     * Rebuilt by every update that has a bitmap and a size; only onDraw reads it.
     */
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    // zoom on top of the fitted size, and the position of the picture's top left corner
    private float scale = 1f;
    private float tx, ty;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public SubsamplingScaleImageView(Context context) {
        super(context);
        init(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous event, so multiplying the
                // current scale builds up a pinch; zoomTo clamps the result.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what makes GestureDetector go on reporting scrolls and
                // taps for this touch.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old position minus the new one, so subtracting it moves the
                // picture with the finger; update then clamps the pan.
                tx -= distanceX;
                ty -= distanceY;
                update();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1 goes back to fitted, otherwise it zooms to 2x about
                // the tapped point.
                zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Waiting for a confirmed single tap keeps the first tap of a double tap from also
                // counting as a click.
                performClick();
                return true;
            }
        });
    }

    /**
     * Loads the picture and shows it whole.
     */
    public void setImage(ImageSource source) {
        bitmap = decode(source);
        scale = 1f;
        // At scale 1 the picture fits both axes, so update replaces these values with centred
        // ones; if the view has no size yet, onSizeChanged does it later.
        tx = Float.MAX_VALUE;
        ty = Float.MAX_VALUE;
        update();
    }

    private Bitmap decode(ImageSource source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(source.getUri());
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Example: a 5000x3000 picture is still 2500 wide at sample 2, which is over 2048, and
            // 1250x750 at sample 4, so it is decoded at a quarter of its size.
            while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            // The first stream has been consumed, so the Uri is opened again for the real decode.
            options.inJustDecodeBounds = false;
            in = getContext().getContentResolver().openInputStream(source.getUri());
            Bitmap b = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file, leaves the view with a null bitmap, which
            // update and onDraw treat as nothing to show.
            return null;
        }
    }

    private float fitScale() {
        // The smaller ratio fits the whole picture inside the view. It needs a bitmap and a
        // measured view, which update checks before calling it.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        // Clamped first, so the ratio newScale / scale below is the change that is really applied.
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // the picture point under the focus stays where it is
        tx = focusX - (focusX - tx) * newScale / scale;
        ty = focusY - (focusY - ty) * newScale / scale;
        // scale changes only after both offsets have used the old value as the divisor. Example:
        // tx 0, focus x 100, zoom from 1 to 2 gives tx = 100 - 100 * 2 = -100, so the point under
        // the finger stays at 100.
        scale = newScale;
        update();
    }

    /**
     * Keeps the picture centred where it is smaller than the view, and the view covered where it
     * is larger; then redraws.
     */
    private void update() {
        // With no bitmap or no size there is nothing to place; the offsets wait until
        // onSizeChanged or setImage calls again.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float s = fitScale() * scale;
        float w = bitmap.getWidth() * s;
        float h = bitmap.getHeight() * s;
        // Example: in a view 1000 wide, a picture scaled to 2000 wide keeps tx between -1000 and
        // 0, so no gap shows at either edge, while a picture 600 wide gets tx = 200.
        tx = w <= getWidth() ? (getWidth() - w) / 2 : Math.max(getWidth() - w, Math.min(0, tx));
        ty = h <= getHeight() ? (getHeight() - h) / 2 : Math.max(getHeight() - h, Math.min(0, ty));
        // Scale first, then translate, so tx and ty stay in view pixels and are not scaled again.
        matrix.setScale(s, s);
        matrix.postTranslate(tx, ty);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Needed because the fit scale depends on the view size, which is 0 before the first
        // layout.
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * A zoomed picture that can still pan keeps the drag, so the pager does not turn the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (bitmap == null || scale <= 1f) {
            return false;
        }
        float w = bitmap.getWidth() * fitScale() * scale;
        // A negative direction has room while the left part is off screen (tx < 0); a positive one
        // has room while the right edge lies past the view width.
        return direction < 0 ? tx < 0 : tx + w > getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
