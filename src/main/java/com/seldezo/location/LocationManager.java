package com.seldezo.location;

import android.content.Context;

import java.util.concurrent.Future;

/**
 * Location fixes for the callbacks registered with it; tracking runs while any is registered.
 */
public interface LocationManager {

	Future<Boolean> registerUpdateEvents(LocationManagerCallback callback);

	Future<Boolean> registerUpdateEvents(LocationManagerCallback callback, LocationManagerConfiguration configuration);

	Future<Boolean> unregisterUpdateEvents(LocationManagerCallback callback);

	boolean isTracking();

	/**
	 * The last fix of the running tracker, or null.
	 */
	GeoLocation getLocation();

	/**
	 * The last fix the system knows, tracking or not.
	 */
	GeoLocation getLastKnownLocation(Context context);

	/**
	 * Restarts tracking after the location permissions changed.
	 */
	void checkPermissions();
}
