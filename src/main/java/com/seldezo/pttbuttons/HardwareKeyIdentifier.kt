package com.seldezo.pttbuttons

import android.content.Intent
import com.seldezo.contacts.Contact
import com.seldezo.ui.PopupDialog

/**
 * The PTT, SOS and other keys of one make of rugged phone: which key codes and broadcasts are its
 * buttons, and what the device needs besides.
 */
interface HardwareKeyIdentifier {
    val isSoftKeySupported: Boolean

    fun init()

    /**
     * Returns false to drop the broadcast.
     */
    fun onBroadcast(action: String, intent: Intent): Boolean

    fun getKeycode(action: String, intent: Intent): Int

    fun isKeyDown(action: String, intent: Intent): Boolean

    fun isKeycode(code: Int): Boolean

    fun isSosKeycode(code: Int): Boolean

    fun identifyAccessoryKeycode(code: Int): PttButtonSubtype?

    /**
     * Returns false to keep the press from the app.
     */
    fun onKeyPressed(code: Int, isBroadcast: Boolean): Boolean

    fun onKeyReleased(code: Int, isBroadcast: Boolean): Boolean

    fun shouldIgnoreKey(code: Int): Boolean

    /**
     * Whether releasing the SOS key ends the emergency.
     */
    fun shouldStopSos(): Boolean

    fun deviceRequiresStayHidden(): Boolean

    fun getContactSwitchMode(): ContactSwitchMode

    fun onContactSwitchModeKeyPressed()

    fun onSelectedContactChanged(contact: Contact?)

    fun setSoftKeyButtons(popupDialog: PopupDialog, buttons: ArrayList<HardwareSoftButton>)
}
