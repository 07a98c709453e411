/*
 * Spinner that lets a listener veto or watch selection changes and can pass touches on to a
 * separate expanded button view. setSelection asks onSelecting first, and only when that returns
 * false does it apply the selection and report onSelected, while setSelectionEx skips the veto.
 * onTouchEvent tracks a press that began horizontally over the button and sends copies of the
 * events to it. Detaching clears the listener, the button and the touch state, so they must be set
 * again after reattaching.
 */
package com.seldezo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatSpinner;

public class SpinnerEx extends AppCompatSpinner {

    /**
     * Returning true from onSelecting cancels the change, and onSelected runs after the base
     * selection has been applied.
     */
    public interface SpinnerExEvents {
        boolean onSelecting(SpinnerEx view, int position);
        void onSelected(SpinnerEx view, int position);
    }

    private SpinnerExEvents events;
    private View expandedButton;
    /**
     * Holds the button's screen position and is allocated on the first touch, then reused.
     */
    private int[] buttonLocation;
    /**
     * Set only when a non-null button is assigned, and 0 until then.
     */
    private int touchSlop;
    /**
     * True from a DOWN that landed over the button until the next UP or CANCEL, and later MOVE and
     * UP events are forwarded only while it is set.
     */
    private boolean pressed;

    public SpinnerEx(Context context) {
        super(context);
    }

    /**
     * Lets callers holding a spinner that may be null skip their own null check.
     */
    public static void setEventsSafe(SpinnerEx spinner, SpinnerExEvents value) {
        if (spinner == null) {
            return;
        }

        spinner.setEvents(value);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        events = null;
        expandedButton = null;
        pressed = false;
        buttonLocation = null;
    }

    // Touches that start over the expanded button are forwarded to the button.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (expandedButton != null) {
            // Only the raw horizontal coordinate is compared, so the button is hit-tested as a
            // full-height column.
            int x = (int)event.getRawX();
            if (buttonLocation == null) {
                buttonLocation = new int[2];
            }

            // Read on every event, so a button that has moved since the last touch is still found.
            expandedButton.getLocationOnScreen(buttonLocation);
            boolean result = false;
            boolean inBounds = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: a button at screen x 100 with width 40 starts a press for a DOWN at
                    // x 120, but a DOWN at x 140 goes to the spinner.
                    if ((x >= buttonLocation[0]) && (x < (buttonLocation[0] + expandedButton.getWidth()))) {
                        pressed = true;
                        result = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    result = pressed;
                    if (result) {
                        // The band widens by touchSlop on both sides, so with slop 8 the example
                        // above accepts x from 92 through 147.
                        inBounds = (x >= (buttonLocation[0] - touchSlop)) && (x < (buttonLocation[0] + expandedButton.getWidth() + touchSlop));
                    }

                    // The press ends only after this UP has been forwarded below.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        pressed = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // CANCEL is forwarded only if a press was in progress.
                    result = pressed;
                    pressed = false;
                    break;
            }

            if (result) {
                View button = expandedButton;
                // Works on a copy so setLocation leaves the original event untouched for super,
                // and the copy is recycled after dispatch.
                MotionEvent buttonEvent = MotionEvent.obtain(event);
                if (inBounds) {
                    // Coordinates are in the button's own space: the centre keeps it pressed, and
                    // a point twice the slop beyond its top-left corner makes it treat the touch
                    // as outside.
                    buttonEvent.setLocation(button.getWidth() / 2, button.getHeight() / 2);
                } else {
                    buttonEvent.setLocation(-touchSlop * 2, -touchSlop * 2);
                }

                result = button.dispatchTouchEvent(buttonEvent);
                buttonEvent.recycle();
            }

            // An event the button did not consume falls through to the spinner's own handling.
            if (result) {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    public void setEvents(SpinnerExEvents value) {
        events = value;
    }

    public void setExpandedButton(View value) {
        if (value != null) {
            // The slop comes from the button's context and is read once per assignment.
            touchSlop = ViewConfiguration.get(value.getContext()).getScaledTouchSlop();
        }

        expandedButton = value;
    }

    @Override
    public void setSelection(int value) {
        // A local copy makes both callbacks use the same listener.
        SpinnerExEvents events = this.events;
        boolean suppress = false;
        if (events != null) {
            suppress = events.onSelecting(this, value);
        }

        if (!suppress) {
            super.setSelection(value);
            if (events != null) {
                events.onSelected(this, value);
            }
        }
    }

    /**
     * Skips onSelecting, so this change cannot be vetoed, but onSelected still fires.
     */
    public void setSelectionEx(int value) {
        super.setSelection(value);
        if (events != null) {
            events.onSelected(this, value);
        }
    }

    public SpinnerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
