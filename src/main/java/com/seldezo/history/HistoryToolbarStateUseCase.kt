/*
 * Produces a stream of toolbar headers holding the selected contact's display name, User title and
 * profile image. Calling the use case starts the profile image helper with a listener and seeds
 * profileImageFlow with the current image. It then listens to the listed bus events and refetches
 * the image on types 181 and 67. Each event that passes the filter, and each image change,
 * rebuilds the header through combine. combine stays silent until the bus emits once, so onStart
 * emits a first header. When the flow ends, the held image and the helper are released.
 */
package com.seldezo.history

import android.content.Context
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.User
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.DisplayNames
import com.seldezo.core.images.ReferencedImage
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.CoreUiHelper
import com.seldezo.ui.ToolbarHeader
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Implements a function type, so callers get the flow by invoking the use case; profileImageFlow
 * is shared by every call to invoke.
 */
class HistoryToolbarStateUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val pttBus: PttBus,
    private val contactSelector: ContactSelector,
    private val displayNames: DisplayNames,
    private val profileImageHelper: ProfileImageHelper
) : () -> Flow<ToolbarHeader> {

    /**
     * Image currently shown; a value set here carries a reference that is released when it is
     * replaced or when the flow completes.
     */
    private val profileImageFlow: MutableStateFlow<AccountProfileImage?> = MutableStateFlow(null)

    private val profileEventsListener = object : ProfileImageHelperEvents {
        override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
            // Updates for any contact other than the selected one are ignored.
            if (contact.isSame(contactSelector.selectedContact.contactUnsafe)) {
                val previous = profileImageFlow.value
                // The new reference is added before the old one is released, so an update that
                // delivers the same image never lets its count reach zero in between.
                image.addRef()
                previous?.releaseRef()
                profileImageFlow.value = image as? AccountProfileImage
            }
        }
    }

    override fun invoke(): Flow<ToolbarHeader> {

        // Starts the helper with the listener above and the grid12 dimension converted to pixels.
        profileImageHelper.start(
            profileEventsListener,
            CoreUiHelper.getDimensionPixelSize(context, com.seldezo.core.R.dimen.grid12)
        )

        // Seeds the state with the selected contact's current image, if any, and takes a reference
        // on it.
        profileImageFlow.value = profileImageHelper.get(
            contactSelector.selectedContact.contactUnsafe,
            true,
            true,
            0f,
            0f,
        )?.apply { addRef() }

        // Events that arrive while no contact is selected are dropped before they can refetch the
        // image or rebuild the header.
        return pttBus.getFlow(24, 21, 164, 67, 7, 6, 181, 142)
            .filter { contactSelector.selectedContact.contactUnsafe != null }
            .onEach { event ->
                if (event.type == 181 ||
                    event.type == 67
                ) {
                    // Release the held image after referencing its replacement, so its reference is
                    // not leaked and a re-delivered image never drops to zero in between.
                    val previous = profileImageFlow.value
                    // Uses the same arguments as the initial load in invoke.
                    profileImageFlow.value = profileImageHelper.get(
                        contactSelector.selectedContact.contactUnsafe,
                        true,
                        true,
                        0f,
                        0f,
                    )
                    profileImageFlow.value?.addRef()
                    previous?.releaseRef()
                }
            }.combine(profileImageFlow) { _, profileImage -> buildToolbarHeader(profileImage) }
            .onStart { emit(buildToolbarHeader(profileImageFlow.value)) }
            .onCompletion {
                // Runs on completion or cancellation: drops the held image reference first, then
                // stops the helper.
                profileImageFlow.value?.releaseRef()
                profileImageHelper.release()
            }
    }

    /**
     * Reads the selected contact at call time. With no contact, the name lookup gets an empty
     * string and the subtitle is null. Only contacts that are User supply a subtitle.
     */
    private fun buildToolbarHeader(profileImage: AccountProfileImage?): ToolbarHeader {
        // Get contact name for title
        val contactName = contactSelector.selectedContact.contactUnsafe?.name

        // Get display name for the contact
        val displayName = displayNames.getUserDisplayName(contactName ?: "")

        // Get subtitle (title from user object)
        val subtitle = (contactSelector.selectedContact.contactUnsafe as? User)?.title

        return ToolbarHeader(displayName, subtitle, profileImage)
    }
}
