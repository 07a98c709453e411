package com.seldezo.location;

public interface LocationManagerCallback {

	void onLocationManagerLocation(GeoLocation location);

	void onLocationManagerError(LocationManagerError error);
}
