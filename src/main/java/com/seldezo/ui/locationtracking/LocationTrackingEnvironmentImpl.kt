package com.seldezo.ui.locationtracking

import android.Manifest
import com.seldezo.accounts.Accounts
import com.seldezo.core.Permissions
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.viewmodel.ViewModelEnvironment
import com.seldezo.ui.viewmodel.ViewModelEnvironmentImpl
import dagger.Lazy
import javax.inject.Inject

class LocationTrackingEnvironmentImpl @Inject constructor(
    private val viewModelEnvironment: ViewModelEnvironmentImpl,
    private val accounts: Lazy<Accounts>,
    private val permissions: Lazy<Permissions>,
) : LocationTrackingEnvironment, ViewModelEnvironment by viewModelEnvironment {

    override fun isLocationPermissionGranted(): Boolean = permissions.get().checkAccessFineLocation()

    override fun isLocationTrackingEnabled(): Boolean =
        isLocationPermissionGranted() && accounts.get().current.valid

    override fun onLocationPermissionGranted() {
        // The screen has done its job for this account and is not shown again.
        accounts.get().current.settings.putBoolean(SHOWN_KEY, true)
    }

    override fun requestLocationPermission() {
        val activity = SeldezoActivity.getCurrentActivity() ?: return
        permissions.get().requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    private companion object {
        const val SHOWN_KEY = "backgroundLocationTrackingShown"
    }
}
