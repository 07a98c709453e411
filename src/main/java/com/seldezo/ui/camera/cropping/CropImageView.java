package com.seldezo.ui.camera.cropping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image fitted into the view with a crop frame over it. The frame keeps the aspect ratio
 * when one is set, can be moved and resized by touch unless locked, and is never larger than the
 * maximum width and height. The area outside the frame is darkened.
 */
public class CropImageView extends View {

    /** When the thirds lines are drawn inside the frame. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    /** How a cropped image is brought within the maximum result size. */
    public enum RequestSizeOptions {
        NONE,
        SAMPLING,
        RESIZE_INSIDE,
        RESIZE_FIT,
        RESIZE_EXACT
    }

    private static final float HANDLE_TOUCH_DP = 24f;
    private static final float MIN_FRAME_DP = 48f;

    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();
    private final float density;

    private Bitmap bitmap;
    private int rotation;
    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private int maxResultWidth;
    private int maxResultHeight;
    private int maxFrameWidth;
    private int maxFrameHeight;
    private boolean locked;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean touching;
    private int dragMode;
    private float lastX;
    private float lastY;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT = 2;
    private static final int DRAG_TOP = 4;
    private static final int DRAG_RIGHT = 8;
    private static final int DRAG_BOTTOM = 16;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        shadePaint.setColor(Color.argb(128, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(Color.argb(170, 255, 255, 255));
        guidePaint.setStrokeWidth(density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
        resetFrame();
        invalidate();
    }

    public boolean hasImage() {
        return bitmap != null;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        resetFrame();
        invalidate();
    }

    /** The largest size a cropped image is returned in; 0 means no limit. */
    public void setMaxCropResultSize(int maxWidth, int maxHeight) {
        this.maxResultWidth = maxWidth;
        this.maxResultHeight = maxHeight;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines == null ? Guidelines.OFF : guidelines;
        invalidate();
    }

    /** A locked frame stays centred and can't be moved or resized. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            resetFrame();
        }
        invalidate();
    }

    /** The largest the frame may be on screen, also the size used before the view is laid out. */
    public void setMaxWidth(int maxWidth) {
        this.maxFrameWidth = maxWidth;
        resetFrame();
        invalidate();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxFrameHeight = maxHeight;
        resetFrame();
        invalidate();
    }

    /** Turns the image by [degrees] (a multiple of 90) and centres the frame again. */
    public void rotateImage(int degrees) {
        rotation = ((rotation + degrees) % 360 + 360) % 360;
        resetFrame();
        invalidate();
    }

    /** The part of the shown image inside the frame, turned as shown and within the result size. */
    public Bitmap getCroppedImage() {
        return bitmap == null ? null : getCroppedImage(bitmap, this);
    }

    /**
     * The part of [source] under the frame, with the frame and image laid out in [view]; before
     * the view is laid out, the maximum size stands for the view's size.
     */
    public Bitmap getCroppedImage(Bitmap source, View view) {
        if (source == null) {
            return null;
        }
        Bitmap rotated = rotated(source);
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : maxFrameWidth;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : maxFrameHeight;
        RectF fit = fitRect(rotated.getWidth(), rotated.getHeight(), width, height);
        RectF crop = (view == this && getWidth() > 0 && !frame.isEmpty()) ? new RectF(frame) : defaultFrame(fit, width, height);
        if (fit.width() <= 0 || fit.height() <= 0 || crop.isEmpty()) {
            return null;
        }
        float scale = rotated.getWidth() / fit.width();
        float left = (crop.left - fit.left) * scale;
        float top = (crop.top - fit.top) * scale;
        float right = (crop.right - fit.left) * scale;
        float bottom = (crop.bottom - fit.top) * scale;
        float[] points = new float[] {left, top, right, top, right, bottom, left, bottom};
        Bitmap cropped = ImageCroppingUtils.rotateAndCrop(rotated, points, 0, fixAspectRatio, aspectRatioX, aspectRatioY);
        if (rotated != source && rotated != cropped) {
            rotated.recycle();
        }
        if (cropped != null && maxResultWidth > 0 && maxResultHeight > 0) {
            Bitmap resized = ImageCroppingUtils.resizeBitmap(cropped, maxResultWidth, maxResultHeight, RequestSizeOptions.RESIZE_INSIDE);
            if (resized != null && resized != cropped) {
                cropped.recycle();
                cropped = resized;
            }
        }
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int w = rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int h = rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        imageRect.set(fitRect(w, h, getWidth(), getHeight()));
        canvas.save();
        canvas.rotate(rotation, imageRect.centerX(), imageRect.centerY());
        RectF drawn = new RectF(imageRect);
        if (rotation % 180 != 0) {
            float cx = imageRect.centerX();
            float cy = imageRect.centerY();
            drawn.set(cx - imageRect.height() / 2, cy - imageRect.width() / 2, cx + imageRect.height() / 2, cy + imageRect.width() / 2);
        }
        canvas.drawBitmap(bitmap, null, drawn, imagePaint);
        canvas.restore();
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            float dx = frame.width() / 3;
            float dy = frame.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frame.left + dx * i, frame.top, frame.left + dx * i, frame.bottom, guidePaint);
                canvas.drawLine(frame.left, frame.top + dy * i, frame.right, frame.top + dy * i, guidePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked || !isEnabled() || frame.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                if (dragMode == DRAG_NONE) {
                    return false;
                }
                touching = true;
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                dragMode = DRAG_NONE;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private int hitTest(float x, float y) {
        float slop = HANDLE_TOUCH_DP * density;
        int mode = DRAG_NONE;
        if (Math.abs(x - frame.left) < slop) mode |= DRAG_LEFT;
        if (Math.abs(x - frame.right) < slop) mode |= DRAG_RIGHT;
        if (Math.abs(y - frame.top) < slop) mode |= DRAG_TOP;
        if (Math.abs(y - frame.bottom) < slop) mode |= DRAG_BOTTOM;
        if (mode != DRAG_NONE && (y > frame.top - slop && y < frame.bottom + slop && x > frame.left - slop && x < frame.right + slop)) {
            return mode;
        }
        return frame.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    private void drag(float dx, float dy) {
        RectF bounds = currentImageRect();
        if (dragMode == DRAG_MOVE) {
            float moveX = Math.max(bounds.left - frame.left, Math.min(dx, bounds.right - frame.right));
            float moveY = Math.max(bounds.top - frame.top, Math.min(dy, bounds.bottom - frame.bottom));
            frame.offset(moveX, moveY);
            return;
        }
        float min = MIN_FRAME_DP * density;
        RectF next = new RectF(frame);
        if ((dragMode & DRAG_LEFT) != 0) next.left = Math.min(Math.max(bounds.left, next.left + dx), next.right - min);
        if ((dragMode & DRAG_RIGHT) != 0) next.right = Math.max(Math.min(bounds.right, next.right + dx), next.left + min);
        if ((dragMode & DRAG_TOP) != 0) next.top = Math.min(Math.max(bounds.top, next.top + dy), next.bottom - min);
        if ((dragMode & DRAG_BOTTOM) != 0) next.bottom = Math.max(Math.min(bounds.bottom, next.bottom + dy), next.top + min);
        if (fixAspectRatio) {
            // The width leads; the height follows it, anchored at the edge that isn't dragged.
            float height = next.width() * aspectRatioY / aspectRatioX;
            if ((dragMode & DRAG_TOP) != 0) {
                next.top = next.bottom - height;
            } else {
                next.bottom = next.top + height;
            }
            if (next.top < bounds.top || next.bottom > bounds.bottom) {
                return;
            }
        }
        frame.set(next);
    }

    private RectF currentImageRect() {
        if (bitmap == null) {
            return new RectF(0, 0, getWidth(), getHeight());
        }
        int w = rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int h = rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        return fitRect(w, h, getWidth(), getHeight());
    }

    private void resetFrame() {
        if (getWidth() == 0 || getHeight() == 0 || bitmap == null) {
            frame.setEmpty();
            return;
        }
        frame.set(defaultFrame(currentImageRect(), getWidth(), getHeight()));
    }

    // The largest frame with the aspect ratio inside the image and the maximum size, centred; a
    // free frame leaves a tenth of the image around it.
    private RectF defaultFrame(RectF fit, int viewWidth, int viewHeight) {
        float maxW = fit.width();
        float maxH = fit.height();
        if (maxFrameWidth > 0) maxW = Math.min(maxW, maxFrameWidth);
        if (maxFrameHeight > 0) maxH = Math.min(maxH, maxFrameHeight);
        float w;
        float h;
        if (fixAspectRatio) {
            w = maxW;
            h = w * aspectRatioY / aspectRatioX;
            if (h > maxH) {
                h = maxH;
                w = h * aspectRatioX / aspectRatioY;
            }
        } else {
            w = maxW * 0.8f;
            h = maxH * 0.8f;
        }
        float cx = fit.centerX();
        float cy = fit.centerY();
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    private Bitmap rotated(Bitmap source) {
        if (rotation == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private static RectF fitRect(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        if (imageWidth <= 0 || imageHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return new RectF();
        }
        float scale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        float w = imageWidth * scale;
        float h = imageHeight * scale;
        float left = (viewWidth - w) / 2;
        float top = (viewHeight - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }
}
