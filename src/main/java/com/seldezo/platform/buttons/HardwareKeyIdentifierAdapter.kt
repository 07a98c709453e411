package com.seldezo.platform.buttons

import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import com.seldezo.contacts.Contact
import com.seldezo.pttbuttons.ContactSwitchMode
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.HardwareSoftButton
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.ui.PopupDialog
import com.seldezo.util.BundleUtils
import java.util.Locale

/**
 * A key identifier that knows no keys of its own: broadcasts carry their key in the key event
 * extra, every key is let through, and nothing else is needed. Device identifiers override what
 * their device does differently.
 */
abstract class HardwareKeyIdentifierAdapter : HardwareKeyIdentifier {
    override val isSoftKeySupported: Boolean
        get() = false

    override fun init() {}

    override fun onBroadcast(action: String, intent: Intent): Boolean = true

    override fun getKeycode(action: String, intent: Intent): Int =
        keyEvent(intent)?.keyCode ?: -1

    override fun isKeyDown(action: String, intent: Intent): Boolean =
        keyEvent(intent)?.action == KeyEvent.ACTION_DOWN

    override fun isKeycode(code: Int): Boolean = false

    override fun isSosKeycode(code: Int): Boolean = false

    override fun identifyAccessoryKeycode(code: Int): PttButtonSubtype? = when {
        isSosKeycode(code) -> PttButtonSubtype.Sos
        isKeycode(code) -> PttButtonSubtype.Ptt1
        else -> null
    }

    override fun onKeyPressed(code: Int, isBroadcast: Boolean): Boolean = true

    override fun onKeyReleased(code: Int, isBroadcast: Boolean): Boolean = true

    override fun shouldIgnoreKey(code: Int): Boolean = false

    override fun shouldStopSos(): Boolean = false

    override fun deviceRequiresStayHidden(): Boolean = false

    override fun getContactSwitchMode(): ContactSwitchMode = ContactSwitchMode.DEFAULT

    override fun onContactSwitchModeKeyPressed() {}

    override fun onSelectedContactChanged(contact: Contact?) {}

    override fun setSoftKeyButtons(popupDialog: PopupDialog, buttons: ArrayList<HardwareSoftButton>) {}

    companion object {
        /**
         * The device model in lower case, such as "xp3900".
         */
        @JvmStatic
        fun deviceModel(): String = Build.MODEL.orEmpty().lowercase(Locale.ROOT)

        /**
         * The device maker in lower case.
         */
        @JvmStatic
        fun deviceManufacturer(): String = Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT)

        private fun keyEvent(intent: Intent): KeyEvent? =
            BundleUtils.getParcelableExtra(intent, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)
    }
}
