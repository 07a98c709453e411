package com.seldezo.platform.buttons

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import com.seldezo.pttbuttons.PttButton

/**
 * Kyocera phones report their SOS, speaker and camera keys as broadcasts without a key code of
 * their own; they all map to one SOS key code.
 */
object KyoceraKeyIdentifier {
    private const val SOS_KEY_CODE = 5008

    @JvmStatic
    fun getSosKeyCode(): Int = SOS_KEY_CODE

    @JvmStatic
    fun isSosKey(button: PttButton): Boolean = button.keyCode == SOS_KEY_CODE

    /**
     * A press on a locked or sleeping Kyocera keeps the app hidden.
     */
    @JvmStatic
    fun shouldStayHidden(context: Context): Boolean {
        val power = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return power?.isInteractive == false || keyguard?.isKeyguardLocked == true
    }
}
