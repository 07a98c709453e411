package com.seldezo.contacts

import com.seldezo.core.images.ImageInfo
import com.seldezo.core.images.ImageTheme

/**
 * Gives a contact's status icon and the status texts shown under its name.
 */
interface ContactInfoUseCase {
    fun getStatusIcon(contact: Contact, imageTheme: ImageTheme): ImageInfo

    fun getStatusText(contact: Contact): ContactInfoText

    fun getStatusTextForNotification(contact: Contact, recent: Recent?): ContactInfoText

    fun getStatusTextForRecents(contact: Contact, recent: Recent?): ContactInfoText
}
