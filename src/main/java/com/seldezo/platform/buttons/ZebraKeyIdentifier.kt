package com.seldezo.platform.buttons

import android.view.KeyEvent
import javax.inject.Inject

/**
 * Keys of Zebra devices: the PTT keys report as the L2 and R2 buttons.
 */
class ZebraKeyIdentifier @Inject constructor() : HardwareKeyIdentifierAdapter() {
    override fun isKeycode(code: Int): Boolean = isZebraKeyCode(code)

    /**
     * The TC22, whose bluetooth audio needs restarting when a headset connects.
     */
    fun isZebraTc22(): Boolean =
        deviceManufacturer().contains(MANUFACTURER) && deviceModel().contains(MODEL_TC22)

    companion object {
        private const val MANUFACTURER = "zebra"
        private const val MODEL_TC22 = "tc22"

        @JvmStatic
        fun isZebraKeyCode(code: Int?): Boolean =
            deviceManufacturer().contains(MANUFACTURER) &&
                (code == KeyEvent.KEYCODE_BUTTON_L2 || code == KeyEvent.KEYCODE_BUTTON_R2)
    }
}
