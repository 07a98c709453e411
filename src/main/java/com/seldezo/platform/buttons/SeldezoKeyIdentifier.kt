/*
 * Translates broadcast action strings from hardware buttons into fixed numeric key codes and tests
 * codes against those constants. The down and up actions of one button share a single code, so the
 * code alone does not distinguish press from release. Two different families of PTT action strings
 * both map to the PTT code.
 */
package com.seldezo.platform.buttons

object SeldezoKeyIdentifier {
    private const val PTT_KEY_CODE = 5007
    private const val EXTRA1_KEY_CODE = 5003
    private const val EXTRA2_KEY_CODE = 5004
    private const val EXTRA3_KEY_CODE = 5005
    private const val EXTRA4_KEY_CODE = 5006

    private const val EMERGENCY_KEY_CODE = 5002

    val pttKeyCode: Int get() = PTT_KEY_CODE
    @JvmStatic
    val emergencyKeyCode: Int get() = EMERGENCY_KEY_CODE

    // Returns -1 for actions that are not recognized
    @JvmStatic
    fun keyCodeForAction(action: String): Int {
        return when (action) {
            "com.seldezo.intent.buttonExtra1.down", "com.seldezo.intent.buttonExtra1.up" -> EXTRA1_KEY_CODE
            "com.seldezo.intent.buttonExtra2.down", "com.seldezo.intent.buttonExtra2.up" -> EXTRA2_KEY_CODE
            "com.seldezo.intent.buttonExtra3.down", "com.seldezo.intent.buttonExtra3.up" -> EXTRA3_KEY_CODE
            "com.seldezo.intent.buttonExtra4.down", "com.seldezo.intent.buttonExtra4.up" -> EXTRA4_KEY_CODE
            "com.seldezo.ptt.down", "com.seldezo.ptt.up",
            "com.elektrobit.pttbutton.PTTBUTTON_DOWN", "com.elektrobit.pttbutton.PTTBUTTON_UP" -> PTT_KEY_CODE
            else -> -1
        }
    }

    /**
     * Also true for -1, which keyCodeForAction returns for an unrecognized action, and false for
     * null or any other value.
     */
    fun isExtraKeyCode(keycode: Int?) =
        keycode == EXTRA1_KEY_CODE
                || keycode == EXTRA2_KEY_CODE
                || keycode == EXTRA3_KEY_CODE
                || keycode == EXTRA4_KEY_CODE
                || keycode == -1

    /**
     * Compares the button's keyCode with the emergency code, which keyCodeForAction never
     * produces.
     */
    @JvmStatic
    fun isEmergencyButton(button: HardwarePttButton): Boolean {
        return button.keyCode == emergencyKeyCode
    }
}
