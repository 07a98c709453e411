package com.seldezo.platform.location

import android.content.Context
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.PowerManager
import com.seldezo.di.ForegroundScope
import com.seldezo.location.GeoLocation
import com.seldezo.location.LocationManagerError
import com.seldezo.location.LocationManagerTracker
import com.seldezo.location.LocationManagerTrackerFactory
import com.seldezo.util.Runner
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Makes trackers that use Play Services locations where they are available and the platform
 * location providers otherwise.
 */
class LocationManagerTrackerFactoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    @ForegroundScope private val uiRunner: Lazy<Runner>,
    private val logger: Logger,
    private val permissions: Lazy<Permissions>,
    private val powerManager: PowerManager,
) : LocationManagerTrackerFactory {
    override fun create(
        powerSaving: Boolean,
        onLocationAvailable: (GeoLocation) -> Unit,
        onLocationError: (LocationManagerError) -> Unit,
    ): LocationManagerTracker = LocationManagerTrackerImpl(
        powerSaving, context, uiRunner.get(), logger, permissions.get(), powerManager, onLocationAvailable, onLocationError
    )
}
