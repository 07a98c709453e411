/*
 * Drives a location-permission priming screen: it builds the screen's content and, on continue,
 * sets an analytics flag and asks the environment to request the permission. The permission state
 * is read again whenever the screen is shown and compared with a fresh read when it is hidden. The
 * environment's grant callback therefore fires only when permission changed from denied to granted
 * while the screen was visible. Hiding the screen also refreshes trackingEnabled from the
 * environment.
 */
package com.seldezo.ui.locationtracking

import com.seldezo.R
import com.seldezo.ui.introflow.PermissionPrimingAnalyticsHelper
import com.seldezo.ui.permissions.PermissionRequestInfoState
import com.seldezo.ui.viewmodel.AdvancedViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

@HiltViewModel
class LocationTrackingViewModel @Inject constructor(
    environment: LocationTrackingEnvironment
) : AdvancedViewModel<LocationTrackingEnvironment>(environment) {
    /**
     * Read at construction, so a hide that comes before any show still compares against a real
     * value.
     */
    private var trackingGranted: Boolean = environment.isLocationPermissionGranted()
    /**
     * Starts false and is written only in onHidden, so it does not match the environment until the
     * screen has been hidden once.
     */
    val trackingEnabled: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * isLight picks the light or dark artwork; the title, message, button and three item texts are
     * looked up by string key.
     */
    fun buildPermissionRequestInfo(isLight: Boolean): PermissionRequestInfoState {
        val imageId =
            if (isLight) {
                R.mipmap.permissions_location_light
            } else {
                R.mipmap.permissions_location_dark
            }

        val title = getString("location_permission_title")

        val message = getString("location_permission_message")

        val buttonText = getString("button_continue")

        val items = listOf(
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_users,
                title = getString("location_permission_live_title"),
                subtitle = getString("location_permission_live_body")
            ),
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_emergency,
                title = getString("location_permission_emergency_title"),
                subtitle = getString("location_permission_emergency_body")
            ),
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_message_location,
                title = getString("location_permission_messaging_title"),
                subtitle = getString("location_permission_messaging_body")
            ),
        )

        return PermissionRequestInfoState(
            image = imageId,
            title = title,
            subtitle = message,
            items = items,
            actionLabel = buttonText
        )
    }

    override fun onShown() {
        super.onShown()
        // Taking a new snapshot means a grant made before this showing is not reported as new when
        // the screen hides.
        trackingGranted = environment.isLocationPermissionGranted()
    }

    override fun onHidden() {
        super.onHidden()
        val newTrackingGranted: Boolean = environment.isLocationPermissionGranted()
        // Permission was granted while the screen was shown
        if (newTrackingGranted && !trackingGranted) {
            environment.onLocationPermissionGranted()
        }
        // Stored for the comparison after the next showing.
        trackingGranted = newTrackingGranted
        // Read after the grant callback, so it reflects anything that callback changed.
        trackingEnabled.value = environment.isLocationTrackingEnabled()
    }

    fun onContinue() {
        PermissionPrimingAnalyticsHelper.setBatteryOptimizationDisplayed(true)
        environment.requestLocationPermission()
    }
}
