/*
 * Shows a gallery image and enables pinch-zoom through a PhotoViewAttacher only while four
 * conditions hold: the view is attached to a window, it is marked active, and the superclass flags
 * largeImage and shown are set. Each event that can change one of these conditions calls
 * updateAttacher, which builds or tears down the attacher to match. These events are window attach
 * and detach, a size change, a new drawable, and setActive. Taps and zoom transitions go to an
 * optional GalleryImageViewEvents listener, and updateZoomState turns the attacher's zoom state
 * into start, end or change callbacks.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.seldezo.ui.photoview.PhotoViewAttacher;

public class GalleryImageView extends HistoryImageView
		implements PhotoViewAttacher.OnViewTapListener, PhotoViewAttacher.OnScaleChangeListener {

	/**
	 * Set only through setActive and cleared by reset; it is one of the four conditions that gate
	 * zooming.
	 */
	private boolean active;
	private boolean attached;
	private PhotoViewAttacher attacher;
	private GalleryImageViewEvents events;
	/**
	 * Last zoom state reported to the listener; comparing against it lets updateZoomState send
	 * start and end exactly once per transition.
	 */
	private boolean zoomed;

	public GalleryImageView(Context context) {
		super(context);
		setupScaleType();
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupScaleType();
	}

	public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupScaleType();
	}

	private void updateAttacher() {
		// All four flags must be true. For example, if the view is attached and active but shown
		// is false, the attacher is removed.
		if (attached && active && largeImage && shown) {
			attachPhotoView();
		} else {
			detachPhotoView();
		}
	}

	private void attachPhotoView() {
		// Makes repeated calls harmless, so a second call cannot stack a second attacher on the
		// same view.
		if (attacher != null) {
			return;
		}
		// Starts from a plain fit-center layout with no leftover matrix before the attacher takes
		// over the image.
		setScaleType(ScaleType.FIT_CENTER);
		setImageMatrix(null);
		attacher = new PhotoViewAttacher(this);
		// Zoom is limited to 1x through 9x, with 3x as the middle step; setScale(1) opens the
		// image unzoomed.
		attacher.setMinimumScale(1);
		attacher.setMaximumScale(9);
		attacher.setMediumScale(3);
		attacher.setScale(1);
		attacher.setOnScaleChangeListener(this);
		attacher.setOnViewTapListener(this);
	}

	private void detachPhotoView() {
		if (attacher == null) {
			return;
		}
		attacher.cleanup();
		attacher = null;
		// Restores the plain fit-center layout so the image does not stay at the attacher's last
		// zoomed matrix.
		setScaleType(ScaleType.FIT_CENTER);
		setImageMatrix(null);
		// Once the attacher is gone, updateZoomState can only report "not zoomed", so an active
		// zoom is ended here and the listener hears it once.
		if (zoomed) {
			zoomed = false;
			if (events != null) {
				events.onZoomEnded(this);
			}
		}
	}

	private void setupScaleType() {
		setScaleType(ScaleType.FIT_CENTER);
	}

	// com.seldezo.ui.photoview.PhotoViewAttacher.OnScaleChangeListener

	@Override
	public void onScaleChange(float scaleFactor, float focusX, float focusY) {
	}

	// com.seldezo.ui.HistoryImageView

	@Override
	public void onPendingImage(String id) {
		if (events != null) {
			events.onPendingImage(this, id);
		}
	}

	// android.view.View

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		updateAttacher();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		updateAttacher();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Drops the existing attacher so that, if conditions still hold, a fresh one is built for
		// the new dimensions.
		detachPhotoView();
		updateAttacher();
	}

	// com.seldezo.ui.photoview.PhotoViewAttacher.OnViewTapListener

	@Override
	public void onViewTap(View view, float x, float y) {
		if (events != null) {
			events.onTapped(this);
		}
	}

	// android.widget.ImageView

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Removes the attacher before the drawable changes so the new image is not shown through
		// the old zoom matrix; updateAttacher then re-enables zoom if allowed.
		detachPhotoView();
		super.setImageDrawable(drawable);
		updateAttacher();
	}

	// com.seldezo.ui.GalleryImageView

	@Override
	public void reset() {
		super.reset();
		// After reset no callbacks are delivered until setEvents is called again, and zoom stays
		// off until setActive(true).
		active = false;
		events = null;
	}

	public void setActive(boolean value) {
		active = value;
		updateAttacher();
	}

	public void setEvents(GalleryImageViewEvents value) {
		events = value;
	}

	@Override
	public void updateZoomState() {
		// With no attacher, the view always counts as not zoomed.
		boolean newZoomed = (attacher != null) ?
			attacher.isZoomed() : false;
		// A change from false to true fires onZoomStarted and from true to false fires
		// onZoomEnded; staying zoomed fires onZoomChanged, and staying unzoomed fires nothing.
		if (zoomed != newZoomed) {
			zoomed = newZoomed;
			if (events != null) {
				if (newZoomed) {
					events.onZoomStarted(this);
				} else {
					events.onZoomEnded(this);
				}
			}
		} else if (zoomed) {
			if (events != null) {
				events.onZoomChanged(this);
			}
		}
	}

	public static interface GalleryImageViewEvents {
		public void onZoomEnded(GalleryImageView image);
		public void onPendingImage(GalleryImageView image, String fileName);
		public void onZoomStarted(GalleryImageView image);
		public void onZoomChanged(GalleryImageView image);
		public void onTapped(GalleryImageView image);
	}

}
