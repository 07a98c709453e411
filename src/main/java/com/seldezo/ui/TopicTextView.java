/*
 * Draws a filled rounded rectangle behind the inherited upper-case text, optionally outlined by a
 * 1dp border, and then lets the superclass draw the text on top. Fill color, text color and corner
 * radius are read from styled attributes during construction. The border color is set only through
 * setBorderColor.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.seldezo.R;

/**
 * Upper case TextView drawn on a rounded background with an optional border.
 */
public class TopicTextView extends TextViewUpperCase {

    public TopicTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TopicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TopicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);

    }

    /**
     * Default fill of opaque black, replaced in init whenever attributes are supplied.
     */
    private int fillColor = 0xFF000000;
    private int borderColor;
    /**
     * Stays -1 when the corner radius attribute is absent, and is passed unchanged to
     * drawRoundRect as both the x and y radius.
     */
    private int cornerRadius = -1; // Pixels.

    /**
     * A border color of 0 means no border, because draw strokes only non-zero colors. The view is
     * invalidated only on an actual change.
     */
    public void setBorderColor(int value) {
        if (borderColor != value) {
            borderColor = value;
            invalidate();
        }
    }

    private void setColors(int fillColor, int textColor) {
        this.fillColor = fillColor;
        setTextColor(textColor);
    }

    /**
     * The shape is painted before super.draw, so everything the TextView draws, including the
     * text, lands on top of it.
     */
    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL); // Sets the type of fill
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        if (borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            // One density-independent pixel converted to pixels; at a display density of 3 this
            // gives a 3px stroke.
            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
            paint.setStrokeWidth(dp);
            // A stroke is centered on its path, so insetting by half its width keeps the whole
            // border inside the view; a 3px stroke is inset by 1.5px on each side.
            float pad = dp / 2;
            rect.inset(pad, pad);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        super.draw(canvas);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Clearing will-not-draw lets the overridden draw run for this view.
        this.setWillNotDraw(false);
        this.setWillNotCacheDrawing(false);

        if (null != attrs){
            // The TypedArray is recycled once the three values are read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopicTextView, defStyle,0);
            if (null != a) {
                cornerRadius = a.getDimensionPixelSize(R.styleable.TopicTextView_topicTextViewCornerRadius, -1);
                // Fallbacks are a black fill and white text when the attributes are missing.
                int fillColor = a.getColor(R.styleable.TopicTextView_topicTextViewColor, 0xFF000000);
                int textColor = a.getColor(R.styleable.TopicTextView_topicTextViewTextColor, 0xFFFFFFFF);
                setColors(fillColor, textColor);
                a.recycle();
            }
        }
    }

}
