/*
 * Draws a wrapped drawable rotated about its own center, optionally over a background, and steps
 * the angle on a timer. Each constructor turns the total duration and frame count into a per-frame
 * delay, and init turns the angle range into a fixed step. Stepping is a chain: nextFrame advances
 * the angle and schedules this object as a Runnable, and run repaints and calls nextFrame again.
 * The chain begins on the first draw after start, or at start once the drawable has been drawn. It
 * then either wraps around in repeat mode or ends at the end angle and tells the delegate.
 */
package com.seldezo.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.Callback;
import android.os.SystemClock;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public class AnimatedRotateDrawable extends AnimationDrawable implements Callback, Runnable {
    /**
     * Set by the first draw that happens while running and never cleared; start uses it to know
     * whether it can step right away.
     */
    private boolean _attached;
    private int _alpha = 255;
    private Drawable _drawable;
    private Drawable _background;
    private float _startAngle;
    private float _endAngle;
    private int _frameCount;
    private long _frameDuration;
    private AnimatedRotateDrawableDelegate _delegate;
    /**
     * Insets set by setPadding; they shrink the area the image is centered in.
     */
    private int _left;
    private int _top;
    private int _right;
    private int _bottom;
    private boolean _repeat;
    private boolean _mutated;
    /**
     * Counts steps only in one-shot mode, where reaching _frameCount ends the chain.
     */
    private int _curFrame;
    private float _currentAngle;
    private float _incrementAngle;
    private boolean _running;

    /**
     * Pivot fractions of the image bounds; 0.5 on both axes rotates about the center.
     */
    private static final float _pivotX = 0.5F;
    private static final float _pivotY = 0.5F;

    public AnimatedRotateDrawable(Drawable image, float startAngle, float endAngle, int frames, long animationDurationMs)
    {
        _drawable = image;
        _startAngle = startAngle;
        _endAngle = endAngle;
        _frameCount = frames;
        // Integer division: 2000 ms over 40 frames gives 50 ms per step. Zero frames gives 0,
        // which init treats as not animated.
        _frameDuration = (frames > 0)?(animationDurationMs/frames):0;
        init();
    }
    
    public AnimatedRotateDrawable(Drawable image, float startAngle, float endAngle, int frames, long animationDurationMs, AnimatedRotateDrawableDelegate delegate)
    {
        _drawable = image;
        _startAngle = startAngle;
        _endAngle = endAngle;
        _frameCount = frames;
        _frameDuration = (frames > 0)?(animationDurationMs/frames):0;
        _delegate = delegate;
        init();
    }
    
    /**
     * These two constructors sweep a full turn and repeat forever.
     */
    public AnimatedRotateDrawable(Drawable image, int frames, long animationDurationMs, AnimatedRotateDrawableDelegate delegate)
    {
        _drawable = image;
        _startAngle = 0;
        _endAngle = 360;
        _frameCount = frames;
        _frameDuration = (frames > 0)?(animationDurationMs/frames):0;
        _repeat = true;
        _delegate = delegate;
        init();
    }
    
    public AnimatedRotateDrawable(Drawable image, int frames, long animationDurationMs)
    {
        _drawable = image;
        _startAngle = 0;
        _endAngle = 360;
        _frameCount = frames;
        _frameDuration = (frames > 0)?(animationDurationMs/frames):0;
        _repeat = true;
        init();
    }
    
    private void init()
    {
        _curFrame = 0;
        // Without an image, a delay or a frame count there is nothing to animate, so the else
        // branch parks the angle at the end value.
        if (_drawable != null && _frameDuration > 0 && _frameCount > 0)
        {
            // Example: 0 to 360 in 40 frames gives a 9 degree step.
            _incrementAngle = (_frameCount > 0)?((_endAngle - _startAngle)/_frameCount):0;
            // Repeat mode starts one step back because the first nextFrame, run during the first
            // draw before painting, adds a step. So 0 to 360 in 9 degree steps begins at -9 and is
            // first painted at 0.
            _currentAngle = _repeat?(_startAngle - _incrementAngle):_startAngle;
            // Filtering smooths the bitmap when it is drawn at angles that are not right angles.
            _drawable.setFilterBitmap(true);
            if (_drawable instanceof BitmapDrawable)
            {
                BitmapDrawable b = (BitmapDrawable)_drawable;
                b.setAntiAlias(true);
            }
        }
        else
        {
            _currentAngle = _endAngle;
        }
    }
    
    /**
     * Stops stepping, then drops both drawables so later draws paint nothing.
     */
    public void reset()
    {
        stop();
        setBackground(null);
        setDrawable(null);
    }
    
    /**
     * Keeps the current repeat mode; init restarts the frame count but does not start stepping.
     */
    public void setNewAngles(float startAngle, float endAngle, int frames, long animationDurationMs)
    {
        _startAngle = startAngle;
        _endAngle = endAngle;
        _frameCount = frames;
        _frameDuration = (frames > 0)?(animationDurationMs/frames):0;
        init();
    }
    
    public Drawable getDrawable()
    {
        return _drawable;
    }

    /**
     * Padding only changes where the image is centered on the next draw; the bounds stay the same.
     */
    public void setPadding(int left, int top, int right, int bottom)
    {
        _left = left;
        _top = top;
        _right = right;
        _bottom = bottom;
        invalidateSelf();
    }
    
    private void setBackground(Drawable background)
    {
        // Setting the same instance again does nothing. A new background is sized to the current
        // bounds, and onBoundsChange keeps it in step later.
        if (_background != background)
        {
            _background = background;
            if (background != null)
            {
                Rect rc = getBounds();
                if (rc != null)
                    background.setBounds(rc.left, rc.top, rc.right, rc.bottom);
            }
            invalidateSelf();
        }
    }
    
    private void setDrawable(Drawable d)
    {
        // Whether a wrapped drawable is present drives the animation: setting one starts it,
        // clearing it stops it.
        if (_drawable != d)
        {
            _drawable = d;
            invalidateSelf();
            if (_drawable == null)
                stop();
            else
                start();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (canvas == null)
        {
            return;
        }
        Drawable image = _drawable;
        Drawable background = _background;
        if (image == null && background == null)
            return;
        // The first draw while running starts the tick chain, because start cannot schedule
        // anything before the drawable has been drawn.
        if (_running && !_attached)
        {
            _attached = true;
            nextFrame();
        }
        Rect rc = getBounds();
        if (rc == null)
            return;
        // Content area after padding; nothing is drawn when the padding uses up all of it.
        int w = rc.width() - _left - _right;
        int h = rc.height() - _top - _bottom;
        if (w <= 0 || h <= 0)
            return;
        // Save and restore undo the translate and rotate below, so the canvas leaves in its
        // original state.
        int sc = canvas.save();
        if (background != null)
        {
            try
            {
                // The background is drawn at its own bounds, before and outside the translate and
                // rotate.
                background.draw(canvas);
            }
            catch (Throwable t)
            {
                // Background drawing errors are ignored
            }
        }
        // Skipping itself keeps a drawable that wraps itself from recursing.
        if (image != null && image != this)
        {
            Rect rcImage = image.getBounds();
            if (rcImage != null)
            {
                int imageW = rcImage.width();
                int imageH = rcImage.height();
                // Centers the image bounds in the padded area: bounds 100 wide with no padding and
                // a 40 wide image shift it by 30.
                canvas.translate(_left + (w - imageW)/2, _top + (h - imageH)/2);
                // The pivot is the center of the image's own bounds, so the image turns in place.
                canvas.rotate(_currentAngle, imageW*_pivotX + rcImage.left, imageH*_pivotY + rcImage.top);
                // Alpha applies only for this draw and is reset to 255 afterwards, which leaves
                // the image opaque for other users.
                image.setAlpha(_alpha);
                image.draw(canvas);
                image.setAlpha(255);
            }
        }
        canvas.restoreToCount(sc);
    }
    
    private void nextFrame()
    {
        // Cancelling first keeps at most one tick pending, whether this is called from draw, run,
        // start or setVisible.
        unscheduleSelf(this);
        // One-shot mode runs _frameCount steps. Repeat mode runs until the angle reaches the end,
        // with 0.01 of slack for float error; 9 degree steps reach 360 after 40 steps.
        if (_frameDuration > 0 && ((!_repeat && (_curFrame < _frameCount)) || (_repeat && (_currentAngle < _endAngle - 0.01f))))
        {
            _currentAngle += _incrementAngle;
            if (!_repeat)
                _curFrame++;
            scheduleSelf(this, SystemClock.uptimeMillis() + _frameDuration);
        }
        else
        {
            if (_repeat)
            {
                // Wraps to one step past the start, since in a full turn the start and end look
                // the same: after 360 comes 9, not 0.
                _currentAngle = _startAngle + _incrementAngle;
                scheduleSelf(this, SystemClock.uptimeMillis() + _frameDuration);
            }
            else
            {
                // Snaps to the exact end so float drift from the step does not show, then ends the
                // chain and tells the delegate.
                _currentAngle = _endAngle;
                _running = false;
                if (_delegate != null)
                    _delegate.animationDidFinish();
            }
        }
    }

    @Override
    public int getIntrinsicHeight()
    {
        // Size, opacity, padding and state come from the wrapped drawable, with 0 or false when
        // there is none.
        Drawable d = _drawable;
        return (d != null)?(d.getIntrinsicHeight()):0;
    }

    @Override
    public int getIntrinsicWidth()
    {
        Drawable d = _drawable;
        return (d != null)?(d.getIntrinsicWidth()):0;
    }
    
    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs)
    {
    }

    @Override
    public int getOpacity()
    {
        Drawable d = _drawable;
        return (d != null)?(d.getOpacity()):0;
    }

    @Override
    public boolean getPadding(Rect padding)
    {
        Drawable d = _drawable;
        return (d != null)?(d.getPadding(padding)):false;
    }

    @Override
    public boolean isStateful()
    {
        Drawable d = _drawable;
        return (d != null)?(d.isStateful()):false;
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Only stored here; draw applies it to the image on each frame.
        _alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter color)
    {
        Drawable d = _drawable;
        if (d != null)
            d.setColorFilter(color);
    }
    
    /**
     * No constant state, so this drawable cannot be recreated from one.
     */
    public Drawable.ConstantState getConstantState()
    {
        return null;
    }

    @Override
    public void invalidateDrawable(Drawable who)
    {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when)
    {
        // A child's request is redirected to this drawable's own tick at the given time, whatever
        // Runnable was passed.
        scheduleSelf(this, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what)
    {
        unscheduleSelf(this);
    }

    @Override
    public Drawable mutate()
    {
        Drawable d = _drawable;
        // Mutates the wrapped drawable once, and only when the base class mutated this instance.
        if (d != null && !_mutated)
        {            
            if (super.mutate() == this)
            {
                d.mutate();
                _mutated = true;
            }
        }
        return this;
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        // Only the background follows the bounds; the image keeps its own bounds and is centered
        // in draw.
        Drawable b = _background;
        if (b != null)
            b.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void run()
    {
        // Each tick repaints at the current angle and then advances; a tick after the image was
        // cleared stops the animation.
        if (_drawable != null)
        {
            invalidateSelf();
            nextFrame();
        }
        else
        {
            stop();
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart)
    {
        boolean changed = super.setVisible(visible, restart);
        // While running, stepping resumes when visibility actually changes or a restart is asked
        // for. Hiding only cancels the pending tick and leaves _running set.
        if (visible)
        {
            if (_running && (changed || restart))
                nextFrame();
        }
        else
        {
            unscheduleSelf(this);
        }
        return changed;
    }

    @Override
    public boolean isRunning()
    {
        return _running;
    }

    @Override
    public void start()
    {
        // Only a start from stopped does anything; before the first draw, stepping waits for draw.
        if (!_running)
        {
            _running = true;
            if (_attached)
                nextFrame();
        }
    }

    @Override
    public void stop()
    {
        // The delegate is told on every stop call, whether or not the animation was running.
        _running = false;
        if (_delegate != null)
            _delegate.animationDidFinish();
        unscheduleSelf(this);
    }
}
