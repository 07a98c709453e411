package com.seldezo.phonecallstate

import android.telephony.PhoneStateListener

/**
 * Call state listener for the platforms before the telephony callbacks. It only calls back, so
 * the telephony service holds nothing of the monitor but [onChanged].
 */
@Suppress("DEPRECATION")
class WeakPhoneStateListener(private val onChanged: () -> Unit) : PhoneStateListener() {
    @Deprecated("Deprecated in Java")
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        onChanged()
    }
}
