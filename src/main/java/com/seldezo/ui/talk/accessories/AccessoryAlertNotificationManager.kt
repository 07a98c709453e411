/*
 * Posts Bluetooth accessory alerts as notifications, one per alert kind. A disconnect state shows
 * a localized disconnect title. A low-battery state shows a localized title with the device name
 * put in, and all other states are ignored. Both kinds go through showNotification, which gives
 * them the same warning icon and makes them non-ongoing and auto-cancelling. The icon for each
 * kind is cached after first creation, so later alerts of that kind re-show the same notification
 * object.
 */
package com.seldezo.ui.talk.accessories

import android.content.Context
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.core.bluetooth.BluetoothAccessoryState
import com.seldezo.localization.LanguageManager
import com.seldezo.notifications.NotificationType
import com.seldezo.ui.UiHelper
import com.seldezo.ui.notifications.NotificationIcon
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shows a system alert when a Bluetooth accessory disconnects or its battery runs low.
 */
@Singleton
class AccessoryAlertNotificationManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val uiManager: UiManager,
    private val languageManager: LanguageManager,
    private val logger: Logger,
) {
    /**
     * Assigned from showNotification's result on the first alert of that kind and reused for every
     * later one; nothing in this class sets them back to null.
     */
    private var disconnectIcon: NotificationIcon? = null
    private var lowBatteryIcon: NotificationIcon? = null

    fun onAccessoryStateChanged(
        deviceName: String,
        state: BluetoothAccessoryState,
    ) {
        when (state) {
            BluetoothAccessoryState.DISCONNECTED -> showDisconnectNotification()
            BluetoothAccessoryState.LOW_BATTERY -> showLowBatteryNotification(deviceName)
            else -> {}
        }
    }

    private fun showDisconnectNotification() {
        val title = languageManager.optString("bluetooth_disconnect_notification_title")
        disconnectIcon = showNotification(
            existingIcon = disconnectIcon,
            type = NotificationType.BLUETOOTH_DISCONNECTION,
            title = title
        )
    }

    private fun showLowBatteryNotification(deviceName: String) {
        val lowBatteryTitle = languageManager.optString("bluetooth_low_battery_notification_title")

        // Each %...% placeholder is replaced by the device name; for example "%device% battery
        // low" with device "Headset X" gives "Headset X battery low", and text with no placeholder
        // is used unchanged.
        val title = Regex("%[^%]+%").replace(lowBatteryTitle) { deviceName }

        lowBatteryIcon = showNotification(
            existingIcon = lowBatteryIcon,
            type = NotificationType.BLUETOOTH_LOW_BATTERY,
            title = title
        )
    }

    private fun showNotification(
        existingIcon: NotificationIcon?,
        type: NotificationType,
        title: CharSequence,
    ): NotificationIcon {
        // A new icon is built only when none is cached for this kind, on the call alert channel
        // with the type's id.
        val icon = existingIcon ?: NotificationIcon.create(
            context,
            logger,
            type.id,
            uiManager.getNotificationChannelCallAlertId()
        )

        icon.setSmallIcon2(R.drawable.ic_warning)
        icon.setOngoing2(false)
        icon.setAutoCancel(true)
        icon.setTitle(title)
        icon.show()

        return icon
    }
}
