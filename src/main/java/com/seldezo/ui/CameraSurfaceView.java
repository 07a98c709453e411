/*
 * Hosts one SurfaceView and sizes it to a camera preview's aspect ratio. onMeasure shrinks the
 * view to match the preview shape once a preview size is set, and onLayout stretches the child
 * over the measured size. setPreviewSize triggers a new layout pass.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class CameraSurfaceView extends ViewGroup {
    private SurfaceView surfaceView;
    /**
     * Set after a layout that used the measured preview size; after that, the child is laid out
     * again only when the bounds change.
     */
    private boolean sizeApplied = false;
    private Point previewSize;

    public CameraSurfaceView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        this.addView(surfaceView);
    }

    public CameraSurfaceView(Context context, AttributeSet atttrs) {
        this(context, atttrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        surfaceView = new SurfaceView(context);
        this.addView(surfaceView);
    }

    public SurfaceView getSurface() {
        return surfaceView;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if ((changed || !sizeApplied) && (getChildCount() > 0)) {
            final View child = getChildAt(0);

            int width = r - l;
            int height = b - t;
            // With a preview size, the child follows the aspect-corrected measured size rather
            // than the given bounds.
            if (previewSize != null) {
                width = getMeasuredWidth();
                height = getMeasuredHeight();
                sizeApplied = true;
            }

            // A zero or negative size collapses the child to nothing.
            if (height > 0 && width > 0) {
                child.layout(0, 0, width, height);
            } else {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        if (previewSize != null) {
            int actualWidth = width;
            int actualHeight = height;

            // Starts from the shorter side and scales it by preview width over height. With a
            // 1280x720 preview, landscape 1920x1080 gives 1920x1080, and portrait 1080x1920 gives
            // 1080 wide by 1920 tall.
            actualWidth = Math.min(width, height);
            float aspectRatio = (float) previewSize.x / previewSize.y;
            if (width > height) {
                actualHeight = actualWidth;
                actualWidth = (int) (actualWidth * aspectRatio);
            } else {
                actualHeight = (int) (actualWidth * aspectRatio);
            }
            
            setMeasuredDimension(actualWidth, actualHeight);
        } else {
            setMeasuredDimension(width, height);
        }
    }
    
    public void setPreviewSize(Point size) {
        // A null size is ignored, leaving the last preview size in effect.
        if (size != null) {
            previewSize = size;
            requestLayout();
        }
    }
}
