/*
 * Reads two-byte key reports from a USB CDC accessory and turns them into accessory button events
 * for the PTT key processor, with setup and teardown tied to a lifecycle owner. onCreate starts a
 * read loop on the IO dispatcher, watches the multifunction-key config entry and registers a
 * receiver for USB permission, attach and detach broadcasts; onDestroy undoes these and closes the
 * connection. Each report's first byte is looked up in the selected accessory's button profile,
 * and a multifunction key is remapped to the configured subtype. The device is then matched to a
 * stored USB PTT button through an id built from its vendor and product ids.
 */
package com.seldezo.core.usb

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.squareup.moshi.Types
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.HardwareFailureDiagnosticsUseCase
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.core.Diagnostics
import com.seldezo.core.HeadsetDisconnectHandler
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.di.IoDispatcher
import com.seldezo.json.MoshiJsonLibrary
import com.seldezo.platform.buttons.UsbPttButton
import com.seldezo.platform.input.AccessoryButtonEventImpl
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttKeyProcessor
import com.seldezo.usb.ReadUsbData
import com.seldezo.util.ContextUtils
import com.seldezo.util.UsbDeviceUtils
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReadUsbDataImpl @Inject constructor(
    @param:ApplicationContext private val appContext: Context,
    private val usbDataSource: UsbDataSource,
    private val logger: Logger,
    private val pttKeyProcessor: PttKeyProcessor,
    @param:IoDispatcher private val dispatcher: CoroutineDispatcher,
    private val pttButtons: Lazy<PttButtons>,
    private val diagnosticsProvider: Lazy<Diagnostics>,
    private val audioManagerProvider: Lazy<AudioManager>,
    private val config: Config,
    private val usbCdcDeviceListManager: UsbCdcDeviceListManager,
    private val usbReceiverFactory: Provider<UsbReceiver>,
    private val headsetDisconnectHandler: Lazy<HeadsetDisconnectHandler>,
    private val blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    private val hardwareFailureDiagnosticsUseCase: Lazy<HardwareFailureDiagnosticsUseCase>
): ReadUsbData {

    companion object {
        /**
         * Bytes asked for per read; only the first REPORT_LENGTH of each chunk are used.
         */
        private const val BUFFER_SIZE = 64
        /**
         * A report is a key code byte followed by a state byte.
         */
        private const val REPORT_LENGTH = 2
        private const val READ_TIMEOUT_MS = 2_000
    }

    /**
     * These three fields are set only in onCreate and cleared in onDestroy; handleKeyInput drops
     * every report while accessoryKeyEntry is null.
     */
    private var observer: ConfigEntryObserver? = null
    private var accessoryKeyEntry: ConfigEntry<String>? = null
    private var usbReceiverRegistration: BroadcastReceiver? = null

    /**
     * Cantor pairing of the absolute ids, used as the USB button id: vendor 1 and product 2 give
     * (3 * 0.5 * 4) + 2 = 8. The product (n)(n+1) is always even, so halving through a Double
     * loses nothing before toInt.
     */
    private fun cantorPair(vendorId: Int, productId: Int): Int {
        val vid = if (vendorId < 0) -vendorId else vendorId.toInt()
        val pid = if (productId < 0) -productId else productId.toInt()
        return ((vid + pid) * 0.5 * (vid + pid + 1) + pid).toInt()
    }

    /**
     * Connect and Disconnect run on a fresh scope over the IO dispatcher, unbound to any
     * lifecycle, so this returns before the work finishes; DeniedPermission is recorded
     * synchronously.
     */
    override fun handleEvent(
        device: UsbDevice?,
        params: ReadUsbData.Params,
    ) {
        when (params) {
            ReadUsbData.Params.Connect -> {
                CoroutineScope(dispatcher).launch { doReadUsb() }
            }

            ReadUsbData.Params.Disconnect -> {
                CoroutineScope(dispatcher).launch { closeConnection(device) }
            }

            ReadUsbData.Params.DeniedPermission -> {
                usbDataSource.setPermissionRequested(true)
            }
        }
    }

    /**
     * Starts reading before the config entry is stored, so reports that arrive in that gap are
     * dropped by handleKeyInput.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        handleEvent(null, ReadUsbData.Params.Connect)
        val entry = config.accessoryMultiFunctionKey
        val newObserver = object : ConfigEntryObserver {
            override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
                // Rebuild the registered USB buttons so that the multifunction key follows the new setting
                owner.lifecycleScope.launch(dispatcher) {
                    // Nothing is rebuilt when no USB buttons have been saved.
                    val usbButtons = pttButtons.get().usbButtons ?: return@launch
                    usbCdcDeviceListManager.getAccessoryList().forEach { accessoryDetails ->
                        val id = cantorPair(accessoryDetails.vendorId, accessoryDetails.productId).toString()
                        if (usbButtons.any { it.id == id }) {
                            // Only accessories that already have a saved button are rewritten,
                            // each with the entry's current value.
                            pttButtons.get().saveButton(createUsbButton(accessoryDetails, entry.value))
                        }
                    }
                }
            }
        }
        // Kept so onDestroy can remove exactly this observer.
        entry.addObserver(newObserver)
        this.observer = newObserver
        this.accessoryKeyEntry = entry
        val usbReceiver = usbReceiverFactory.get()
        val intentFilter = IntentFilter()
        // Application-defined permission action, alongside the platform attach and detach actions.
        intentFilter.addAction("com.seldezo.core.UsbReceiver.ACTION_USB_PERMISSION")
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED")
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED")
        ContextUtils.registerExportedReceiverAsync(
            appContext,
            usbReceiver,
            intentFilter,
            logger
        )
        this.usbReceiverRegistration = usbReceiver
    }

    /**
     * Teardown runs unregister, observer removal, then a Disconnect with a null device, which
     * skips the device-name check and always closes.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        usbReceiverRegistration?.let {
            ContextUtils.unregisterReceiver(appContext, it, logger)
        }
        usbReceiverRegistration = null
        observer?.let { accessoryKeyEntry?.deleteObserver(it) }
        this.observer = null
        this.accessoryKeyEntry = null
        handleEvent(null, ReadUsbData.Params.Disconnect)
    }

    /**
     * These codes match the branches of the when in handleKeyInput. Ptt1, Ptt2 and Sos reach the
     * indexed branch, and the others except MultifunctionKey reach the plain branch.
     * MultifunctionKey's 77 matches neither, so an unremapped multifunction press yields no event.
     */
    private fun PttButtonSubtype.toKeyCode(): Int {
        return when (this) {
            PttButtonSubtype.Ptt1 -> 70
            PttButtonSubtype.Ptt2 -> 102
            PttButtonSubtype.Sos -> 69
            PttButtonSubtype.Replay -> 66
            PttButtonSubtype.Next -> 67
            PttButtonSubtype.Previous -> 68
            PttButtonSubtype.ContactSwitchMode -> 104
            PttButtonSubtype.MultifunctionKey -> 77
            PttButtonSubtype.ToggleStatus -> 103
        }
    }

    /**
     * Returns at once when the source already reports a connection, so a repeated Connect does not
     * start a second loop.
     */
    private suspend fun doReadUsb() {
        if(usbDataSource.isConnected()) {
            return
        }
        try {
            // The loop ends only when the source reports it is disconnected after a read. A null
            // chunk just leads to the next read.
            while (true) {
                val reportPayload = usbDataSource.readChunk(BUFFER_SIZE, READ_TIMEOUT_MS)
                if(reportPayload != null) {
                    val report = ByteArray(REPORT_LENGTH)
                    // A chunk shorter than REPORT_LENGTH makes copyInto throw, which lands in the
                    // catch below.
                    reportPayload.copyInto(report, 0, 0, REPORT_LENGTH)
                    handleKeyInput(report)
                }
                if(!usbDataSource.isConnected()) break
            }
        }
        catch (ex: Throwable) {
            logger.writeError("(USB) Got exception while reading from USB", ex)
            hardwareFailureDiagnosticsUseCase.get().reportUsbReadException()
            this@ReadUsbDataImpl.closeConnection(null)
        }
    }

    /**
     * Gives the index for a remapped multifunction key: a profile with Ptt1 and Sos gives 2, and a
     * profile with none of the three gives -1.
     */
    private fun countPrimaryButtons(accessoryDetails: UsbCdcAccessoryDetails): Int {
        val primaryButtonSubtypes = arrayOf(
            PttButtonSubtype.Ptt1,
            PttButtonSubtype.Ptt2,
            PttButtonSubtype.Sos,
        )
        return accessoryDetails.buttonList
            .count { it.subtype in primaryButtonSubtypes }
            .takeIf { it != 0 } ?: -1 // -1 when the profile has none of these keys
    }

    /**
     * A detach event for a device other than the selected one is ignored. A null device, or no
     * selected device, always closes.
     */
    private suspend fun closeConnection(device: UsbDevice?) {
        if (device != null) {
            val accessory = usbDataSource.getSelectedDevice()
            if (accessory?.first?.let { it.deviceName != device.deviceName } == true) {
                logger.write("(USB) Ignoring the disconnection")
                return
            }
        }
        // Must run before the source is closed, because it reads the selected device from the
        // source.
        reportAccessoryDisconnect()
        usbDataSource.closeConnection()
        pttKeyProcessor.resetAccessoryContactSwitchMode()
    }

    /**
     * Does nothing unless a device is selected and a saved button matches its id.
     */
    private fun reportAccessoryDisconnect() {
        val accessoryDetails = usbDataSource.getSelectedDevice()?.second ?: return
        val buttonForDisconnect = findUsbButton(accessoryDetails) ?: return
        headsetDisconnectHandler.get().handleDisconnectEvent(buttonForDisconnect)
    }

    private fun handleKeyInput(input: ByteArray) {

        val accessoryKey = accessoryKeyEntry ?: return
        val rawKeyCode = input[0]
        val accessory = usbDataSource.getSelectedDevice()
        if(accessory == null) {
            logger.write("(USB) No accessory details found for the USB device")
            return
        }

        val (usbDevice, accessoryDetails) = accessory
        // The byte is sign-extended, so raw values from 0x80 upward compare as negative numbers.
        var actionKeyEvent = accessoryDetails.buttonList.find { it.keyCode == rawKeyCode.toInt() }

        if (actionKeyEvent == null) {
            logger.write("(USB) Unknown key code: ${rawKeyCode.toInt()} for ${UsbDeviceUtils.createName(usbDevice)}")
            return
        }

        if (actionKeyEvent.subtype == PttButtonSubtype.MultifunctionKey) {
            // If the configured name maps to no subtype, the key stays MultifunctionKey with code
            // 77 and produces no event.
            val subtype = PttButtonSubtype.fromServerKey(accessoryKey.value)
            if (subtype != null) {
                actionKeyEvent = actionKeyEvent.copy(
                    keyCode = subtype.toKeyCode(),
                    subtype = subtype,
                    index = subtype.toButtonIndex(),
                )
            }
        }

        // Without a saved button, a temporary one is built for this event and is not saved.
        val button = findUsbButton(accessoryDetails) ?: createUsbButton(accessoryDetails, accessoryKey.value)
        // Parity of the state byte picks the state: 1 and -1 mean pressed, while 0 and 2 mean
        // released.
        val state = if (input[1] % 2 == 0) AccessoryButtonState.RELEASED else AccessoryButtonState.PRESSED

        logger.write("(USB) Received key event from ${button.name}, rawKeyCode: ${rawKeyCode.toInt()}, mappedKeyCode: ${actionKeyEvent.keyCode}, state: $state")

        // Ptt1, Ptt2 and Sos codes carry a button index. Replay, Next, Previous, ToggleStatus and
        // ContactSwitchMode codes do not.
        val accessoryButtonEvent = when (actionKeyEvent.keyCode) {
            69, 70, 102 -> AccessoryButtonEventImpl(
                button,
                state,
                actionKeyEvent.subtype,
                actionKeyEvent.index
            )
            66, 67, 68,
            103, 104 -> AccessoryButtonEventImpl(
                button,
                state,
                actionKeyEvent.subtype
            )
            else -> null
        }

        // Unknown mapped codes produce no event.
        accessoryButtonEvent?.let { pttKeyProcessor.onAccessoryButtonEvent(it, null) }
    }

    /**
     * Returns null when there is no saved USB button list or no entry with this accessory's id.
     */
    private fun findUsbButton(accessoryDetails: UsbCdcAccessoryDetails) =
        cantorPair(
            accessoryDetails.vendorId,
            accessoryDetails.productId
        ).toString()
            .let { id -> pttButtons.get().usbButtons?.find { it.id == id } }

    /**
     * The multifunction entry is moved to the end of the list with the configured subtype's code
     * and index. It is dropped entirely when the name maps to no subtype.
     */
    private fun createUsbButton(accessoryDetails: UsbCdcAccessoryDetails, pttButtonSubtypeName: String): PttButton {
        var updatedAccessoryDetails = accessoryDetails

        accessoryDetails.buttonList.let { list ->
            val multiFunctionKeyProfile = list.find { it.subtype == PttButtonSubtype.MultifunctionKey }

            if(multiFunctionKeyProfile != null) {
                val function = PttButtonSubtype.fromServerKey(pttButtonSubtypeName)
                val multiFunctionKey = function?.let { multiFunctionKeyProfile.copy(
                    keyCode = it.toKeyCode(),
                    subtype = it,
                    index = countPrimaryButtons(accessoryDetails)
                ) }

                updatedAccessoryDetails = accessoryDetails.copy(
                    buttonList = accessoryDetails.buttonList.filterNot {
                        it.subtype == PttButtonSubtype.MultifunctionKey
                    }.toMutableList().apply {
                        multiFunctionKey?.let { add(it) }
                    }
                )
            }
        }

        // If serialization fails, the button is still built, with a null button list string.
        val profileButtonsJson = try {
            MoshiJsonLibrary().produce(
                updatedAccessoryDetails.buttonList,
                Types.newParameterizedType(MutableList::class.java, UsbCdcProfileButton::class.java)
            )
        } catch (ex: Throwable) {
            logger.writeError("(USB) Error creating USB button for accessory: ${updatedAccessoryDetails.name}", ex)
            diagnosticsProvider.get().reportNonFatalException(ex)
            null
        }

        return UsbPttButton(
            id = cantorPair(updatedAccessoryDetails.vendorId, updatedAccessoryDetails.productId).toString(),
            name = updatedAccessoryDetails.name,
            diagnosticsProvider = diagnosticsProvider,
            audioManagerProvider = audioManagerProvider as Lazy<AudioManager?>,
            buttonListString = profileButtonsJson,
            appContext,
            blueParrottSdkConnectionProvider as Lazy<BlueParrottSdkConnection?>,
            config,
            logger
        )
    }

    /**
     * Every subtype other than Ptt1, Ptt2 and Sos gets index 0.
     */
    private fun PttButtonSubtype.toButtonIndex(): Int =
        when(this) {
            PttButtonSubtype.Ptt1 -> 0
            PttButtonSubtype.Ptt2 -> 1
            PttButtonSubtype.Sos -> 2
            else -> 0
        }
}
