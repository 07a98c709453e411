/*
 * Draws a circle over each camera-detected face with a score of at least 50. Face rects arrive in
 * driver coordinates from -1000 to 1000. updateMatrix maps them to preview pixels by mirroring,
 * rotating by the display orientation, scaling by size/2000 and moving the origin to the preview
 * center. The matrix is rebuilt only when the view turns visible, so orientation, mirror and size
 * must be set before that; the offsets then center the preview on the screen.
 */
package com.seldezo.ui.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.seldezo.R;
import com.seldezo.ui.UiHelper;

public class FaceIndicatorView extends View {

	/**
	 * Camera.Face scores run from 1 to 100; faces below 50 are skipped.
	 */
	private static final int minFaceScore = 50;

	public FaceIndicatorView(Context context) {
		super(context);
		initPaint();
	}

	public FaceIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public FaceIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	private RectF faceRect;
	private Camera.Face[] faces;
	private Matrix matrix;
	private Paint paint;
	private int displayOrientation;
	private int previewWidth;
	private int previewHeight;
	private int offsetX;
	private int offsetY;
	private boolean mirrored;

	private void initPaint() {
		faceRect = new RectF();
		matrix = new Matrix();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(UiHelper.getDimension(getContext().getApplicationContext(), R.dimen.touch_indicator_stroke_width));
	}

	private void updateMatrix() {
		matrix.setScale(mirrored ? -1 : 1, 1);
		matrix.postRotate(displayOrientation);
		// Example: previewWidth 1080 scales x by 0.54, so -1000..1000 becomes -540..540, and the
		// translate by 540 gives 0..1080.
		matrix.postScale(previewWidth / 2000f, previewHeight / 2000f);
		matrix.postTranslate(previewWidth / 2f, previewHeight / 2f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if ((faces != null) && (faces.length > 0)) {
			canvas.save();
			for (Camera.Face face : faces) {
				if (face.score >= minFaceScore) {
					faceRect.set(face.rect);
					matrix.mapRect(faceRect);
					// Radius is half the mapped width; screen offsets are added after mapping.
					canvas.drawCircle(faceRect.centerX() + offsetX, faceRect.centerY() + offsetY, faceRect.width() / 2f, paint);
				}
			}
			canvas.restore();
		}
	}

	public void setDisplayOrientation(int displayOrientation) {
		this.displayOrientation = displayOrientation;
		invalidate();
	}

	public void setFaces(Camera.Face[] faces) {
		this.faces = faces;
		invalidate();
	}

	public void setMirror(boolean mirrored) {
		// Does not redraw or rebuild the matrix; it takes effect at the next turn to visible.
		this.mirrored = mirrored;
	}

	public void setPreviewViewHeight(int height) {
		previewHeight = height;
		// Example: screen height 2340 and preview height 1920 give offsetY 210.
		offsetY = (Resources.getSystem().getDisplayMetrics().heightPixels - previewHeight) / 2;
	}

	public void setPreviewViewWidth(int width) {
		previewWidth = width;
		offsetX = (Resources.getSystem().getDisplayMetrics().widthPixels - previewWidth) / 2;
	}

	@Override
	public void setVisibility(int visibility) {
		// Rebuilds only on a change to visible, not when already visible.
		if ((visibility == View.VISIBLE) && (visibility != getVisibility())) {
			updateMatrix();
		}
		super.setVisibility(visibility);
	}

}
