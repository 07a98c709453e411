package com.seldezo.ui.photoview.gestures;

import android.view.MotionEvent;

/**
 * Finds drags and flings (and, for detectors that support it, pinches) in a stream of touch events.
 */
public interface GestureDetector {

    /** Feeds one touch event; returns whether it was used. */
    boolean onTouchEvent(MotionEvent ev);

    /** Whether a pinch is in progress. */
    boolean isScaling();

    /** Whether the current touch has moved far enough to count as a drag. */
    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
