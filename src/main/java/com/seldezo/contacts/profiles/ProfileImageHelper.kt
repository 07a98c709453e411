/*
 * Declares the profile image helper contract plus the modes that decide whether profile images or
 * monograms are shown. A caller starts the helper with an event sink and a size, asks for images
 * per contact, and releases it when done.
 */
package com.seldezo.contacts.profiles

import android.graphics.drawable.Drawable
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.contacts.Contact

interface ProfileImageHelper {

    /**
     * showsProfileImageUi and showsProfileImages are fixed per constant; the per-contact check can
     * override the second for some contacts.
     */
    enum class ProfileImageMode(
        val showsProfileImageUi: Boolean,
        val showsProfileImages: Boolean
    ) {
        ENABLED(true, true) {
            override fun showsProfileImageForContact(contact: Contact?): Boolean {
                return true
            }
        },
        MONOGRAMS(true, false) {
            override fun showsProfileImageForContact(contact: Contact?): Boolean {
                // In monogram mode only chatbot and echo contacts still get a profile image; a
                // null contact gets none.
                return contact?.isChatbot == true || contact?.isEcho == true
            }
        };

        abstract fun showsProfileImageForContact(contact: Contact?): Boolean

    }

    val imageSize: Int
    fun start(events: ProfileImageHelperEvents?, imageSize: Int)
    fun startWithResource(events: ProfileImageHelperEvents?, imageSizeResource: Int)
    fun release()
    fun get(contact: Contact?, lightTheme: Boolean, round: Boolean, statusSize: Float, statusExtraSpacing: Float): AccountProfileImage?
    fun get(contact: Contact?, forRecentsTalkingNow: Boolean, isLightTheme: Boolean, editable: Boolean, statusIconWidth: Float, statusIconPadding: Float, statusIcon: Drawable?): AccountProfileImage?
    fun compact()

}
