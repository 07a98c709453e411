package com.seldezo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * Extends the platform flipper to wrap out-of-range child indexes and to notify an optional
 * listener before and after each switch. It can remember the focused child of each page and
 * restore it when focus is requested without a previous rect. Exceptions from the framework's
 * attach and detach are swallowed, and the flipping is stopped when detach fails.
 */
public class ViewFlipper extends android.widget.ViewFlipper {

    public ViewFlipper(Context context) {
        super(context);
    }

    public ViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Optional listener; while it is null, no switch callbacks fire.
     */
    private ViewFlipperEvents _events;

    public void setEvents(ViewFlipperEvents value) {
        _events = value;
    }

    @Override
    public void setDisplayedChild(int displayedChild) {
        // Wraps the requested index the same way the framework does.
        if (displayedChild >= getChildCount()) {
            // With three children, a request for index 3 becomes 0 and a request for -1 becomes 2.
            displayedChild = 0;
        } else if (displayedChild < 0) {
            displayedChild = getChildCount() - 1;
        }
        int oldIndex = getDisplayedChild();
        // Before switching, the outgoing page's direct focused child is recorded, but only when
        // focus management is on and the index really changes.
        if (_lastFocused != null && displayedChild != oldIndex) {
            View oldView = getChildAt(getDisplayedChild());
            if (oldView instanceof ViewGroup) {
                _lastFocused.put(oldView, ((ViewGroup) oldView).getFocusedChild());
            }
        }
        // Held in a local so that the same listener gets both the before and the after callbacks.
        ViewFlipperEvents events = _events;
        if (events != null) {
            events.onBeforeChildHidden(oldIndex);
            events.onBeforeChildDisplayed(displayedChild);
        }
        try {
            super.setDisplayedChild(displayedChild);
        } catch (Throwable ignored) {
        }
        // Because exceptions from the switch are swallowed, the after callbacks fire only when the
        // target index actually took effect.
        if (getDisplayedChild() == displayedChild && events != null) {
            events.onAfterChildHidden(oldIndex);
            events.onAfterChildDisplayed(displayedChild);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException ignored) {
            stopFlipping();
        }
        if (_lastFocused != null) {
            // The remembered views are dropped on detach so the map stops referencing them.
            _lastFocused.clear();
        }
    }

    @Override
    public void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (IllegalArgumentException ignored) {
        }
    }

    // When focus is requested without a previously focused rect, focus goes back to the view
    // that was last focused in the displayed child, if focus management is enabled.

    private HashMap<View, View> _lastFocused;

    /**
     * Enabling keeps any existing map, while disabling discards it together with every remembered
     * view.
     */
    public void enableFocusManagement(boolean value) {
        if (value) {
            if (_lastFocused == null) {
                _lastFocused = new HashMap<View, View>();
            }
        } else {
            _lastFocused = null;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect prev) {
        boolean scroll = false;
        if (_lastFocused != null) {
            // A restore is tried only when no previous rect is given. If nothing is stored or the
            // stored view refuses focus, the normal framework search runs instead.
            if (prev == null) {
                View anchor = getChildAt(getDisplayedChild());
                if (anchor != null) {
                    View focus = _lastFocused.get(anchor);
                    if (focus != null) {
                        scroll = focus.requestFocus();
                    }
                }
            }
            if (!scroll) {
                scroll = super.requestFocus(direction, prev);
            }
            return scroll;
        }
        return super.requestFocus(direction, prev);
    }

}
