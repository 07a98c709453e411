package com.seldezo.ui.displayover

import androidx.lifecycle.ViewModel
import com.seldezo.R
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.permissions.PermissionRequestInfoState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The explanation shown before the app asks to display over other apps: the overlay talk button
 * and recent contacts, incoming calls and alerts, and emergencies.
 */
@HiltViewModel
class DisplayOverOtherAppsViewModel @Inject constructor(
    private val languageManager: LanguageManager,
) : ViewModel() {

    /** @param isLight whether the light theme's illustration is used. */
    fun createState(isLight: Boolean): PermissionRequestInfoState = PermissionRequestInfoState(
        image = if (isLight) R.mipmap.permissions_general_light else R.mipmap.permissions_general_dark,
        title = languageManager.optString("display_over_apps_permission_title"),
        subtitle = languageManager.optString("display_over_apps_permission_message"),
        items = listOf(
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_overlay_recent,
                title = languageManager.optString("display_over_apps_permission_overlay_title"),
                subtitle = languageManager.optString("display_over_apps_permission_overlay_body"),
            ),
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_call,
                title = languageManager.optString("display_over_apps_permission_calls_title"),
                subtitle = languageManager.optString("display_over_apps_permission_calls_body"),
            ),
            PermissionRequestInfoState.Item(
                image = R.drawable.ic_permissions_emergency,
                title = languageManager.optString("display_over_apps_permission_emergency_title"),
                subtitle = languageManager.optString("display_over_apps_permission_emergency_body"),
            ),
        ),
        actionLabel = languageManager.optString("button_continue"),
    )
}
