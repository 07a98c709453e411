/*
 * A LinearLayout that draws optional scaled images in three corners and a top foreground strip
 * over its children, caps its measured width, and passes size, layout, attach and touch events to
 * listeners set through the EventView setters. When its parent is a ListViewEx and a visibility
 * listener is set, it registers with that list as a visibility tracker. Each later draw rechecks
 * whether its vertical midpoint lies within the list and notifies the listener when that becomes
 * true. Detaching clears every listener field except the attach one.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.seldezo.core.R;
import com.seldezo.ui.callbacks.EventView;
import com.seldezo.ui.callbacks.ViewAttachEvents;
import com.seldezo.ui.callbacks.ViewLayoutEvents;
import com.seldezo.ui.callbacks.ViewSizeEvents;
import com.seldezo.ui.callbacks.ViewVisibilityEvents;

import java.lang.ref.WeakReference;

public class LinearLayoutEx extends LinearLayout implements EventView {

    /**
     * Corner that drawImage anchors an image to, inset by its padding on both axes.
     */
    public enum Mode {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    // Maximum width in px.
    // If not positive, no restrictions are applied.
    protected int _maxWidth = -1;

    private Drawable _drTopLeft;
    private Drawable _drTopRight;
    private Drawable _drBottomLeft;
    /**
     * Longest side in px each corner image is scaled to; zero or less keeps the intrinsic size.
     */
    private float _sizeTopLeft;
    private float _sizeTopRight;
    private float _sizeBottomLeft;
    /**
     * Inset in px from both edges that meet at the corner.
     */
    private float _paddingTopLeft = 0;
    private float _paddingTopRight = 0;
    private float _paddingBottomLeft = 0;

    /**
     * Drawn across the full width at the top, over the children, only while the height is
     * positive.
     */
    private Drawable _topForegroundDrawable;
    private int _topForegroundHeight;

    private ViewSizeEvents _sizeEvents;
    private ViewLayoutEvents _layoutEvents;
    /**
     * Visibility and attach listeners are held weakly so this view does not keep them alive; the
     * size and layout listeners are held strongly.
     */
    private WeakReference<ViewVisibilityEvents> _visibilityEvents;
    private WeakReference<ViewAttachEvents> _attachEvents;
    /**
     * _tracking mirrors registration with a ListViewEx parent; _fullyVisible holds the last
     * visibility result, so the listener fires only on a false-to-true change.
     */
    private boolean _attached;
    private boolean _tracking;
    private boolean _fullyVisible;
    /**
     * Sees every touch before the children in dispatchTouchEvent.
     */
    private OnTouchListener _touchListener;

    /**
     * Brings registration with the parent list in line with the wish to track (attached and a
     * visibility listener set). If the parent is not a ListViewEx, _tracking stays unchanged, so
     * draw calls this again on every frame until a list parent appears. Registering also runs an
     * immediate visibility check.
     */
    private void checkTracking() {
        boolean tracking = _attached && (_visibilityEvents != null);
        if (tracking == _tracking) {
            return;
        }
        ViewParent parent = getParent();
        if (!(parent instanceof ListViewEx)) {
            return;
        }
        _tracking = tracking;
        if (tracking) {
            ((ListViewEx)parent).addVisibilityTracker(this);
            checkVisibility();
        }
        else {
            ((ListViewEx)parent).removeVisibilityTracker(this);
        }
    }

    /**
     * Scales d so its longer side equals maxImageSize. Example: a 200x100 image with size 48
     * becomes 48x24; TOP_RIGHT on a 300-wide canvas with padding 8 translates to x=244, y=8. A
     * drawable with no intrinsic size, such as a colour, is stretched over the whole canvas,
     * ignoring corner and padding.
     */
    private void drawImage(Drawable d, Mode mode, Canvas canvas, float padding, float maxImageSize) {
        if (d == null) {
            return;
        }

        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            d.draw(canvas);
            return;
        }

        float w = width;
        float h = height;
        if (maxImageSize > 0) {
            float n = Math.max(width, height);
            w = w * maxImageSize / n;
            h = h * maxImageSize / n;
        }

        // restore undoes the translation, so later images and the top strip draw in untranslated
        // coordinates.
        canvas.save();
        if (mode != null) {
            switch (mode) {
                case TOP_LEFT:
                    canvas.translate(padding, padding);
                    break;
                case TOP_RIGHT:
                    canvas.translate(canvas.getWidth() - w - padding, padding);
                    break;
                case BOTTOM_LEFT:
                    canvas.translate(padding, canvas.getHeight() - h - padding);
                    break;
                case BOTTOM_RIGHT:
                    canvas.translate(canvas.getWidth() - w - padding, canvas.getHeight() - h - padding);
                    break;
            }
        }
        // Bitmaps are drawn filtered, dithered and anti-aliased into the scaled rectangle; other
        // drawables get bounds of the scaled size at the translated origin.
        Bitmap bitmap = null;
        if (d instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) d).getBitmap();
        }
        if (bitmap == null) {
            d.setBounds(0, 0, (int)w, (int)h);
            d.draw(canvas);
        }
        else {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h), paint);
        }
        canvas.restore();
    }

    /**
     * With no attrs, as from the code-only constructor, every field keeps its default, so
     * _maxWidth stays -1.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutEx, defStyle, 0);

        _drTopLeft = a.getDrawable(R.styleable.LinearLayoutEx_linearLayoutExTopLeft);
        _drTopRight = a.getDrawable(R.styleable.LinearLayoutEx_linearLayoutExTopRight);
        _drBottomLeft = a.getDrawable(R.styleable.LinearLayoutEx_linearLayoutExBottomLeft);
        _sizeTopLeft = a.getDimension(R.styleable.LinearLayoutEx_linearLayoutExTopLeftSize, 0);
        _sizeTopRight = a.getDimension(R.styleable.LinearLayoutEx_linearLayoutExTopRightSize, 0);
        _sizeBottomLeft = a.getDimension(R.styleable.LinearLayoutEx_linearLayoutExBottomLeftSize, 0);
        _paddingTopLeft = a.getDimension(R.styleable.LinearLayoutEx_linearLayoutExTopLeftPadding, 0);
        _paddingTopRight = a.getDimension(R.styleable.LinearLayoutEx_linearLayoutExTopRightPadding, 0);
        _paddingBottomLeft = a.getDimension(R.styleable.LinearLayoutEx_linearLayoutExBottomLeftPadding, 0);
        // -1 when the attribute is absent, which onMeasure treats as no limit.
        _maxWidth = a.getDimensionPixelSize(R.styleable.LinearLayoutEx_linearLayoutExMaxWidth, -1);

        _topForegroundDrawable = a.getDrawable(R.styleable.LinearLayoutEx_linearLayoutExTopForegroundDrawable);
        _topForegroundHeight = a.getDimensionPixelSize(R.styleable.LinearLayoutEx_linearLayoutExTopForegroundHeight, 0);

        a.recycle();

        // A ViewGroup skips its own draw by default; this turns it on only when a styled image or
        // a visible top strip exists.
        if (    _drTopLeft != null ||
                _drTopRight != null ||
                _drBottomLeft != null ||
                _topForegroundDrawable != null && _topForegroundHeight > 0) {
            setWillNotDraw(false);
        }
    }

    /**
     * Sets the enabled state on every descendant, depth first. A FrameLayoutEx child is itself
     * set, but its own children are not walked from here.
     */
    private void setEnabled(View v, boolean e) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View cv = vg.getChildAt(i);
                cv.setEnabled(e);
                // Exception for the FrameLayoutEx custom view
                if (!(cv instanceof FrameLayoutEx)) setEnabled(cv, e);
            }
        }
    }

    public LinearLayoutEx(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LinearLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Checks, in screen coordinates, whether this view's vertical midpoint lies within the parent
     * list. Example: a list at y=100 with height 500 covers 100..600; a 200-high row at y=520 has
     * midpoint 620 and is not visible, while at y=480 its midpoint 580 is. A zero height or a list
     * that is not VISIBLE counts as not visible. A change to false only resets the flag, so the
     * next entry notifies again.
     */
    public void checkVisibility() {
        if (_visibilityEvents == null) {
            return;
        }
        ViewParent parent = getParent();
        if (!(parent instanceof ListViewEx)) {
            return;
        }
        boolean visible = false;
        if (((ListViewEx)parent).getVisibility() == View.VISIBLE) {
            int[] position1 = new int[2];
            int[] position2 = new int[2];
            getLocationOnScreen(position1);
            ((View)parent).getLocationOnScreen(position2);
            int parentHeight = ((View)parent).getHeight() ;
            int height = getHeight() / 2;
            if ((parentHeight > 0) && (height > 0)) {
                int y1 = position2[1];
                int y2 = position1[1] + height;
                visible = ((y1 + parentHeight >= y2) && (y2 >= y1));
            }
        }
        if (_fullyVisible == visible) {
            return;
        }
        _fullyVisible = visible;
        if (visible) {
            ViewVisibilityEvents events = _visibilityEvents.get();
            if (events != null) {
                events.onViewFullyVisible(this);
            }
        }
    }

    /**
     * Children draw first, so the corner images and top strip sit on top of them; a Throwable from
     * child drawing is caught and ignored, and the overlays still draw.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Throwable ex) {
        }

        drawImage(_drTopLeft, Mode.TOP_LEFT, canvas, _paddingTopLeft, _sizeTopLeft);
        drawImage(_drTopRight, Mode.TOP_RIGHT, canvas, _paddingTopRight, _sizeTopRight);
        drawImage(_drBottomLeft, Mode.BOTTOM_LEFT, canvas, _paddingBottomLeft, _sizeBottomLeft);

        if (_topForegroundHeight > 0 && _topForegroundDrawable != null) {
            _topForegroundDrawable.setBounds(0, 0, getWidth(), _topForegroundHeight);
            _topForegroundDrawable.draw(canvas);
        }
    }

    /**
     * Pressed state reaches only children that set duplicateParentState; all others keep their own
     * pressed state.
     */
    @Override
    public void dispatchSetPressed(boolean pressed) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isDuplicateParentStateEnabled()) {
                child.setPressed(pressed);
            }
        }
    }

    /**
     * The listener consumes an event by returning true, in which case the children never see it.
     * Exceptions from normal dispatch are caught and reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        OnTouchListener tl = _touchListener;
        if (tl != null && tl.onTouch(this, ev)) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Each draw either retries registration (not yet tracking) or, while tracking, rechecks
     * visibility, so the visibility result follows the list as it redraws.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!_tracking) {
            checkTracking();
        }
        else {
            checkVisibility();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        _attached = true;
        // Reset so the listener fires again on the first visible draw after reattaching.
        _fullyVisible = false;
        checkTracking();
        if (_attachEvents != null) {
            ViewAttachEvents events = _attachEvents.get();
            if (events != null) {
                events.onViewAttached(this);
            }
        }
    }

    /**
     * Unregisters from the list tracker before the listeners are dropped; a reattached view
     * reports no size, layout or visibility events until they are set again.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _attached = false;
        checkTracking();
        _fullyVisible = false;
        _touchListener = null;
        if (_attachEvents != null) {
            ViewAttachEvents events = _attachEvents.get();
            if (events != null) {
                events.onViewDetached(this);
            }
        }
        _sizeEvents = null;
        _layoutEvents = null;
        _visibilityEvents = null;
    }

    /**
     * Runs after the superclass, so the listener sees the layout already applied.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ViewLayoutEvents events = _layoutEvents;
        if (events == null) {
            return;
        }
        events.onViewLayoutChanged(this, l, t, r, b);
    }

    /**
     * Shrinks the width spec to _maxWidth when the offered size is larger, keeping its mode.
     * Example: EXACTLY 1080 with _maxWidth 600 becomes EXACTLY 600; an UNSPECIFIED spec of size 0
     * is left alone.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (_maxWidth > 0 && _maxWidth < width) {
            int widthMode =  MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(_maxWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewSizeEvents events = _sizeEvents;
        if (events == null) {
            return;
        }
        events.onViewSizeChanged(this, w, h);
    }

    @Override
    public void setAttachEvents(ViewAttachEvents events) {
        _attachEvents = (events == null) ? null : new WeakReference<>(events);
    }

    /**
     * Each corner setter replaces one field and invalidates; the image size stays as styled, or
     * zero (intrinsic size) if none was styled.
     */
    public void setBottomLeftDrawable(Drawable d) {
        _drBottomLeft = d;
        invalidate();
    }

    public void setBottomLeftPadding(float padding) {
        _paddingBottomLeft = padding;
        invalidate();
    }

    public void setDispatchTouchEventListener(OnTouchListener listener) {
        _touchListener = listener;
    }

    /**
     * Applies the state to this view, then to its descendants through the private helper.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEnabled(this, enabled);
    }

    @Override
    public void setLayoutEvents(ViewLayoutEvents events) {
        _layoutEvents = events;
    }

    /**
     * Takes effect at the next measure pass; no requestLayout is issued here.
     */
    public void setMaxWidth(int limit) {
        _maxWidth = limit;
    }

    @Override
    public void setSizeEvents(ViewSizeEvents events) {
        _sizeEvents = events;
    }

    public void setTopLeftDrawable(Drawable d) {
        _drTopLeft = d;
        invalidate();
    }

    public void setTopLeftPadding(float padding) {
        _paddingTopLeft = padding;
        invalidate();
    }

    public void setTopRightDrawable(Drawable d) {
        _drTopRight = d;
        invalidate();
    }

    public void setTopRightPadding(float padding) {
        _paddingTopRight = padding;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Drawing is turned on because visibility checks run from draw; resetting _fullyVisible gives
     * the new listener a fresh notification once visible.
     */
    @Override
    public void setVisibilityEvents(ViewVisibilityEvents events) {
        _visibilityEvents = (events == null) ? null : new WeakReference<>(events);
        _fullyVisible = false;
        if (_visibilityEvents != null) {
            setWillNotDraw(false);
        }
        checkTracking();
    }

}
