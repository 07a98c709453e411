package com.seldezo.client.core

import com.seldezo.contacts.Contact

/**
 * The connection to the Telo device SDK, which shows the selected contact and short messages on
 * the device.
 */
interface TeloSdkConnection {
    fun setSelectedContact(contact: Contact?)

    fun showMessage(message: String)
}
