/*
 * Handles double taps by stepping the attacher's zoom around the tap point, and turns confirmed
 * single taps into photo-relative or view-relative tap callbacks on the attacher's listeners.
 */
package com.seldezo.ui.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

class DefaultOnDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private PhotoViewAttacher attacher;

    public DefaultOnDoubleTapListener(PhotoViewAttacher attacher) {
        setAttacher(attacher);
    }

    /**
     * Allows the listener to update a reference to the attacher
     */
    private void setAttacher(PhotoViewAttacher newAttacher) {
        this.attacher = newAttacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Without an attacher the event is not consumed, so other handlers may still act on it.
        if (null == this.attacher) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the scaling calls is swallowed, and the double
        // tap still counts as handled.
        try {
            float scale = attacher.getScale();
            float x = e.getX();
            float y = e.getY();

            // Zoom steps from below medium to medium, from medium up to maximum to maximum, and
            // from maximum or above back to minimum. With min 1, medium 1.75, max 3 and scale 2,
            // the next level is 3.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException e2) {
            // Ignored
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PhotoViewAttacher attacher = this.attacher;
        if (attacher == null) {
            return false;
        }

        ImageView imageView = attacher.getImageView();
        if (attacher.getOnPhotoTapListener() != null) {
            final RectF displayRect = attacher.getDisplayRect();
            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {

                    // The tap becomes a 0..1 fraction of the displayed image: left 100, width 400
                    // and x 300 give 0.5.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    // A tap on the photo returns here and skips the view-tap listener. A tap
                    // outside the photo falls through to it.
                    return true;
                } else {
                    attacher.getOnPhotoTapListener().onOutsidePhotoTap();
                }
            }
        }
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }

        // Returns false even after the listeners have been notified.
        return false;
    }

}
