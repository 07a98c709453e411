package com.seldezo.ui.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera picture around the square where a QR code is read, marks the square's corners
 * and sweeps a line through it while scanning.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY_MS = 40L;
    private static final float SWEEP_STEP = 0.02f;

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float density;
    private Rect framingRect;
    private Point screenResolution;
    private float sweep;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
        linePaint.setColor(Color.argb(200, 255, 106, 0));
    }

    /**
     * The square, in screen pixels, and the screen and preview sizes it was computed for. The
     * square is mapped onto this view by the screen size.
     */
    public void setFrameMetrics(Rect framingRect, Point screenResolution, Point previewSize) {
        this.framingRect = framingRect == null ? null : new Rect(framingRect);
        this.screenResolution = screenResolution == null ? null : new Point(screenResolution);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF frame = frameInView();
        int width = getWidth();
        int height = getHeight();
        if (frame == null) {
            return;
        }
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);

        float corner = 24 * density;
        canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, cornerPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + corner, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - corner, frame.top, cornerPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, cornerPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - corner, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - corner, frame.bottom, cornerPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - corner, cornerPaint);

        sweep = (sweep + SWEEP_STEP) % 1f;
        float y = frame.top + frame.height() * sweep;
        canvas.drawRect(frame.left + corner / 2, y - density, frame.right - corner / 2, y + density, linePaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(ANIMATION_DELAY_MS, (int) frame.left, (int) frame.top, (int) frame.right + 1, (int) frame.bottom + 1);
        }
    }

    private RectF frameInView() {
        if (framingRect == null || screenResolution == null || screenResolution.x == 0 || screenResolution.y == 0) {
            return null;
        }
        float scaleX = (float) getWidth() / screenResolution.x;
        float scaleY = (float) getHeight() / screenResolution.y;
        return new RectF(framingRect.left * scaleX, framingRect.top * scaleY, framingRect.right * scaleX, framingRect.bottom * scaleY);
    }
}
