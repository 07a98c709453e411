package com.seldezo.client.core;

import com.seldezo.location.GeoLocation;

/**
 * Gets each location that the location listener picked, after it was sent to the server.
 */
public interface LocationUpdateObserver {
	void onLocationChanged(GeoLocation location);
}
