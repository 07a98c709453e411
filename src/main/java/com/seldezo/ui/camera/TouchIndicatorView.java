/*
 * Draws one stroked white circle, with a radius taken from a dimension resource, at the last
 * coordinates given.
 */
package com.seldezo.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.seldezo.R;
import com.seldezo.ui.UiHelper;

public class TouchIndicatorView extends View {

	public TouchIndicatorView(Context context) {
		super(context);
		initPaint();
	}

	public TouchIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public TouchIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * Until setCoordinates runs, onDraw centers the circle at (-1, -1).
	 */
	private int touchX = -1;
	private int touchY = -1;
	private int radius = 0;
	private Paint paint;

	private void initPaint() {
		radius = UiHelper.getDimensionPixelSize(getContext(), R.dimen.touch_indicator_radius);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(UiHelper.getDimension(getContext(), R.dimen.touch_indicator_stroke_width));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn on every pass, whether or not coordinates were ever set.
		canvas.drawCircle(touchX, touchY, radius, paint);
	}

	public void setCoordinates(int touchX, int touchY) {
		// Does not invalidate: the new position shows only at the view's next redraw.
		this.touchX = touchX;
		this.touchY = touchY;
	}

}
