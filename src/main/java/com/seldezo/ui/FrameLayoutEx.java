package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.seldezo.core.R;

/**
 * A FrameLayout that reports its size changes and can draw a drawable (a shadow) over the top edge
 * of its children.
 */
public class FrameLayoutEx extends FrameLayout {
    /**
     * Told when the layout changes its size.
     */
    public interface SizeEvents {
        void onFrameLayoutExSizeEventsSizeChanged(FrameLayoutEx view, int w, int h);
    }

    private SizeEvents sizeEvents;
    private Drawable topForegroundDrawable;
    private int topForegroundHeight;

    public FrameLayoutEx(Context context) {
        this(context, null);
    }

    public FrameLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FrameLayoutEx);
            topForegroundDrawable = a.getDrawable(R.styleable.FrameLayoutEx_frameLayoutExTopForegroundDrawable);
            topForegroundHeight = a.getDimensionPixelSize(R.styleable.FrameLayoutEx_frameLayoutExTopForegroundHeight, 0);
            a.recycle();
        }
        setWillNotDraw(topForegroundDrawable == null);
    }

    public void setSizeEvents(SizeEvents events) {
        sizeEvents = events;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SizeEvents events = sizeEvents;
        if (events != null) {
            events.onFrameLayoutExSizeEventsSizeChanged(this, w, h);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Drawable d = topForegroundDrawable;
        if (d != null) {
            // Without a set height the drawable keeps its own.
            int height = topForegroundHeight > 0 ? topForegroundHeight : d.getIntrinsicHeight();
            d.setBounds(0, 0, getWidth(), Math.max(height, 0));
            d.draw(canvas);
        }
    }
}
