package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.seldezo.R;

/**
 * Class with animated visibility and size
 */
public class SlidingLinearLayout extends LinearLayout {

    /**
     * Layout whose width or height is resized on each timer tick between 0 and its wrap-content
     * size, so surrounding views really reflow during the animation.
     */
    public SlidingLinearLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public SlidingLinearLayout(Context context, AttributeSet attrs, int defaultStyleId) {
        super(context, attrs);
        readAttributes(context, attrs, defaultStyleId);
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int defaultStyleId) {
        // This thread is recorded at construction. setVisibility and animateVisibility called from
        // any other thread are re-posted to the view's queue.
        threadId = Thread.currentThread().getId();
        if (attributeSet == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.SlidingLinearLayout, defaultStyleId, 0);
        if (a == null) {
            return;
        }
        animate = a.getBoolean(R.styleable.SlidingLinearLayout_slidingLinearLayoutAnimate, true);
        vertical = !a.getBoolean(R.styleable.SlidingLinearLayout_slidingLinearLayoutHorizontal, false);
        animationDuration =
                a.getInteger(R.styleable.SlidingLinearLayout_slidingLinearLayoutAniDuration, DEFAULT_DURATION);
        // Negative durations are clamped to 0.
        if (animationDuration < 0) {
            animationDuration = 0;
        }
        a.recycle();
    }

    /**
     * Setup view to the target size
     * @param measuredSize view width if side is horizontal or height if side is vertical
     */
    private void applySize(int measuredSize) {
        if (vertical) {
            setViewHeight(measuredSize);
        } else {
            setViewWidth(measuredSize);
        }
    }

    /**
     * Cancel running animation
     */
    private void cancelAnimation() {
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        // Cancelling restores the saved layout size and still runs the pending endAction once,
        // then clears it.
        applySize(vertical ? savedHeight : savedWidth);
        animatingIn = animatingOut = false;
        if (endAction != null) {
            endAction.run();
        }
        endAction = null;
    }

