/*
 * Produces the overlay's avatar bitmap for a contact by asking the contact info use case for a
 * status icon and the profile image helper for the combined picture. It registers itself with the
 * helper as soon as it is constructed. Later helper updates are forwarded to contactCallback,
 * which receives only the contact and must call getContactBitmap again to get the new bitmap.
 * Updates that arrive while contactCallback is still null are dropped.
 */
package com.seldezo.ui.overlay

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageTheme
import com.seldezo.core.images.ReferencedImage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class OverlayImageUseCase @Inject constructor(
    @ApplicationContext val context: Context,
    private val profileImageHelper: ProfileImageHelper,
    private val contactInfoUseCase: ContactInfoUseCase,
    private val uiManager: UiManager,
    private val imageLoader: ImageLoader,
) : ProfileImageHelperEvents {

    /**
     * The size is read from the UI manager on first access, which happens in init, and is then
     * reused for every icon load.
     */
    private val iconSizeLazy =
        lazy { uiManager.getAppbarProfileContactIconSize() }
    private val profileIconSize: Int
        get() = iconSizeLazy.value

    var contactCallback: Callback? = null

    fun interface Callback {
        fun onContactImageChanged(contact: Contact)
    }

    init {
        profileImageHelper.start(this, profileIconSize)
    }

    override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
        // The helper's image reference is released here unused, since listeners are only told
        // which contact changed.
        image.releaseRef()
        contactCallback?.onContactImageChanged(contact)
    }

    fun getContactBitmap(newContact: Contact?, isLightTheme: Boolean): Bitmap? {
        // A null contact yields no bitmap without touching the helper.
        if (newContact == null) return null

        val statusIcon = contactInfoUseCase.getStatusIcon(newContact, ImageTheme.DEFAULT)
        val statusIconName = statusIcon.name
        val icon: Drawable?
        if (statusIconName != null) {
            icon = imageLoader.getDrawable(
                statusIconName, statusIcon.type, profileIconSize
            )
        } else {
            icon = null
        }

        val profileImageMode = uiManager.getProfileImagesMode()
        val showProfileImage =
            profileImageMode.showsProfileImageForContact(newContact)
        // With no status icon the size is 0f; otherwise the contact list status icon size is used
        // as a float.
        val imageSize = if (icon == null) 0f else
                uiManager.getContactListStatusIconSize().toFloat()
        val paddingBottom = uiManager.getContactListStatusIconPadding()
        val profileImage = profileImageHelper
            .get(
                newContact,
                showProfileImage,
                isLightTheme,
                true,
                imageSize,
                paddingBottom,
                icon)
        // A missing result, a missing image, or a drawable that is not a BitmapDrawable all fall
        // through to null.
        if (profileImage != null) {
            val seldezoImage = profileImage.image
            val drawable = seldezoImage?.detach()
            if (drawable is BitmapDrawable) {
                return drawable.bitmap
            }
        }
        return null
    }
}
