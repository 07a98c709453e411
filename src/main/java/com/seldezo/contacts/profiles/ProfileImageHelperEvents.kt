package com.seldezo.contacts.profiles

import com.seldezo.contacts.Contact
import com.seldezo.core.images.ReferencedImage

/**
 * Hears when a contact's profile picture changes.
 */
interface ProfileImageHelperEvents {
    fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact)
}
