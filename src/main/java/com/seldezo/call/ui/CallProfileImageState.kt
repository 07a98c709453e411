/*
 * Tracks the profile image of one call contact and exposes a Compose-backed version counter. start
 * registers this object as the helper's listener, using the grid24 dimension. loadProfileImage
 * records the contact and asks the helper for the image. When the helper reports an image for that
 * same contact, the counter goes up. release hands cleanup to the helper.
 */
package com.seldezo.call.ui

import androidx.compose.runtime.mutableIntStateOf
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.contacts.Contact
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.R
import com.seldezo.core.images.ReferencedImage

class CallProfileImageState(
    private val profileImageHelper: ProfileImageHelper
) : ProfileImageHelperEvents {
    private var contact: Contact? = null
    private val imageVersionState = mutableIntStateOf(0)

    var imageVersion: Int
        get() = imageVersionState.intValue
        private set(value) {
            imageVersionState.intValue = value
        }

    fun release() {
        profileImageHelper.release()
    }

    override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
        // The reference is released before the contact check, so it is dropped whether or not the
        // update is for the tracked contact.
        image.releaseRef()
        if (contact.isSame(this.contact)) {
            // Compose code that reads imageVersion is invalidated by this increment.
            imageVersion++
        }
    }

    fun start() {
        profileImageHelper.startWithResource(this, R.dimen.grid24)
    }

    fun loadProfileImage(
        contact: Contact,
        showProfileImages: Boolean,
        lightTheme: Boolean
    ): AccountProfileImage? {
        // Stored before the fetch, so a later update callback is compared against the newest
        // contact.
        this.contact = contact
        return profileImageHelper.get(
            contact,
            showProfileImages,
            lightTheme,
            true,
            0.0f,
            0.0f,
            null
        )
    }
}
