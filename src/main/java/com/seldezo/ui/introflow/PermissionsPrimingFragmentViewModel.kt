/*
 * Supplies the priming screen's content from localized strings, choosing the items that fit the
 * active account and the device. It also decides whether the follow-up location and display-over
 * steps apply. The fragment stores the requested and granted permission sets here and starts the
 * timer on each resume. trackPrimingResult then turns these into a view-time event and a
 * permissions event built from two bitmasks.
 */
package com.seldezo.ui.introflow

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel
import com.seldezo.R
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.ChannelAnalyticsEvent
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.Permissions
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.permissions.PermissionRequestInfoState
import com.seldezo.util.Time
import javax.inject.Inject

@HiltViewModel
class PermissionsPrimingFragmentViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val activeAccount: GetActiveAccountUseCase,
    private val permissions: Permissions,
    private val uiManager: UiManager,
    private val analytics: AnalyticsController,
    private val time: Time,
    private val config: Config,
    private val firebaseConfig: FirebaseConfig,
) : ViewModel() {

    /**
     * This holds the tick count from the latest startScreenTimer call, so each resume restarts the
     * measured view time. If the timer was never started, view_time is the raw tick count.
     */
    private var screenStartTime = 0L
    /**
     * Both sets stay empty when nothing was missing, or when the request callback never fired.
     */
    private var requestedPermissions: Set<String> = emptySet()
    private var grantedPermissions: Set<String> = emptySet()

    /**
     * The item order is fixed. Five items always appear, "users" is dropped for mesh accounts, and
     * the nearby Wi-Fi item is added only when the device needs that permission. For example, a
     * mesh account on a device needing Wi-Fi gets six items: microphone, notifications, bluetooth,
     * build, call and Wi-Fi. With no account, account?.mesh is null, which is not true, so "users"
     * is shown.
     */
    fun buildRequestInfo(
        isLightTheme: Boolean
    ): PermissionRequestInfoState {
        val account = activeAccount()
        val items = mutableListOf<PermissionRequestInfoState.Item>()

        // Microphone.
        items.add(
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_microphone,
                title = languageManager.optString("permission_priming_title_1"),
                subtitle = languageManager.optString("permission_priming_text_1")
            )
        )

        // Notifications.
        items.add(
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_notifications,
                title = languageManager.optString("permission_priming_title_2"),
                subtitle = languageManager.optString("permission_priming_text_2")
            )
        )

        // Bluetooth.
        items.add(
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_bluetooth,
                title = languageManager.optString("permission_priming_title_3"),
                subtitle = languageManager.optString("permission_priming_text_3")
            )
        )

        // Users; not shown for mesh accounts.
        if (account?.mesh != true) {
            items.add(
                PermissionRequestInfoState.Item(
                    image = R.drawable.ic_permissions_users,
                    title = languageManager.optString("permission_priming_title_4"),
                    subtitle = languageManager.optString("permission_priming_text_4")
                )
            )
        }

        items.add(
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_build,
                title = languageManager.optString("permission_priming_title_5"),
                subtitle = languageManager.optString("permission_priming_text_5")
            )
        )

        // Phone call.
        items.add(
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_call,
                title = languageManager.optString("permission_priming_title_6"),
                subtitle = languageManager.optString("permission_priming_text_6")
            )
        )

        // Nearby wi-fi devices.
        if (permissions.needNearbyWifiDevicesPermission()) {
            items.add(
                PermissionRequestInfoState.Item(
                    image = R.drawable.ic_permissions_nearby_wifi,
                    title = languageManager.optString("permission_priming_title_7"),
                    subtitle = languageManager.optString("permission_priming_text_7")
                )
            )
        }

        // The header image follows the theme passed in by the fragment, not the account.
        val icon = if (isLightTheme) {
            R.mipmap.permissions_general_light
        } else {
            R.mipmap.permissions_general_dark
        }
        return PermissionRequestInfoState(
            image = icon,
            title = languageManager.optString("permission_priming_greeting_title"),
            subtitle = languageManager.optString("permission_priming_greeting_text"),
            items = items,
            actionLabel = languageManager.optString("permission_priming_button")
        )
    }

    fun getPermissionsToRequest(): Set<String> {
        val account = activeAccount()
        // With no active account, the result is an empty set.
        return account?.let { StandardPermissionsSetHelper.getPermissions(it, permissions) }
            ?: emptySet()
    }

    fun getRequestedPermissions(): Set<String> = requestedPermissions

    fun setRequestedPermissions(value: Set<String>) {
        requestedPermissions = value
    }

    fun getGrantedPermissions(): Set<String> = grantedPermissions

    fun setGrantedPermissions(value: Set<String>) {
        grantedPermissions = value
    }

    fun markDisplayOverShown() {
        // After the flag is written, needsDisplayOverPermission returns false for this account.
        val account = activeAccount() ?: return
        account.settings?.putBoolean("displayOverPermissionShown", true)
    }

    /**
     * All four conditions must hold: a mesh account, the remote flag on, overlay permission not
     * yet granted, and the screen not yet shown. Kiosk mode or a missing account yields false
     * before any of these are checked.
     */
    fun needsDisplayOverPermission(): Boolean {
        if (uiManager.kioskModeActive) return false
        val account = activeAccount() ?: return false
        return account.mesh &&
                firebaseConfig.enableDisplayOverOnboardingPermissionWork &&
                !permissions.canDisplayOverOtherApps &&
                !account.settings.optBoolean("displayOverPermissionShown", false)
    }

    /**
     * The result is true only for a mesh account with location messages or geotracking enabled,
     * whose background location screen has not been shown, and which lacks fine location access. A
     * missing account yields false.
     */
    fun needsLocationPermission(): Boolean {
        val account = activeAccount() ?: return false
        return account.mesh &&
                (config.allowLocationMessages.value || config.geotracking.value) &&
                !account.settings.optBoolean("backgroundLocationTrackingShown", false) &&
                !permissions.checkAccessFineLocation()
    }

    fun startScreenTimer() {
        screenStartTime = time.tickCount
    }

    fun trackPrimingResult(
        batteryOptimizationDisplayed: Boolean,
        locationPrimingStarted: Boolean,
        settingsScreenOpened: Boolean
    ) {
        // The elapsed time is measured in whatever units Time.tickCount uses, counted from the
        // last resume.
        val timeViewing = time.tickCount - screenStartTime
        analytics.trackEvent(
            ChannelAnalyticsEvent
                .create("screen_viewed", "screen_name", "enable_permissions")
                .addProperty("view_time", timeViewing)
        )

        // The granted bitmask is built from the granted set together with the Permissions
        // instance. The requested bitmask also encodes the three step flags passed in from the
        // fragment. Both bitmasks are sent as strings.
        val grantedBitmask = PermissionPrimingAnalyticsHelper.toGrantedBitmask(
            permissions,
            grantedPermissions
        )
        val requestedBitmask = PermissionPrimingAnalyticsHelper.toRequestedBitmask(
            requestedPermissions,
            batteryOptimizationDisplayed,
            locationPrimingStarted,
            settingsScreenOpened
        )
        analytics.trackEvent(
            BaseAnalyticsEvent("permissions_granted")
                .addProperty("permissions", grantedBitmask.toString())
                .addProperty("requests", requestedBitmask.toString())
        )
    }
}
