package com.seldezo.ui.locationtracking

import com.seldezo.ui.viewmodel.ViewModelEnvironment

/** What the location access screen needs of the app. */
interface LocationTrackingEnvironment : ViewModelEnvironment {
    fun isLocationPermissionGranted(): Boolean

    /** Location can be tracked: the permission is granted and the account shares locations. */
    fun isLocationTrackingEnabled(): Boolean

    /** Called once the permission has been granted while the screen showed. */
    fun onLocationPermissionGranted()

    /** Asks the user for access to the precise location. */
    fun requestLocationPermission()
}
