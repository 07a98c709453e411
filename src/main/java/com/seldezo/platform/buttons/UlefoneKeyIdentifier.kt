package com.seldezo.platform.buttons

/**
 * Ulefone phones report their PTT key as the public PTT down and up broadcasts without a key event;
 * on a Ulefone phone those map to its own key code.
 */
object UlefoneKeyIdentifier {
    private const val PTT_KEY_CODE = 5012

    @JvmStatic
    fun isUlefoneDevice(): Boolean = HardwareKeyIdentifierAdapter.deviceManufacturer().contains("ulefone")

    /**
     * -1 for any other action or device.
     */
    @JvmStatic
    fun getKeyCodeForAction(action: String): Int =
        if (isUlefoneDevice() && (action == "android.intent.action.PTT.down" || action == "android.intent.action.PTT.up")) {
            PTT_KEY_CODE
        } else {
            -1
        }
}
