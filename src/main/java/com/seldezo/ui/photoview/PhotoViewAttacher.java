package com.seldezo.ui.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.seldezo.ui.photoview.gestures.CupcakeGestureDetector;
import com.seldezo.ui.photoview.gestures.GestureDetector;
import com.seldezo.ui.photoview.gestures.OnGestureListener;

import java.lang.ref.WeakReference;

/**
 * Adds pinch zoom, double tap zoom, panning and flinging to an {@link ImageView}.
 *
 * The image is first fitted to the view and centered (the base matrix). The user's zoom and pan
 * are kept in a second matrix applied on top of it, so the scale reported here is relative to the
 * fitted image: 1 shows the whole image. Panning is limited so the image never leaves a gap at an
 * edge it could fill, and a drag that reaches a horizontal edge is handed back to the parent, so
 * a pager around the view can change pages.
 *
 * The attacher changes the view's scale type to MATRIX and installs itself as the view's touch
 * and layout listener; {@link #cleanup()} removes it again.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener, OnGestureListener {

    /** Taps on the image, with the position relative to the image (0..1). */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /** Taps anywhere on the view, with the position in view pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /** Every change of the scale by a gesture. */
    public interface OnScaleChangeListener {
        void onScaleChange(float scaleFactor, float focusX, float focusY);
    }

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION_MS = 200;
    private static final float ZOOMED_EPSILON = 0.01f;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final Interpolator zoomInterpolator = new AccelerateDecelerateInterpolator();

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;

    private WeakReference<ImageView> imageViewRef;

    private android.view.GestureDetector tapDetector;
    private GestureDetector dragDetector;
    private ScaleGestureDetector scaleDetector;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private OnScaleChangeListener scaleChangeListener;

    private FlingRunnable currentFling;
    private int scrollEdge = EDGE_BOTH;
    private boolean allowParentInterceptOnEdge = true;
    private boolean blockParentIntercept = false;

    public PhotoViewAttacher(ImageView imageView) {
        imageViewRef = new WeakReference<>(imageView);
        imageView.setDrawingCacheEnabled(false);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        if (!imageView.isInEditMode()) {
            Context context = imageView.getContext();
            CupcakeGestureDetector detector = new CupcakeGestureDetector(context);
            detector.setOnGestureListener(this);
            dragDetector = detector;
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    PhotoViewAttacher.this.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener());
            tapDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
        }
        update();
    }

    // Accessors

    /** The view this attacher works on; throws once {@link #cleanup()} has run. */
    public ImageView getImageView() {
        ImageView imageView = imageViewRef != null ? imageViewRef.get() : null;
        if (imageView == null) {
            cleanup();
            throw new IllegalStateException("The ImageView is no longer available");
        }
        return imageView;
    }

    private ImageView getImageViewOrNull() {
        return imageViewRef != null ? imageViewRef.get() : null;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return photoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return viewTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public float getMinimumScale() {
        return minScale;
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setMinimumScale(float value) {
        checkZoomLevels(value, midScale, maxScale);
        minScale = value;
    }

    public void setMediumScale(float value) {
        checkZoomLevels(minScale, value, maxScale);
        midScale = value;
    }

    public void setMaximumScale(float value) {
        checkZoomLevels(minScale, midScale, value);
        maxScale = value;
    }

    /**
     * The levels only need to be ordered loosely while they are set one by one, so only values that
     * can never be ordered are refused.
     */
    private static void checkZoomLevels(float min, float mid, float max) {
        if (min <= 0 || mid <= 0 || max <= 0) {
            throw new IllegalArgumentException("Zoom levels must be positive");
        }
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    /** The current zoom relative to the fitted image. */
    public float getScale() {
        float scaleX = getValue(suppMatrix, Matrix.MSCALE_X);
        float skewY = getValue(suppMatrix, Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public boolean isZoomed() {
        return getScale() > minScale + ZOOMED_EPSILON;
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    /** Zooms around the center of the view. */
    public void setScale(float scale, boolean animate) {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return;
        }
        setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f, animate);
    }

    /** Zooms to the given scale around (focalX, focalY), in view pixels. */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return;
        }
        if (scale < minScale || scale > maxScale) {
            scale = Math.max(minScale, Math.min(maxScale, scale));
        }
        if (animate) {
            Compat.postOnAnimation(imageView, new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
        } else {
            suppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    /** The rectangle the image is drawn in, in view pixels, or null without an image. */
    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    /** Detaches from the view; the attacher does nothing afterwards. */
    public void cleanup() {
        ImageView imageView = getImageViewOrNull();
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.removeOnLayoutChangeListener(this);
        }
        cancelFling();
        if (tapDetector != null) {
            tapDetector.setOnDoubleTapListener(null);
        }
        photoTapListener = null;
        viewTapListener = null;
        scaleChangeListener = null;
        imageViewRef = null;
    }

    /** Fits the image to the view again and drops the zoom, for instance after the image changed. */
    public void update() {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return;
        }
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        updateBaseMatrix(imageView.getDrawable());
    }

    // View.OnLayoutChangeListener

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            ImageView imageView = getImageViewOrNull();
            if (imageView != null) {
                updateBaseMatrix(imageView.getDrawable());
            }
        }
    }

    // View.OnTouchListener

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        boolean handled = false;
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent must not take the touch while the image may be dragged.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch that went below the minimum springs back.
                if (getScale() < minScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        v.post(new AnimatedZoomRunnable(getScale(), minScale, rect.centerX(), rect.centerY()));
                        handled = true;
                    }
                }
                break;
            default:
                break;
        }

        if (scaleDetector != null) {
            boolean wasScaling = scaleDetector.isInProgress();
            scaleDetector.onTouchEvent(ev);
            blockParentIntercept = wasScaling || scaleDetector.isInProgress();
        }
        if (dragDetector != null) {
            // The drag detector sees every event, but ignores drags while a pinch runs.
            dragDetector.onTouchEvent(ev);
            handled = true;
        }
        if (tapDetector != null && tapDetector.onTouchEvent(ev)) {
            handled = true;
        }
        return handled;
    }

    // OnGestureListener

    @Override
    public void onDrag(float dx, float dy) {
        if (scaleDetector != null && scaleDetector.isInProgress()) {
            return;
        }
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        // At a horizontal edge the parent may take the drag over, so a pager can change pages.
        ViewParent parent = imageView.getParent();
        if (allowParentInterceptOnEdge && !blockParentIntercept && parent != null) {
            if (scrollEdge == EDGE_BOTH
                    || (scrollEdge == EDGE_LEFT && dx >= 1f)
                    || (scrollEdge == EDGE_RIGHT && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        } else if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return;
        }
        currentFling = new FlingRunnable(imageView.getContext());
        currentFling.fling(getImageViewWidth(imageView), getImageViewHeight(imageView), (int) velocityX, (int) velocityY);
        imageView.post(currentFling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in stops at the maximum; zooming out may go below the minimum while pinching and
        // springs back when the fingers lift.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > minScale / 2f || scaleFactor > 1f)) {
            if (scaleChangeListener != null) {
                scaleChangeListener.onScaleChange(scaleFactor, focusX, focusY);
            }
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    // Matrix handling

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    private void cancelFling() {
        if (currentFling != null) {
            currentFling.cancel();
            currentFling = null;
        }
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    private void setImageViewMatrix(Matrix matrix) {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return;
        }
        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        imageView.setImageMatrix(matrix);
    }

    /**
     * Moves the image back so it covers the view where it can: centered along an axis where it is
     * smaller than the view, flush with the edges where it is larger. Records which horizontal
     * edge is reached.
     */
    private boolean checkMatrixBounds() {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return false;
        }
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getImageViewHeight(imageView);
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth(imageView);
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            scrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }

        suppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null) {
            return null;
        }
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }

    /** Fits the drawable to the view and centers it, and drops the zoom. */
    private void updateBaseMatrix(Drawable d) {
        ImageView imageView = getImageViewOrNull();
        if (imageView == null || d == null) {
            return;
        }
        float viewWidth = getImageViewWidth(imageView);
        float viewHeight = getImageViewHeight(imageView);
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();

        baseMatrix.reset();
        if (drawableWidth > 0 && drawableHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        suppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    private static int getImageViewWidth(ImageView imageView) {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private static int getImageViewHeight(ImageView imageView) {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /** Animates the scale from one value to another around a fixed point. */
    private class AnimatedZoomRunnable implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            ImageView imageView = getImageViewOrNull();
            if (imageView == null) {
                return;
            }
            float t = interpolate();
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            float deltaScale = scale / getScale();
            onScale(deltaScale, focalX, focalY);
            if (t < 1f) {
                Compat.postOnAnimation(imageView, this);
            }
        }

        private float interpolate() {
            float t = (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION_MS;
            t = Math.min(1f, t);
            return zoomInterpolator.getInterpolation(t);
        }
    }

    /** Keeps the image moving after a fling until it slows down or reaches an edge. */
    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            int startX = Math.round(-rect.left);
            int minX;
            int maxX;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                minX = maxX = startX;
            }
            int startY = Math.round(-rect.top);
            int minY;
            int maxY;
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            ImageView imageView = getImageViewOrNull();
            if (imageView != null && scroller.computeScrollOffset()) {
                int newX = scroller.getCurrX();
                int newY = scroller.getCurrY();
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                setImageViewMatrix(getDrawMatrix());
                currentX = newX;
                currentY = newY;
                Compat.postOnAnimation(imageView, this);
            }
        }
    }
}
