package com.seldezo.ui

import androidx.lifecycle.DefaultLifecycleObserver
import com.seldezo.core.bluetooth.BluetoothAccessoryStatusProvider
import com.seldezo.core.bluetooth.BluetoothRepository
import com.seldezo.core.usb.UsbCdcDeviceListManager
import com.seldezo.core.usb.UsbDataSource
import com.seldezo.platform.AudioRouteAnalytics
import com.seldezo.platform.PowerStateManager
import com.seldezo.platform.ScoAnalyticsManager
import com.seldezo.sso.msal.MsalAccountChangeBroadcastReceiver
import com.seldezo.ui.notifications.usecase.SignedOutNotificationUseCase
import com.seldezo.ui.overlay.OverlayManager
import com.seldezo.ui.signin.usecase.SendLocalNotificationToSignInUseCase
import com.seldezo.ui.talk.accessories.AccessoryStateChangeAnalytics
import com.seldezo.ui.talk.accessories.AudioOutputAccessoryAlertNotifier
import com.seldezo.usb.ReadUsbData
import javax.inject.Inject

/**
 * Registers the objects that live as long as the client service with the service's lifecycle.
 */
class ManageServiceLifecycleObserversUseCase @Inject constructor(
    private val sendLocalNotificationToSignInUseCase: SendLocalNotificationToSignInUseCase,
    private val signedOutNotificationUseCase: SignedOutNotificationUseCase,
    private val powerStateManager: PowerStateManager,
    private val usbCdcDeviceListManager: UsbCdcDeviceListManager,
    private val usbDataSource: UsbDataSource,
    private val readUsbData: ReadUsbData,
    private val bluetoothRepository: BluetoothRepository,
    private val scoAnalyticsManager: ScoAnalyticsManager,
    private val msalAccountChangeBroadcastReceiver: MsalAccountChangeBroadcastReceiver,
    private val overlayManager: OverlayManager,
    private val audioRouteAnalytics: AudioRouteAnalytics,
    private val bluetoothAccessoryStatusProvider: BluetoothAccessoryStatusProvider,
    private val audioOutputAccessoryAlertNotifier: AudioOutputAccessoryAlertNotifier,
    private val accessoryStateChangeAnalytics: AccessoryStateChangeAnalytics,
    private val social: Social,
) {
    fun register(owner: DeferredServiceLifecycleOwner) {
        listOf<Any>(
            sendLocalNotificationToSignInUseCase,
            signedOutNotificationUseCase,
            powerStateManager,
            usbCdcDeviceListManager,
            usbDataSource,
            readUsbData,
            bluetoothRepository,
            scoAnalyticsManager,
            msalAccountChangeBroadcastReceiver,
            overlayManager,
            audioRouteAnalytics,
            bluetoothAccessoryStatusProvider,
            audioOutputAccessoryAlertNotifier,
            accessoryStateChangeAnalytics,
            social,
        ).forEach { (it as? DefaultLifecycleObserver)?.let(owner::addObserver) }
    }
}
