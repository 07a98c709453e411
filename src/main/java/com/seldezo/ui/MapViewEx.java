/*
 * Extends the Maps MapView to report single taps, double taps and long presses through a
 * GestureDetector that is created on each window attach. It also reports the first layout after
 * each attach through MapViewExEvents. A listener set with setEvents receives both kinds of call,
 * and a tap handler returning true keeps that touch from reaching the map.
 */
package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

public class MapViewEx extends MapView {
	public interface MapViewExEvents {
		boolean onMapTap(float x, float y, boolean isDoubleTap);
		boolean onMapLongPress(float x, float y);
		void onMapLaidOut();
	}

	public MapViewEx(Context context) {
		super(context);
	}

	public MapViewEx(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MapViewEx(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
	}

	public MapViewEx(Context context, GoogleMapOptions googleMapOptions) {
		super(context, googleMapOptions);
	}

	@Override
	public boolean isLaidOut() {
		return laidOut;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A consumed gesture is marked as cancelled and is not passed on to the map.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent motionEvent) {
				return events != null && events.onMapTap(motionEvent.getX(), motionEvent.getY(), false);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent motionEvent) {
				// onDoubleTapEvent may be called for each event within the double tap, so the
				// handler can run more than once per double tap.
				return events != null && events.onMapTap(motionEvent.getX(), motionEvent.getY(), true);
			}

			@Override
			public void onLongPress(MotionEvent motionEvent) {
				if (events != null) {
					events.onMapLongPress(motionEvent.getX(), motionEvent.getY());
				}
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared so that the next layout after reattaching raises onMapLaidOut again.
		laidOut = false;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Only the first layout after each attach notifies the listener; later layouts pass
		// through.
		if (!laidOut) {
			laidOut = true;
			if (events != null) {
				events.onMapLaidOut();
			}
		}
	}

	public MapViewExEvents getEvents() {
		return events;
	}

	public void setEvents(MapViewExEvents events) {
		this.events = events;
	}

	private boolean laidOut;
	private GestureDetector gestureDetector;
	private MapViewExEvents events;
}
