package com.seldezo.ui.photoview.gestures;

/**
 * Receives the drags, flings and pinches found by a {@link GestureDetector}.
 */
public interface OnGestureListener {

    /** The finger moved by (dx, dy) pixels while dragging. */
    void onDrag(float dx, float dy);

    /**
     * The drag ended with a fling at (startX, startY). The velocities are in pixels per second and
     * point the way the content should move, which is against the finger.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /** A pinch changed the scale by scaleFactor around (focusX, focusY). */
    void onScale(float scaleFactor, float focusX, float focusY);
}
