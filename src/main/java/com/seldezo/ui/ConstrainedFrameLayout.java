/*
 * A FrameLayout that clamps its measured size to minimum and maximum bounds and can force a
 * square, by measuring again with EXACTLY specs. onMeasure measures normally, then clamps the
 * width, then the height, then squares to the smaller side. Each step calls super.onMeasure again
 * only when the size changes, so children are measured against the final size. The bounds come
 * from XML attributes in init or from the setters.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seldezo.core.R;

public class ConstrainedFrameLayout extends FrameLayout {
    public ConstrainedFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ConstrainedFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    public ConstrainedFrameLayout(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        init(context, attributeSet, defaultStyle);
    }

    @Override
    public void onMeasure(int widthMS, int heightMS) {
        // The -1 sentinel lets the method stop if super.onMeasure leaves the dimensions unset.
        setMeasuredDimension(-1, -1);
        super.onMeasure(widthMS, heightMS);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if ((w == -1) || (h == -1)) {
            return;
        }

        // With no constraint configured, the first measurement stands and no extra passes run.
        if (!_square && (_maxWidth == Integer.MAX_VALUE) && (_maxHeight == Integer.MAX_VALUE) && (_minWidth <= 0) && (_minHeight <= 0)) {
            return;
        }

        // The maximum is applied before the minimum, so the minimum wins if both conflict.
        // Example: w 500 with max 400 gives 400; w 200 with min 300 gives 300.
        int newWidth = Math.max(Math.min(w, _maxWidth), _minWidth);
        if (newWidth != w) {
            widthMS = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMS, heightMS);
            w = getMeasuredWidth();
            h = getMeasuredHeight();
        }
        // The height is clamped after the width pass because a narrower width can change the
        // content height.
        int newHeight = Math.max(Math.min(h, _maxHeight), _minHeight);
        if (newHeight != h) {
            heightMS = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMS, heightMS);
            w = getMeasuredWidth();
            h = getMeasuredHeight();
        }

        if (!_square) {
            return;
        }

        // Both sides shrink to the smaller one: 400 x 300 is measured again as 300 x 300.
        int s = Math.min(w, h);
        if ((w != s) || (h != s)) {
            widthMS = MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY);
            heightMS = MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY);
            super.onMeasure(widthMS, heightMS);
        }
    }

    public void setMaxHeight(int value) {
        // Layout is requested only when the value actually changes.
        if (_maxHeight != value) {
            _maxHeight = value;
            requestLayout();
        }
    }

    public void setMaxWidth(int value) {
        if (_maxWidth != value) {
            _maxWidth = value;
            requestLayout();
        }
    }

    @Override
    public void setMinimumHeight(int value) {
        // Recorded for clamping in onMeasure and also passed to View so the framework's own
        // minimum stays in step.
        _minHeight = value;
        super.setMinimumHeight(value);
    }

    @Override
    public void setMinimumWidth(int value) {
        _minWidth = value;
        super.setMinimumWidth(value);
    }

    private boolean _square;
    /**
     * Integer.MAX_VALUE means no upper bound, and 0 minimums mean no lower bound.
     */
    private int _maxWidth = Integer.MAX_VALUE;
    private int _maxHeight = Integer.MAX_VALUE;
    private int _minWidth;
    private int _minHeight;

    private void init(Context context, AttributeSet attributeSet, int defaultStyle) {
        // Makes the framework call onDraw for this layout even though it is a ViewGroup.
        setWillNotDraw(false);
        if (attributeSet == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ConstrainedFrameLayout, defaultStyle, 0);
        _square = attributes.getBoolean(R.styleable.ConstrainedFrameLayout_constrainedFrameLayoutSquare, false);
        _minWidth = attributes.getDimensionPixelSize(R.styleable.ConstrainedFrameLayout_constrainedFrameLayoutMinWidth, 0);
        _minHeight = attributes.getDimensionPixelSize(R.styleable.ConstrainedFrameLayout_constrainedFrameLayoutMinHeight, 0);
        // Attribute defaults match the field defaults, so an omitted attribute adds no constraint.
        _maxWidth = attributes.getDimensionPixelSize(R.styleable.ConstrainedFrameLayout_constrainedFrameLayoutMaxWidth, Integer.MAX_VALUE);
        _maxHeight = attributes.getDimensionPixelSize(R.styleable.ConstrainedFrameLayout_constrainedFrameLayoutMaxHeight, Integer.MAX_VALUE);
        attributes.recycle();
    }
}
