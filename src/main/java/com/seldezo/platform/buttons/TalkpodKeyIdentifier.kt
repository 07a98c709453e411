package com.seldezo.platform.buttons

/**
 * Talkpod radios report their two programmable buttons as the button1Key and button2Key
 * broadcasts.
 */
object TalkpodKeyIdentifier {
    private const val BUTTON1_KEY_CODE = 5009
    private const val BUTTON2_KEY_CODE = 5010

    /**
     * -1 for any other action.
     */
    @JvmStatic
    fun getKeyCodeForAction(action: String): Int = when (action) {
        "android.intent.action.button1Key" -> BUTTON1_KEY_CODE
        "android.intent.action.button2Key" -> BUTTON2_KEY_CODE
        else -> -1
    }
}
