/*
 * Builds the view state for a Bluetooth discovery screen by merging connected devices, discovered
 * devices, discovery progress, the MAC being connected and localized strings into one StateFlow.
 * Two private section flows feed the public state, which adds the Bluetooth-enabled flag and picks
 * Enabled or Disabled. Localizations sit in a MutableStateFlow that is rebuilt on language events,
 * so every section re-emits with new text. Creation registers a language observer and launches
 * discovery and LE-connection observation. onCleared cancels discovery and unregisters the
 * observer.
 */
package com.seldezo.ui.bluetoothpairing.viewmodels

import dagger.hilt.android.lifecycle.HiltViewModel
import android.bluetooth.BluetoothDevice
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.core.bluetooth.BluetoothConnectingMacUseCase
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.core.bluetooth.BluetoothDiscoveryStateUseCase
import com.seldezo.core.bluetooth.BluetoothLeConnectUseCase
import com.seldezo.core.bluetooth.CancelBluetoothDiscoveryUseCase
import com.seldezo.core.bluetooth.GetBluetoothEnabledUseCase
import com.seldezo.core.bluetooth.GetBluetoothListUseCase
import com.seldezo.core.bluetooth.GetConnectedDevicesUseCase
import com.seldezo.core.bluetooth.GetDeviceIconUseCase
import com.seldezo.core.bluetooth.PairBluetoothUseCase
import com.seldezo.core.bluetooth.StartBluetoothDiscoveryUseCase
import com.seldezo.core.bluetooth.UnpairBluetoothUseCase
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.ui.bluetoothpairing.analytics.BluetoothPairingAnalyticEvents
import com.seldezo.ui.bluetoothpairing.models.AvailableDevicesSectionState
import com.seldezo.ui.bluetoothpairing.models.BluetoothDiscoveryLocalizations
import com.seldezo.ui.bluetoothpairing.models.BluetoothDiscoveryViewState
import com.seldezo.ui.bluetoothpairing.models.BluetoothItemViewState
import com.seldezo.ui.bluetoothpairing.models.PairedDeviceSectionState
import com.seldezo.ui.talk.accessories.AccessoryHealth
import com.seldezo.ui.talk.accessories.AccessoryIconResolver
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class BluetoothDiscoveryViewModel @Inject constructor(
	private val startBluetoothDiscovery: StartBluetoothDiscoveryUseCase,
	private val getBluetoothEnabled: GetBluetoothEnabledUseCase,
	private val pairBluetooth: PairBluetoothUseCase,
	private val unpairBluetooth: UnpairBluetoothUseCase,
	private val cancelBluetoothDiscovery: CancelBluetoothDiscoveryUseCase,
	private val getDeviceIcon: GetDeviceIconUseCase,
	private val accessoryNotificationUiEnabledUseCase: AccessoryNotificationUiEnabledUseCase,
	private val accessoryIconResolver: AccessoryIconResolver,
	private val languageManager: LanguageManager,
	private val bluetoothPairingAnalyticEvents: BluetoothPairingAnalyticEvents,
	isBluetoothDiscovering: BluetoothDiscoveryStateUseCase,
	getConnectingMac: BluetoothConnectingMacUseCase,
	getConnectedDevices: GetConnectedDevicesUseCase,
	getBluetoothList: GetBluetoothListUseCase,
	bluetoothLeConnect: BluetoothLeConnectUseCase
) : ViewModel(), LanguageManagerEvents {

	/**
	 * Read once at construction and never observed, so the screen stays Disabled until
	 * refreshBluetoothEnabled is called after the user turns Bluetooth on.
	 */
	private val bluetoothEnabledState = MutableStateFlow(getBluetoothEnabled())

	/**
	 * onLanguageChanged rebuilds this object from the same keys, so a new string must be added in
	 * both places.
	 */
	private val localizationsState = MutableStateFlow(
		BluetoothDiscoveryLocalizations(
			pageTitle = languageManager.optString("bluetooth_discovery_page_title"),
			sectionOneTitle = languageManager.optString("bluetooth_discovery_section_one_title"),
			sectionTwoTitle = languageManager.optString("bluetooth_discovery_section_two_title"),
			sectionOneEmptyText = languageManager.optString("bluetooth_discovery_no_connected"),
			sectionTwoNoDevicesFoundText = languageManager.optString("bluetooth_discovery_no_available"),
			enableBluetoothDesc = languageManager.optString("bluetooth_discovery_enable_bluetooth_desc"),
			enableBluetoothButtonText = languageManager.optString("bluetooth_discovery_enable_bluetooth_button_text"),
			unpairText = languageManager.optString("bluetooth_discovery_unpair"),
			genericBluetoothDeviceName = languageManager.optString("bluetooth_discovery_device_default_name"),
			connectionStatusText = languageManager.optString("bluetooth_discovery_connected")
		)
	)

	/**
	 * combine emits only after both sources have emitted once, then again whenever the connected
	 * list or the localizations change.
	 */
	private val pairedDeviceSectionState: Flow<PairedDeviceSectionState> = combine(
		getConnectedDevices(),
		localizationsState
	) { connectedBluetoothDevices, localizations ->
		if (connectedBluetoothDevices.isEmpty()) {
			PairedDeviceSectionState.NoDeviceConnected(
				sectionTitle = localizations.sectionOneTitle,
				text = localizations.sectionOneEmptyText
			)
		} else {
			val deviceViewState = connectedBluetoothDevices.map { device ->
				logPairingDuration(device)
				BluetoothItemViewState.PairedDevice(
					icon = resolveDeviceIcon(device),
					displayName = BluetoothDeviceWrapper.getName(device)
						?: localizations.genericBluetoothDeviceName,
					macAddress = device.address,
					showConnectionStatus = connectedBluetoothDevices.size > 1,
					lineTwoText = localizations.connectionStatusText,
					unpairText = localizations.unpairText
				)
			}
			PairedDeviceSectionState.DeviceConnected(
				sectionTitle = localizations.sectionOneTitle,
				devices = deviceViewState
			)
		}
	}

	/**
	 * A new value is produced when any of the four sources changes, so a change in connectingMac
	 * remaps the whole device list.
	 */
	private val availableDevicesSectionState: Flow<AvailableDevicesSectionState> = combine(
		localizationsState,
		getBluetoothList(),
		isBluetoothDiscovering(),
		getConnectingMac()
	) { localizations, bluetoothDevices, isDiscovering, connectingMac ->
		when {
			// An empty list while still discovering skips this branch and falls through to
			// Searching; a non-empty list always gives DeviceFound, with isDiscovering passed on
			// as isSearching.
			bluetoothDevices.isEmpty() && !isDiscovering -> AvailableDevicesSectionState.NoDeviceFound(
				sectionTitle = localizations.sectionTwoTitle,
				text = localizations.sectionTwoNoDevicesFoundText
			)

			bluetoothDevices.isNotEmpty() -> {
				val deviceViewState = bluetoothDevices.map { device ->
					BluetoothItemViewState.UnPairedDevice(
						icon = resolveDeviceIcon(device),
						displayName = BluetoothDeviceWrapper.getName(device)
							?: localizations.genericBluetoothDeviceName,
						macAddress = device.address,
						showProgress = connectingMac == device.address
					)
				}.toList()
				AvailableDevicesSectionState.DeviceFound(
					sectionTitle = localizations.sectionTwoTitle,
					isSearching = isDiscovering,
					devices = deviceViewState
				)
			}

			else -> AvailableDevicesSectionState.Searching(
				sectionTitle = localizations.sectionTwoTitle
			)
		}
	}

	/**
	 * WhileSubscribed() has no timeout, so the upstream flows stop as soon as the last collector
	 * leaves, and Initial is shown with the page title read at construction until the first
	 * combined value.
	 */
	val state: StateFlow<BluetoothDiscoveryViewState> = combine(
		localizationsState,
		availableDevicesSectionState,
		pairedDeviceSectionState,
		bluetoothEnabledState
	) { localizations, availableDevices, pairedDevices, isBluetoothEnabled ->
		if (isBluetoothEnabled) {
			BluetoothDiscoveryViewState.Enabled(
				pageTitle = localizations.pageTitle,
				pairedDeviceState = pairedDevices,
				availableDevicesState = availableDevices
			)
		} else {
			BluetoothDiscoveryViewState.Disabled(
				pageTitle = localizations.pageTitle,
				enableBluetoothDescText = localizations.enableBluetoothDesc,
				enableBluetoothButtonText = localizations.enableBluetoothButtonText
			)
		}
	}.stateIn(
		scope = viewModelScope,
		started = SharingStarted.WhileSubscribed(),
		initialValue = BluetoothDiscoveryViewState.Initial(
			localizationsState.value.pageTitle
		)
	)

	/**
	 * Set once at construction; onClickRetry does not reset it, so logged durations always count
	 * from screen creation.
	 */
	private var discoveryStartTimeMs = System.currentTimeMillis()

	init {
		languageManager.addObserver(this)

		// Discovery and LE-connection observation run in separate coroutines so that one
		// suspending does not delay the other; both end when viewModelScope is cancelled.
		viewModelScope.launch { startBluetoothDiscovery() }

		viewModelScope.launch { bluetoothLeConnect.observeLeConnection() }
	}

	fun onClickRetry() {
		viewModelScope.launch {
			startBluetoothDiscovery()
		}
	}

	override fun onCleared() {
		super.onCleared()
		// Discovery is cancelled explicitly here, in addition to viewModelScope being cancelled.
		cancelBluetoothDiscovery()
		// Unregistering stops language callbacks from reaching this view model after it is
		// cleared.
		languageManager.removeObserver(this)
	}

	override fun onLanguageChanged() {
		localizationsState.value = BluetoothDiscoveryLocalizations(
			pageTitle = languageManager.optString("bluetooth_discovery_page_title"),
			sectionOneTitle = languageManager.optString("bluetooth_discovery_section_one_title"),
			sectionTwoTitle = languageManager.optString("bluetooth_discovery_section_two_title"),
			sectionOneEmptyText = languageManager.optString("bluetooth_discovery_no_connected"),
			sectionTwoNoDevicesFoundText = languageManager.optString("bluetooth_discovery_no_available"),
			enableBluetoothDesc = languageManager.optString("bluetooth_discovery_enable_bluetooth_desc"),
			enableBluetoothButtonText = languageManager.optString("bluetooth_discovery_enable_bluetooth_button_text"),
			unpairText = languageManager.optString("bluetooth_discovery_unpair"),
			genericBluetoothDeviceName = languageManager.optString("bluetooth_discovery_device_default_name"),
			connectionStatusText = languageManager.optString("bluetooth_discovery_connected")
		)
	}

	/**
	 * The initial load and later changes are handled the same way, by rebuilding the whole
	 * localization object.
	 */
	override fun onLanguagesLoaded() = onLanguageChanged()

	fun refreshBluetoothEnabled() {
		bluetoothEnabledState.value = getBluetoothEnabled()
	}

	fun onDeviceSelected(
		device: BluetoothItemViewState.UnPairedDevice,
		pairedDevice: BluetoothItemViewState.PairedDevice?
	) {
		// The unpair for the old device is called directly, before the pairing coroutine is
		// launched, so it is requested first.
		pairedDevice?.let {
			unpairBluetooth(it.macAddress)
		}
		viewModelScope.launch {
			pairBluetooth(device.macAddress)
		}
	}

	/**
	 * The analytics name is the display name, which may be the generic localized fallback when the
	 * device reports no name.
	 */
	fun onUnpairDevice(item: BluetoothItemViewState) {
		unpairBluetooth(item.macAddress)
		// Discovery is restarted so the unpaired device can show up again among available devices.
		viewModelScope.launch { startBluetoothDiscovery() }
		bluetoothPairingAnalyticEvents.trackDeviceUnpaired(item.displayName)
	}

	private fun resolveDeviceIcon(device: BluetoothDevice): Int {
		// When the accessory notification UI is enabled, both paired and discovered devices get an
		// icon resolved with Connected health. Otherwise getDeviceIcon decides.
		if (accessoryNotificationUiEnabledUseCase.isEnabled()) {
			val info = accessoryIconResolver.resolveIcon(
				deviceName = BluetoothDeviceWrapper.getName(device),
				health = AccessoryHealth.Connected
			)
			return info.drawableRes
		}
		return getDeviceIcon(device)
	}

	// Reports the time elapsed since the screen was created when a connected device is listed
	private fun logPairingDuration(device: BluetoothDevice) {
		// Example: a device listed 2500 ms after creation logs pairingTimeMs = 2500; one listed at
		// 800 ms, or at exactly 1000 ms, is not logged.
		val elapsed = System.currentTimeMillis() - discoveryStartTimeMs
		if (elapsed > PAIRING_LOG_THRESHOLD_MS) {
			bluetoothPairingAnalyticEvents.trackDevicePaired(
				connectionDeviceName = BluetoothDeviceWrapper.getName(device)
					?: localizationsState.value.genericBluetoothDeviceName,
				pairingTimeMs = elapsed
			)
		}
	}

	companion object {
		/**
		 * In milliseconds; elapsed must be strictly greater than this value before a pairing is
		 * tracked.
		 */
		private const val PAIRING_LOG_THRESHOLD_MS = 1000L
	}
}
