/*
 * Decides from a paired headset's Bluetooth name whether the vendor SDK should drive it, then
 * keeps an SDK connection open only while the app is started and a matching PTT button exists or
 * is being added. Connect and disconnect events from the audio manager set the current device.
 * updateConnection then registers the SDK listener and connects, or tears both down. SDK callbacks
 * feed back through setConnected, which adds or refreshes the button, shows a toast and publishes
 * to connectionChanges, while button down and up become key-processor events. onApplicationStart
 * must run first, since it builds the listener and sets started; most work is posted to the
 * runner, some of it with delays.
 */
package com.seldezo.ui.blueparrott

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.content.BroadcastReceiver
import android.content.Context

import com.blueparrott.blueparrottsdk.BPHeadset
import com.blueparrott.blueparrottsdk.BPSdk
import com.blueparrott.blueparrottsdk.IBPHeadsetListener
import com.seldezo.audio.AudioManager
import com.seldezo.audio.WirelessHeadsetConnectionEvents
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.UiManager
import com.seldezo.core.bluetooth.BlueParrottBluetoothLe
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothAccessoryState
import com.seldezo.core.bluetooth.BluetoothLeHelper
import com.seldezo.di.ForegroundScope
import com.seldezo.platform.buttons.BlueParrottPttButton
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.util.Runner

import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale
import java.util.regex.Pattern

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Implements both the SDK connection contract and the audio manager's headset events, so
 * onApplicationStart can register this same object with the audio manager.
 */