    /**
     * Calculate size for view to wrap content
     */
    private void captureMeasuredSize() {
        UiHelper.measureWrapContent(this);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * Get parent list view
     * @return parent list view or null
     */
    private ListViewEx findListView() {
        return findListParent(this);
    }

    /**
     * Get parent list view (static)
     * @return parent list view or null
     */
    @SuppressWarnings("StaticMethodOnlyUsedInOneClass")
    private static ListViewEx findListParent(View target) {
        // Walks up the ancestors and stops at the first parent that is not a ViewGroup. It returns
        // null when no ListViewEx is found.
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        if (parent instanceof ListViewEx) {
            return (ListViewEx)parent;
        }
        return findListParent((View)parent);
    }

    /**
     * Request layout after changing size of child view
     */
    private void relayout() {
        requestLayout();
    }

    /**
     * Ask parent to relayout after change of child size or visibility.
     * Layout requests of the parent list view, if any, are suppressed meanwhile
     */
    private void relayoutParent() {
        ListViewEx listView = findListView();
        if (listView != null) {
            // List layout requests are suppressed while every sibling requests layout. One
            // invalidate follows instead.
            listView.setIgnoreRequestLayout(true);
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)parent).getChildCount(); i++) {
                ((ViewGroup)parent).getChildAt(i).requestLayout();
            }
        }
        if (listView != null) {
            listView.setIgnoreRequestLayout(false);
            listView.invalidate();
        }
    }

    /**
     * Saved layout width and height
     */
    private int savedWidth;
    private int savedHeight;

    /**
     * Sizes has been saved during first attaching to window
     */
    private boolean sizesSaved;

    /**
     * @param width new view width
     */
    public void setViewWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // No relayout if the size is unchanged or there are no layout params yet.
        if (params != null && params.width != width) {
            params.width = width;
            relayout();
        }
    }

    /**
     * @param height new view height
     */
    public void setViewHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            relayout();
        }
    }

    /**
     * Update internal vars for layout (not animation)
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only the first params seen are kept as the full size restored after animations. They may
        // be WRAP_CONTENT or MATCH_PARENT rather than pixels.
        if (!sizesSaved) {
            sizesSaved = true;
            savedWidth = params == null ? LayoutParams.WRAP_CONTENT : params.width;
            savedHeight = params == null ? LayoutParams.WRAP_CONTENT : params.height;
        }
    }

    private void setVisibilityEx(int value) {
        // With the flag set, setVisibility skips cancelAnimation. Without it, showing would cancel
        // the animation being set up.
        settingVisibility = true;
        setVisibility(value);
        settingVisibility = false;
    }

    /**
     * Flag that prevents cancelling the animation when visibility is set internally
     */
    private boolean settingVisibility;

    /** Flag to show that increasing size animation is running */
    private boolean animatingIn;

    /** Flag to show that decreasing size animation is running */
    private boolean animatingOut;

    /**
     * Animation timer. Its presence means that animation is running
     */
    private CountDownTimer animationTimer;

    /**
     * Target action to be performed on animation end
     */
    private Runnable endAction;

    /**
     * Calculated view width aka width when it's fully shown with wrapped content
     */
    private int measuredWidth;

    /**
     * Calculated view height aka height when it's fully shown with wrapped content
     */
    private int measuredHeight;

    /**
     * Indicates whether animation is enabled
     */
    private boolean animate = true;

    /**
     * Indicates whether animation direction is top/bottom (true) or left/right (false)
     */
    private boolean vertical = true;

    private int animationDuration = DEFAULT_DURATION;

    private long threadId;

    // Save view width/height during first attach to Window
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!sizesSaved) {
            sizesSaved = true;
            ViewGroup.LayoutParams params = getLayoutParams();
            savedWidth = params == null ? LayoutParams.WRAP_CONTENT : params.width;
            savedHeight = params == null ? LayoutParams.WRAP_CONTENT : params.height;
        }
    }

    // cancel animation on detaching
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    public void setVisibility(final int visibility) {
        if (threadId != Thread.currentThread().getId()) {
            post(() -> setVisibility(visibility));
            return;
        }
        if (settingVisibility) {
            super.setVisibility(visibility);
            return;
        }
        // An outside visibility change stops any running animation, which also runs its endAction.
        cancelAnimation();
        super.setVisibility(visibility);
    }

    /**
     * Change view visibility and animate it
     * This method does not start a new animation if the view already has
     * the target visibility or is already animating towards it
     *
     * @param visible target visibility
     * @param animate execute animation or set default visibility without animation
     * @param endAction perform this action on animation end
     */
    public void animateVisibility(final boolean visible, final boolean animate, final Runnable endAction) {
        if (threadId != Thread.currentThread().getId()) {
            post(() -> animateVisibility(visible, animate, endAction));
            return;
        }
        if (animate && this.animate) {
            // Entered while animating, or when the current visibility differs from the target.
            if (animatingIn || animatingOut || (super.getVisibility() == VISIBLE) != visible) {
                // A new animation starts unless one is already running toward the same target.
                if (!animatingIn && !animatingOut || !(visible == animatingIn)) {
                    cancelAnimation();
                    captureMeasuredSize();
                    // start new animation
                    this.endAction = endAction;
                    if (visible) {
                        // A showing animation starts from size 0 before the view becomes visible.
                        applySize(0);
                        setVisibilityEx(VISIBLE);
                    }
                    animatingIn = visible;
                    animatingOut = !visible;
                    // Ticks every 10 ms, so the default 250 ms gives about 25 size steps.
                    animationTimer = new CountDownTimer(animationDuration, 10) {
                        private final DecelerateInterpolator interpolator = new DecelerateInterpolator(2.0f);

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Callbacks from a timer that has since been replaced are ignored.
                            if (animationTimer != this) {
                                return;
                            }
                            // Progress eased as 1-(1-t)^4. With 250 ms and 125 ms left, t = 0.5
                            // and r = 0.9375; a measured height of 200 gives 187 px when growing.
                            float r = interpolator.getInterpolation(
                                    (animationDuration - (float)millisUntilFinished) / animationDuration);
                            int a = vertical ? measuredHeight : measuredWidth;
                            applySize((int)((animatingIn ? r : 1 - r) * a));
                        }

                        @Override
                        public void onFinish() {
                            if (animationTimer != this) {
                                return;
                            }
                            animationTimer = null;
                            if (!visible) {
                                setVisibilityEx(GONE);
                            } else {
                                // A finished show restores the saved size, such as WRAP_CONTENT,
                                // not the measured pixels. A finished hide ends GONE.
                                applySize(vertical ? savedHeight : savedWidth);
                            }
                            animatingIn = false;
                            animatingOut = false;
                            // Cleared before running, so cancelAnimation called from inside
                            // endAction does not run it twice.
                            SlidingLinearLayout.this.endAction = null;
                            if (endAction != null) {
                                endAction.run();
                            }
                        }
                    };
                    animationTimer.start();
                    return;
                }
                // Ignore animation of the same target visibility
                if (visible) {
                    captureMeasuredSize();
                }
                // The running animation keeps its own endAction; this new one runs immediately.
                if (endAction != null) {
                    endAction.run();
                }
                return;
            }
            // Ignore animation to the same visibility
            if (visible) {
                captureMeasuredSize();
                applySize(vertical ? savedHeight : savedWidth);
            }
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        // This path stops the timer without running the previous endAction, unlike
        // cancelAnimation.
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        animatingIn = animatingOut = false;
        this.endAction = null;
        applySize(vertical ? savedHeight : savedWidth);
        // Without animation, hidden always means GONE.
        setVisibilityEx(visible ? VISIBLE : GONE);
        if (endAction != null) {
            endAction.run();
        }
    }

    public void setDuration(int duration) {
        animationDuration = duration < 0 ? 0 : duration;
    }

    /**
     * Default animation duration
     */
    private static final int DEFAULT_DURATION = 250;

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

}
