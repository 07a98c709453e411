package com.seldezo.platform.buttons

/**
 * Crosscall phones report their PTT key as the public PTT down and up broadcasts without a key event;
 * on a Crosscall phone those map to its own key code.
 */
object CrosscallKeyIdentifier {
    private const val PTT_KEY_CODE = 5011

    @JvmStatic
    fun isCrosscallDevice(): Boolean = HardwareKeyIdentifierAdapter.deviceManufacturer().contains("crosscall")

    /**
     * -1 for any other action or device.
     */
    @JvmStatic
    fun getKeyCodeForAction(action: String): Int =
        if (isCrosscallDevice() && (action == "android.intent.action.PTT.down" || action == "android.intent.action.PTT.up")) {
            PTT_KEY_CODE
        } else {
            -1
        }
}
