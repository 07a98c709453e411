package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Children are slid in or out from an edge. A hidden child becomes GONE or INVISIBLE depending on
 * hideMode.
 */
public class SlidingFrameLayout extends FrameLayoutEx {
    /**
     * FrameLayout that shows and hides its children with animation
     */

    public SlidingFrameLayout(Context context) {
        this(context, null);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Define view visibility
     * @param index index of child view in parent view
     * @param visible desired visibility
     */
    public void setChildVisible(int index, boolean visible) {
        // An index outside 0..childCount-1 is ignored silently, and the same holds in
        // isChildVisible and animateChild.
        if (index >= 0 && index < getChildCount()) {
            setViewVisible(getChildAt(index), visible);
        }
    }

    /**
     * Check if view is visible
     * @param index index of child view in parent view
     * @return true if view is visible
     */
    public boolean isChildVisible(int index) {
        return index >= 0 && index < getChildCount() && getChildAt(index).getVisibility() == VISIBLE;
    }

    /**
     * Define view visibility
     * @param view target view
     * @param visible desired visibility
     */
    public void setViewVisible(View view, boolean visible) {
        if (view != null) {
            // Any running slide is dropped first, so it does not keep playing over the state that
            // is set at once.
            view.clearAnimation();
            view.setAnimation(null);
            // With hideMode true a hidden child is GONE and frees its space; otherwise it is
            // INVISIBLE and keeps its space.
            view.setVisibility(visible ? VISIBLE : hideMode ? GONE : INVISIBLE);
        }
    }

    /**
     * Start view animation
     * @param index index of child view in parent view
     * @param visible desired visibility
     * @param side desired direction of animation
     */
    public void animateChild(int index, boolean visible, Side side) {
        animateChild(index, visible, side, null);
    }

    /**
     * Start view animation
     * @param view target view
     * @param visible desired visibility
     * @param side desired direction of animation
     */
    public void animateView(View view, boolean visible, Side side) {
        animateView(view, visible, side, null);
    }

    /**
     * Start view animation
     * @param index index of child view in parent view
     * @param visible desired visibility
     * @param side desired direction of animation
     * @param onEnd this action will be performed after animation ends
     */
    public void animateChild(int index, boolean visible, Side side, Runnable onEnd) {
        if (index >= 0 && index < getChildCount()) {
            animateView(getChildAt(index), visible, side, onEnd);
        }
    }

    /**
     * Start view animation
     * @param view target view
     * @param visible desired visibility
     * @param side desired direction of animation
     * @param onEnd this action will be performed after animation ends
     */
    public void animateView(View view, boolean visible, Side side, Runnable onEnd) {
        // Nothing happens when the view is already in the target state. onEnd is not run in that
        // case.
        if (view == null || (view.getVisibility() == VISIBLE) == visible) {
            return;
        }

        Animation ani = null;

        // side must not be null, because switching on a null enum throws NullPointerException.
        // NONE leaves ani null, so the change is instant.
        switch (side) {

            case TOP: {
                // Offsets are fractions of the view's own height. With a height of 200 px, showing
                // starts at y = -200 and ends at 0; hiding runs the other way.
                ani = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, visible ? -1 : 0,
                        Animation.RELATIVE_TO_SELF, visible ? 0 : -1
                );
                break;
            }

            case BOTTOM: {
                ani = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, visible ? 1 : 0,
                        Animation.RELATIVE_TO_SELF, visible ? 0 : 1
                );
                break;
            }

            case RIGHT: {
                ani = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, visible ? 1 : 0,
                        Animation.RELATIVE_TO_SELF, visible ? 0 : 1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0
                );
                break;
            }

            case LEFT: {
                ani = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, visible ? -1 : 0,
                        Animation.RELATIVE_TO_SELF, visible ? 0 : -1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0
                );
                break;
            }
        }

        if (ani != null) {
            ani.setInterpolator(new DecelerateInterpolator());
            ani.setDuration(duration);
            // The view is not held at the final animation frame. Its position afterwards comes
            // only from layout and the visibility already set.
            ani.setFillAfter(false);
            if (onEnd != null) {
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationRepeat(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onEnd.run();
                    }
                });
            }
        }

        // The animation is attached before visibility changes, so the parent keeps drawing a
        // hiding child until the slide ends.
        view.setAnimation(ani);
        view.setVisibility(visible ? VISIBLE : hideMode ? GONE : INVISIBLE);

        if (ani == null && onEnd != null) {
            // Without an animation, onEnd runs synchronously before this method returns.
            onEnd.run();
        }
    }

    /**
     * Define animation side
     */
    public enum Side {
        /**
         * Default (none)
         */
        NONE,
        /**
         * Left side
         */
        LEFT,
        /**
         * Top side
         */
        TOP,
        /**
         * Right side
         */
        RIGHT,
        /**
         * Bottom side
         */
        BOTTOM
    }

    /**
     * Set view to show up or to go away
     * @param hideMode <code>true</code> to completely hide view from displaying or view will just be transparent
     */
    public void setHideMode(boolean hideMode) {
        this.hideMode = hideMode;
    }

    /**
     * Set listener that delegates onTouch to container
     * @param listener listener
     */
    public void setDispatchTouchEventListener(OnTouchListener listener) {
        touchListener = listener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setDuration(int duration) {
        // Negative durations are clamped to 0.
        this.duration = duration < 0 ? 0: duration;
    }

    // Drop touch listener on detaching from window
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, touches are no longer forwarded and the listener is not held.
        touchListener = null;
    }

    // Delegate touched event to container
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener that returns true consumes the event, and children never receive it.
        if (touchListener != null && touchListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean hideMode;
    private OnTouchListener touchListener;
    private int duration = DEFAULT_DURATION;

    /**
     * Slide duration in milliseconds.
     */
    private static final int DEFAULT_DURATION = 100;
}
