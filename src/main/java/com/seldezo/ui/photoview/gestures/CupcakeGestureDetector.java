/*
 * Turns single-pointer touch events into drag and fling callbacks on an OnGestureListener.
 * ACTION_DOWN starts a VelocityTracker and records the touch point. ACTION_MOVE reports drags only
 * once movement reaches the system touch slop, then reports deltas from the last reported point.
 * ACTION_UP computes a velocity and reports a fling if it is fast enough, and both UP and CANCEL
 * recycle the tracker. onDrag and onFling are called without a null check, so a listener must be
 * set before any drag starts; getActiveX and getActiveY are overridable hooks for choosing the
 * coordinates.
 */
package com.seldezo.ui.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.seldezo.client.core.Log;

public class CupcakeGestureDetector implements GestureDetector {

    /**
     * Last touch point. It is set on down and on each reported drag, so deltas stay measured from
     * the down point until the slop is crossed.
     */
    float mLastTouchX;
    float mLastTouchY;
    /**
     * Both thresholds come from ViewConfiguration already scaled for screen density, so they are
     * in pixels.
     */
    final float mTouchSlop;
    final float mMinimumVelocity;
    /**
     * Non-null only between a DOWN and the following UP or CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    protected OnGestureListener mListener;

    public CupcakeGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.mListener = listener;
    }

    public float getActiveX(MotionEvent ev) {
        return ev.getX();
    }

    public float getActiveY(MotionEvent ev) {
        return ev.getY();
    }

    @Override
    public boolean isScaling() {
        // This detector never reports scaling; it handles one pointer only.
        return false;
    }

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(ev);
                } else {
                    Log.write("Velocity tracker is null");
                }

                mLastTouchX = getActiveX(ev);
                mLastTouchY = getActiveY(ev);
                mIsDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                // The slop test uses the total distance since the down point. With slop 8, dx 6
                // and dy 6 the distance is about 8.49, so dragging starts and that whole movement
                // is reported.
                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }

                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;

                    // Moves are fed to the tracker only while dragging, so velocity reflects the
                    // drag itself.
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsDragging) {
                    if (null != mVelocityTracker) {
                        mLastTouchX = getActiveX(ev);
                        mLastTouchY = getActiveY(ev);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(ev);
                        // Units of 1000 give velocities in pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker
                                .getYVelocity();

                        // If the velocity is greater than minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            // The fling starts from the lift-off point, with both velocity
                            // components negated.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
        }

        // Every event is reported as consumed, whatever its action.
        return true;
    }
}
