/*
 * Checkbox with two optional hooks: a click handler that can take a click before the normal
 * toggle, and a listener told after each visibility change.
 */
package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckBoxEx extends AppCompatCheckBox {
    private CheckBoxExEvents events;
    private CheckBoxExVisibilityEvents visibilityEvents;

    public CheckBoxEx(Context context) {
        super(context);
    }

    public CheckBoxEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEvents(CheckBoxExEvents e) {
        events = e;
    }

    public void setVisibilityEvents(CheckBoxExVisibilityEvents e) {
        visibilityEvents = e;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The click handler is dropped on detach and must be set again after reattaching; the
        // visibility listener is kept.
        events = null;
    }

    @Override
    public boolean performClick() {
        CheckBoxExEvents e = events;
        // A true return takes the click, so the box is not toggled and no click listener runs.
        if ((e != null) && e.onClick(this)) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        final CheckBoxExVisibilityEvents vis = visibilityEvents;
        if (vis != null) {
            // Notified after the base class has applied the new visibility.
            vis.onVisibilityChanged(this, visibility);
        }
    }

    // Nested classes

    public interface CheckBoxExEvents {
        boolean onClick(CheckBoxEx cb);
    }

    public interface CheckBoxExVisibilityEvents {
        void onVisibilityChanged(CheckBoxEx cb, int visibility);
    }
}
