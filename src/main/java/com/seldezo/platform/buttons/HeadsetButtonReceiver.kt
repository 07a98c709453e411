/*
 * Receives headset and accessory button broadcasts, works out a device identity from the extras,
 * and routes each event to a processor use case. The identity starts as a random UUID and is
 * replaced by extra_address or by a Bluetooth device address when one is present. compareNameAsId
 * stays true only when neither address is available. Blacklisted names are dropped first, CODA
 * actions go to the CODA processor, vendor-specific events go to the Plantronics or generic vendor
 * processor, and any other action is only logged.
 */
package com.seldezo.platform.buttons

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BluetoothAccessoryType
import com.seldezo.core.bluetooth.BluetoothDeviceWrapper
import com.seldezo.crypto.Crypto
import com.seldezo.platform.Utils
import com.seldezo.pttbuttons.BlackListInricoB01UseCase
import com.seldezo.pttbuttons.CodaWheelIntentProcessorUseCase
import com.seldezo.pttbuttons.CustomVendorSpecificIntentProcessorUseCase
import com.seldezo.pttbuttons.PlantronicsIntentProcessorUseCase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class HeadsetButtonReceiver : Hilt_HeadsetButtonReceiver() {

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var crypto: Crypto

    @Inject
    lateinit var blackListInricoB01UseCase: BlackListInricoB01UseCase

    @Inject
    lateinit var codaWheelIntentProcessorUseCase: CodaWheelIntentProcessorUseCase

    @Inject
    lateinit var plantronicsIntentProcessorUseCase: PlantronicsIntentProcessorUseCase

    @Inject
    lateinit var customVendorSpecificIntentProcessorUseCase: CustomVendorSpecificIntentProcessorUseCase

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt base class injects the lateinit fields during onReceive, so this call must come
        // before any of them is used.
        super.onReceive(context, intent)

        val extras = intent.extras
        val action = intent.action
        // This fallback keeps the address non-null even without extras, which is why the !! in the
        // CODA branch holds.
        var deviceAddress: String? = crypto.generateUuid()
        var deviceName: String? = null
        var compareNameAsId = true

        val btDevice =
            if (extras != null) {
                val extraAddress = extras.getString("extra_address")
                // A missing or empty extra_address makes compareNameAsId true.
                compareNameAsId = Utils.isEmpty(extraAddress)
                if (!compareNameAsId) {
                    deviceAddress = extraAddress
                }
                if (compareNameAsId) {
                    // This extra is read only when extra_address was empty. A non-empty device
                    // address then overrides both the id and compareNameAsId, and the device's
                    // name is kept for the blacklist checks and logging.
                    val device = extras.get("android.bluetooth.device.extra.DEVICE")
                    if (device is BluetoothDevice) {
                        device.address.takeIf { !Utils.isEmpty(it) }?.let {
                            deviceAddress = it
                            compareNameAsId = false
                        }
                        deviceName = BluetoothDeviceWrapper.getName(device)
                        // btDevice stays null unless this extra is a BluetoothDevice, so an
                        // extra_address alone never yields a device object.
                        device
                    } else null
                } else null
            } else {
                null
            }

        // deviceName is null unless a BluetoothDevice extra was present, and the name match
        // ignores case.
        if (isBlacklistedModel(deviceName) || blackListInricoB01UseCase(
                deviceName
            ) == BluetoothAccessoryType.AT
        ) {
            logger.write("$LOG_TAG ignoring the AT command from $deviceName as it is blacklisted")
            return
        }

        if (action == CODA_BUTTON_ACTION) {
            // CODA wheel button intent: extra_status is 1 when pressed and 0 when released
            val buttonState = intent.getIntExtra("extra_status", 0)
            codaWheelIntentProcessorUseCase(
                buttonState,
                deviceAddress!!,
                deviceName,
                compareNameAsId
            )
        } else if (action == "android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT") {
            // Vendor-specific headset event; its args start with a command string and an integer
            if (extras != null) {
                val args = extras.get("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS")
                // Arrays that are too short or hold the wrong types are ignored without logging.
                if (args is Array<*> && args.size > 1 && args[0] is String && args[1] is Int) {
                    // Both processors below need the device object, so an event that came with
                    // only extra_address stops here.
                    if (btDevice == null) {
                        logger.write("$LOG_TAG BT device object not available")
                        return
                    }

                    // The Plantronics check runs first and returns, so the generic vendor
                    // processor only receives events that fail it.
                    if (PlantronicsIntentProcessorUseCaseImpl.isPlantronicsAction(action)) {
                        plantronicsIntentProcessorUseCase(
                            args,
                            compareNameAsId,
                            btDevice
                        )
                        return
                    }

                    customVendorSpecificIntentProcessorUseCase(
                        args,
                        btDevice,
                        compareNameAsId
                    )
                }
            }
        } else {
            logger.write("$LOG_TAG unsupported intent action: $action for the device: $deviceName")
        }
    }

    private fun isBlacklistedModel(deviceName: String?): Boolean {
        return blacklistedDeviceNames.any { it.equals(deviceName, ignoreCase = true) }
    }

    companion object {
        private const val LOG_TAG = "(HEADSET)"
        const val COMPANY_ID_CATEGORY: String =
            "android.bluetooth.headset.intent.category.companyid.85"

        const val CODA_BUTTON_ACTION: String = "kr.co.enus.android.button.DEVICE"

        private val blacklistedDeviceNames: List<String> = listOf("B02PTT")
    }
}