class BlueParrottSdkConnectionImpl @Inject constructor(
		@ApplicationContext private val context: Context,
		private val keyProcessorProvider: Provider<PttKeyProcessor>,
		private val buttonsProvider: Lazy<PttButtons>,
		@param:ForegroundScope private val runner: Runner,
		private val logger: Logger,
		private val permissionsProvider: Provider<Permissions>,
		private val uiManagerProvider: Provider<UiManager>,
		private val audioManagerProvider: Lazy<AudioManager>,
		private val diagnosticsLazy: Lazy<Diagnostics>,
		private val sdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
		private val config: Config)
	: BlueParrottSdkConnection, WirelessHeadsetConnectionEvents
{
	// Created on first access, seeded with headsetConnected at that moment; setConnected writes
	// every later change into it.
	override val connectionChanges: MutableStateFlow<Boolean>
		get() = connectionChangesLazy.value

	// Guards addListener and removeListener so each runs at most once per registration.
	private var listenerRegistered = false
	// Set by enableConnectError after an unexpected disconnect; while true, handleConnectFailure
	// shows no error toast.
	private var connectErrorPending = false
	// Permits a single immediate retry for error code 10; reset on start and on each successful
	// connect.
	private var retriedAfterError = false
	// While true, updateConnection keeps the connection without a stored button, and button events
	// use a freshly created button.
	private var addingButtons = false
	// Set during onApplicationStop so the disconnect callback it causes schedules no error.
	private var stopping = false
	private var blueParrottButton: PttButton? = null
	private var headsetListener: IBPHeadsetListener? = null

	private var headsetConnected = false
	private var connectedDevice: BluetoothDevice? = null
	private var supportType: SdkSupportType? = null
	private var started = false

	// The headset getter asserts non-null, so a null result from the SDK throws on first use of
	// headset.
	private val headsetLazy = lazy { createHeadset() }
	private val connectionChangesLazy = lazy { MutableStateFlow(headsetConnected) }

	// If building the listener throws, started stays false and nothing is registered, so later
	// calls return early.
	override fun onApplicationStart() {
		try {
			headsetListener = object : IBPHeadsetListener {
				override fun onButtonDown(id: Int) { handleButtonDown() }
				override fun onButtonUp(id: Int) { handleButtonUp() }
				override fun onConnect() { handleConnect() }
				override fun onConnectFailure(errorCode: Int) { handleConnectFailure(errorCode) }
				override fun onConnectProgress(progressCode: Int) { }
				override fun onDisconnect() { handleDisconnect() }
				override fun onDoubleTap(id: Int) { handleDoubleTap() }
				override fun onEnterpriseValuesRead() { }
				override fun onHeadsetLogChange(message: String?) {
					logger?.write("(BLUEPARROTT) " + ("Accessory log: " + message))
				}

				override fun onLongPress(id: Int) { }
				override fun onModeUpdate() { }
				override fun onModeUpdateFailure(buttonId: Int) { }
				override fun onProximityChange(proximity: Int) { }
				override fun onTap(id: Int) { handleTap() }
				override fun onValuesRead() { }
			}
		} catch (ex: Throwable) {
			logger?.writeError("(BLUEPARROTT) Failed to start", ex)
			return
		}
		logger?.write("(BLUEPARROTT) Starting")
		started = true
		connectErrorPending = false
		retriedAfterError = false
		stopping = false
		// Picks up a headset that was already connected before start.
		syncFromAudio()
		audioManagerProvider.get()?.registerWirelessHeadsetConnectionEvents(this)
	}

	// setConnected(false) runs before updateConnection; with started now false, updateConnection
	// takes its teardown branch, removing the listener and disconnecting the headset.
	override fun onApplicationStop() {
		if (!started) {
			return
		}
		logger?.write("(BLUEPARROTT) Stopping")
		started = false
		connectedDevice = null
		audioManagerProvider.get()?.unregisterWirelessHeadsetConnectionEvents(this)
		setConnected(false)
		stopping = true
		updateConnection()
		headsetListener = null
	}

	// The button is named from the given device, else from the connected device, else
	// DEFAULT_NAME.
	override fun createButton(device: BluetoothDevice?): PttButton {
		return BlueParrottPttButton(
			BlueParrottPttButton.getSdkName(SDK_BUTTON_INDEX),
			getDeviceName(device) ?: displayName,
			true,
			diagnosticsLazy,
			audioManagerProvider,
			sdkConnectionProvider,
			config,
			logger)
	}

	override fun identifyAccessory(device: BluetoothDevice): Boolean {
		return getSupportType(device) == SdkSupportType.HandledBySdk
	}

	// True if either the local flag or the SDK reports a connection; reading it creates the
	// headset.
	override val isConnected: Boolean
		get() = headsetConnected || headset.connected()

	// The public entry points only post work, so state changes run on the runner instead of on the
	// caller's thread.
	override fun disconnectAccessory() {
		runner.post { disconnectTask() }
	}

	override fun onButtonAddStarted() {
		runner.post { startAddingButtons() }
	}

	override fun onButtonAddCompleted() {
		runner.post { finishAddingButtons() }
	}

	override fun onReceiverUnregisterError(receiver: BroadcastReceiver?) {
		// A receiver belonging to the SDK failed to unregister, the connection is restarted
		if (!started || receiver == null || !receiver.javaClass.toString().contains("blueparrott")) {
			return
		}
		reconnectAfterError()
	}

	//region Events

	private fun setConnected(value: Boolean) {
		// Repeated taps and button events call this often; the early return stops repeated toasts
		// and button adds.
		if (headsetConnected == value) {
			return
		}
		headsetConnected = value
		val buttons = buttonsProvider.get()
		val button = findButton()
		var message = ""
		// Without a stored button only the flow is updated and no toast is shown.
		if (button != null) {
			if (value) {
				message = displayName
				val btnName = button.displayName ?: ""
				// A button still carrying DEFAULT_NAME after the device name "Headset X" becomes
				// known differs from it, so a new button named "Headset X" is added.
				if (btnName != message) {
					buttons.addButton(createButton(null))
				} else {
					buttons.notifyButtonsChanged()
				}
			} else {
				message = button.name ?: ""
				buttons.notifyButtonsChanged()
			}
			uiManagerProvider.get()?.showBluetoothButtonToast(message, if (value) BluetoothAccessoryState.CONNECTED else
				BluetoothAccessoryState.DISCONNECTED, false)
		}
		connectionChanges.value = value
	}

	private fun setDevice(device: BluetoothDevice) {
		supportType = getSupportType(device)
		connectedDevice = device
		// Waits one second before reconciling, giving the link time to settle.
		runner.post({ updateConnection() }, 1000)
	}

	private fun clearDevice() {
		supportType = null
		connectedDevice = null
		// While the headset is still connected the listener stays registered so its disconnect
		// callback can still arrive.
		if (isConnected) {
			return
		}
		unregisterListener()
	}

	private fun registerListener() {
		if (listenerRegistered || headsetListener == null) {
			return
		}
		val permissions = permissionsProvider.get()
		// Needs both scan and connect permission; if either is missing the flag stays false, so a
		// later call tries again.
		if (permissions?.checkBluetoothScan() != true || permissionsProvider.get()?.checkBluetoothConnect() != true) {
			return
		}
		listenerRegistered = true
		headset.addListener(headsetListener)
	}

	private fun unregisterListener() {
		if (!listenerRegistered) {
			return
		}
		listenerRegistered = false
		headset.removeListener(headsetListener)
	}

	//endregion

	//region Dependencies

	private fun createHeadset(): BPHeadset? {
		return BPSdk.getBPHeadset(context)
	}

	private val headset: BPHeadset
		get() = headsetLazy.value!!

	//endregion

	//region Internal

	private fun getDeviceName(device: BluetoothDevice?): String? {
		// BluetoothDevice.name can throw SecurityException without the connect permission; any
		// throwable here becomes a null name.
		return try {
			device?.name
		} catch (_: Throwable) {
			null
		}
	}

	private val displayName: String
		get() = getDeviceName(connectedDevice) ?: DEFAULT_NAME

	private fun findButton(): PttButton? {
		// blueParrottButton is refreshed in updateConnection; this returns null once that button
		// has been removed from the list.
		val btn = blueParrottButton ?: return null
		return buttonsProvider.get().getButtonWithId(btn.id)
	}

	private fun syncFromAudio() {
		val audioManager = audioManagerProvider.get() ?: return
		val audio = audioManager.bluetoothAudio ?: return
		val device = audio.bluetoothDevice ?: return
		setDevice(device)
	}

	// Returns false when the service lacks the characteristic; otherwise it writes the data and
	// returns true.
	private fun writeCharacteristic(gatt: BluetoothGatt, service: BluetoothGattService,
									characteristic: String, ble: BlueParrottBluetoothLe,
									data: ByteArray
	): Boolean {
		val c = BluetoothLeHelper.getCharacteristic(service, characteristic)
		if (c == null) {
			return false
		}
		ble.writeCharacteristicValue(gatt, c, data)
		return true
	}

	private fun getSupportType(device: BluetoothDevice?): SdkSupportType? {
		val name = getDeviceName(device)
		return name?.let { getSupportTypeByName(it.lowercase(Locale.ROOT)) }
	}

	// The exclusion list is checked first, so an excluded name returns null even if it would also
	// match a supported entry.
	fun getSupportTypeByName(deviceName: String?): SdkSupportType? {
		val nameLowercase = deviceName?.lowercase(Locale.ROOT) ?: return null
		if (EXCLUDED_NAMES.firstOrNull { s: String -> nameLowercase.contains(s) } != null) {
			return null
		}
		if (MODEL_PATTERN.matcher(nameLowercase).find()) {
			return SdkSupportType.HandledBySdk
		}
		if (SUPPORTED_NAMES.firstOrNull { s: String -> nameLowercase.contains(s) } != null) {
			return SdkSupportType.HandledBySdk
		}
		return null
	}

	// Central reconciliation, called after every state change. For example, started with a handled
	// device but no button and no add in progress gives disconnected, listener removed and headset
	// disconnected.
	private fun updateConnection() {
		val buttons = buttonsProvider.get()
		blueParrottButton = buttons?.blueParrottButtons?.firstOrNull()
		if (!started || supportType != SdkSupportType.HandledBySdk || (!addingButtons && blueParrottButton == null)) {
			setConnected(false)
			unregisterListener()
			if (headset.connected()) {
				headset.disconnect()
			}
			return
		}
		// An established connection clears any pending error state before the listener is
		// registered again.
		if (isConnected) {
			connectErrorPending = false
		}
		registerListener()
		if (!headset.connected()) {
			logger?.write("(BLUEPARROTT) Connecting")
			headset.connect()
		}
	}

	private fun reconnectAfterError() {
		logger?.write("(BLUEPARROTT) SDK caused a broadcast exception, reconnecting")
		if (isConnected) {
			headset.disconnect()
		}
		// Waits two seconds after the forced disconnect before trying again.
		runner.post({ updateConnection() }, 2000)
	}

	private fun enableConnectError() {
		connectErrorPending = true
		// The pending flag is set before reconnecting, so a failure during this reconnect shows no
		// toast.
		updateConnection()
	}

	private fun startAddingButtons() {
		if (!started) {
			return
		}
		logger?.write("(BLUEPARROTT) Adding buttons")
		addingButtons = true
		updateConnection()
	}

	private fun finishAddingButtons() {
		if (!started) {
			return
		}
		logger?.write("(BLUEPARROTT) Done adding buttons")
		addingButtons = false
		// A short delay lets the new button reach the list before updateConnection checks for it.
		runner.post({ updateConnection() }, 50)
	}

	private fun disconnectTask() {
		if (!started) {
			return
		}
		updateConnection()
	}

	private fun showConnectError() {
		// Shows the toast only if still disconnected, a device is known and a button exists.
		if (isConnected || connectedDevice == null) {
			return
		}
		val btn = blueParrottButton ?: return
		uiManagerProvider.get()?.showBluetoothButtonToast(btn.displayName ?: "", BluetoothAccessoryState.ERROR)
	}

	//endregion

	companion object {
		private const val LOG_PREFIX = "(BLUEPARROTT)"
		private const val DEFAULT_NAME = "BlueParrott"
		private const val SDK_BUTTON_INDEX = 1
		/**
		 * Matches a letter, three digits, an optional hyphen and "xt", so "a123-xt" and "a123xt"
		 * are both handled by the SDK.
		 */
		private val MODEL_PATTERN = Pattern.compile("[a-z][0-9]{3}-?xt")
		/**
		 * The trailing space in one entry means only names with a following word match it.
		 */
		private val SUPPORTED_NAMES = listOf("vxi", "parrott", "jabra ", "granite")
		private val EXCLUDED_NAMES = listOf("jabra elite 3")
	}

	//region WirelessHeadsetConnectionEvents

	override fun onWirelessHeadsetConnectStateChange(device: BluetoothDevice, connected: Boolean) {
		// A repeat connect for the current device is ignored; any disconnect clears the state once
		// a device is set.
		val dev = connectedDevice
		if (connected) {
			if (device != dev) {
				setDevice(device)
			}
		} else {
			if (dev != null) {
				clearDevice()
			}
		}
	}

	//endregion

	//region Headset listener

	fun handleConnect() {
		// Resets all error and stop flags, so a later failure is again allowed one retry.
		retriedAfterError = false
		stopping = false
		connectErrorPending = false
		logger?.write("$LOG_PREFIX Connected, enabling the SDK mode")
		setConnected(true)
		// SDK mode is enabled only after the local state is marked connected.
		headset.setVerbosityLevel(1)
		headset.enableSDKMode()
	}

	fun handleTap() {
		setConnected(true)
	}

	fun handleDoubleTap() {
		setConnected(true)
	}

	// A button press proves the link is up, so the flag is set even when the device is not
	// SDK-handled.
	fun handleButtonDown() {
		setConnected(true)
		if (supportType != SdkSupportType.HandledBySdk) {
			return
		}
		var button = findButton()
		if (button == null) {
			// During a button add no stored button exists yet, so a temporary one carries the
			// press to the key processor.
			button = if (addingButtons) createButton(null) else null
			if (button == null) {
				return
			}
		}
		keyProcessorProvider.get()?.onAccessoryButtonEvent(
			AccessoryButtonEventImpl(button,
				AccessoryButtonState.PRESSED, PttButtonSubtype.Ptt1), null)
	}

	// Mirrors handleButtonDown, sending RELEASED instead of PRESSED.
	fun handleButtonUp() {
		setConnected(true)
		if (supportType != SdkSupportType.HandledBySdk) {
			return
		}
		var button = findButton()
		if (button == null) {
			button = if (addingButtons) createButton(null) else null
			if (button == null) {
				return
			}
		}
		keyProcessorProvider.get()?.onAccessoryButtonEvent(
			AccessoryButtonEventImpl(button,
				AccessoryButtonState.RELEASED, PttButtonSubtype.Ptt1), null)
	}

	fun handleDisconnect() {
		logger?.write("$LOG_PREFIX Disconnected")
		connectErrorPending = false
		// If already disconnected, nothing is scheduled and stopping keeps its value until the
		// next connect.
		if (!isConnected) {
			return
		}
		setConnected(false)
		if (stopping) {
			stopping = false
			return
		}
		// An unexpected drop reconnects after two seconds through enableConnectError.
		runner.post({ enableConnectError() }, 2000)
	}

	fun handleConnectFailure(errorCode: Int) {
		if (!started) {
			return
		}
		logger?.writeError("$LOG_PREFIX Failed to connect ($errorCode)")
		// The first code-10 failure reconnects at once; a second one before the next connect falls
		// through to the toast path.
		if (errorCode == 10 && !retriedAfterError) {
			retriedAfterError = true
			updateConnection()
			return
		}
		if (connectErrorPending) {
			return
		}
		// The toast appears half a second later and is skipped if a connection came up in the
		// meantime.
		runner.post({ showConnectError() }, 500)
	}

	//endregion

	enum class SdkSupportType {
		HandledBySdk
	}
}
