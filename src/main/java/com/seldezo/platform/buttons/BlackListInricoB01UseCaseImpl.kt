package com.seldezo.platform.buttons

import com.seldezo.core.bluetooth.BluetoothAccessoryType
import com.seldezo.pttbuttons.BlackListInricoB01UseCase
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtons
import javax.inject.Inject

/**
 * A B01 mapped as a serial-port button has its headset commands ignored, and one mapped as a
 * headset button has its serial port ignored.
 */
class BlackListInricoB01UseCaseImpl @Inject constructor(
    private val pttButtons: PttButtons,
) : BlackListInricoB01UseCase {
    override fun invoke(deviceName: String?): BluetoothAccessoryType? {
        if (deviceName == null || !deviceName.contains(B01, ignoreCase = true)) return null
        val mapped = pttButtons.buttons.filter { it.name.equals(deviceName, ignoreCase = true) }
        return when {
            mapped.any { it.type == PttButtonType.BluetoothSpp } -> BluetoothAccessoryType.AT
            mapped.any { it.type in HEADSET_COMMAND_TYPES } -> BluetoothAccessoryType.SPP
            else -> null
        }
    }

    private companion object {
        const val B01 = "B01"
        val HEADSET_COMMAND_TYPES = setOf(PttButtonType.Plantronics, PttButtonType.Dellking, PttButtonType.CodaWheel)
    }
}
