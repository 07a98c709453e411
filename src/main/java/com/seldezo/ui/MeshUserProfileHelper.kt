/*
 * Manages the mesh profile screen's data for the current account and a pending profile edit.
 * Picture changes from changePicture, setImages or deletePicture are staged in largeImage,
 * smallImage and isPictureDeleted until updateProfile sends them with profileCopy through
 * NetworkProfileUpdater. isProfileUpdating blocks a second submission until the callback runs, and
 * the staged images are cleared after either outcome. A successful result is applied and
 * name-checked, then reported, and only then is an account status update sent. The full-name flag
 * is set from outside and rechecked against shared-device shift state.
 */
package com.seldezo.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.ProfilePictureUpdateSource
import com.seldezo.analytics.ProfileUpdateFrom
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.analytics.ProfilePictureAddedEvent
import com.seldezo.config.Config
import com.seldezo.contacts.NetworkProfileUpdateEvents
import com.seldezo.contacts.NetworkProfileUpdater
import com.seldezo.contacts.profiles.Profile
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.localization.LanguageManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.platform.Environment
import com.seldezo.platform.Utils
import com.seldezo.utils.StringHelper
import java.lang.ref.WeakReference
import javax.inject.Provider

class MeshUserProfileHelper(
    user: UserImpl,
    private val accounts: Accounts,
    private val logger: Logger,
    uiManager: UiManager,
    signInManager: SignInManager,
    config: Config,
    networkEnvironment: NetworkCoreEnvironment,
    private val languageManager: LanguageManager,
    private val analytics: AnalyticsController,
    private val shiftsProvider: Provider<Shifts>,
    private val sendActiveAccountStatusUpdate: SendActiveAccountStatusUpdateUseCase,
    private val networkProfileUpdater: NetworkProfileUpdater,
    activity: SeldezoActivityBase?,
    private val imageLoader: ImageLoader
) : MeshBaseUserProfileHelper(user, uiManager, signInManager, config, networkEnvironment) {

    /**
     * Held weakly so the helper does not keep the activity alive; changePicture and
     * startChangePassword do nothing once it has been collected.
     */
    val activityRef: WeakReference<SeldezoActivityBase> = WeakReference<SeldezoActivityBase>(activity)
    /**
     * Staged bytes for the next updateProfile call; clearCachedImages resets them when that update
     * finishes.
     */
    var largeImage: ByteArray? = null
    var smallImage: ByteArray? = null
    /**
     * Only deletePicture sets this; it feeds the analytics event and is not reset here, so it
     * stays null until a deletion.
     */
    private var pictureUpdateSource: ProfilePictureUpdateSource? = null
    /**
     * True from deletePicture until setImages or a finished update resets it.
     */
    var isPictureDeleted: Boolean = false
    /**
     * Set on submission and reset in both callback paths.
     */
    var isProfileUpdating: Boolean = false
    private var fullNameRequired = false

    // Once cleared, the requirement is not raised again by this check
    fun checkFullNameRequired(): Boolean {
        // Example: flag true and needsFullName false gives false, and later calls stay false until
        // setFullNameRequired(true).
        if (fullNameRequired) {
            fullNameRequired = fullNameRequired && needsFullName()
        }

        return fullNameRequired
    }

    fun isOwner(): Boolean = accounts.current.contactList.isOwner

    /**
     * Both an online sign-in and the contact image config value are required.
     */
    override val isEditable: Boolean get() = signInManager.isOnline && config.allowZwContactImages.value

    override val editedProfile: Profile get() = accounts.current.profile

    fun getUsername(): String = accounts.current.username

    val network: String
        get() = accounts.current.customization.network

    val displayName: String
        get() {
            val contactList = accounts.current.contactList
            val firstAndLastName = contactList.fullName
            // A null or empty contact-list full name falls back to the profile copy's full name.
            if (firstAndLastName != null && firstAndLastName.isNotEmpty()) {
                return firstAndLastName
            }
            return profileCopy.fullName
        }

    val jobTitle: String
        get() = accounts.current.contactList.jobTitle

    fun changePicture(onError: (CharSequence) -> Unit) {
        val activity = activityRef.get() ?: return
        // The callback gets this helper along with onError.
        uiManager.pickImage(
            activity,
            ChangePictureCallback(onError, this),
            true
        )
    }

    private fun clearCachedImages() {
        // Locks on the helper so all three fields reset together.
        synchronized(this) {
            largeImage = null
            smallImage = null
            isPictureDeleted = false
        }
    }

    fun updateProfile(onResult: (ProfileResult) -> Unit) {
        // A call made while an update is in flight returns without ever invoking onResult.
        if (isProfileUpdating) {
            return
        }

        val updater = networkProfileUpdater
        // Example: "Ann" against "ANN" compares equal, and null against "" also matches, so only a
        // real mismatch is logged and overwritten.
        if (StringHelper.compareIgnoreCase(Utils.nullToEmpty(profileCopy.name), Utils.nullToEmpty(user.name))
                    != 0
        ) {
            logger.writeError(
                "Detected wrong profile name (" + profileCopy.name + " / " + user.name + ")"
            )

            // fall back to the user's name
            profileCopy.name = user.name
        }
        // An empty name is only logged; the submission still goes ahead.
        if (Utils.isEmpty(profileCopy.name)) {
            logger.writeError("Detected empty profile name")
        }

        isProfileUpdating = true
        // Tracked on every submission, even with no picture change.
        analytics.trackEvent(
            ProfilePictureAddedEvent(
                pictureUpdateSource,
                originalProfile.hasImage(),
                ProfileUpdateFrom.FROM_PROFILE
            )
        )

        val callback = object: NetworkProfileUpdateEvents {
            override fun onFailure() {
                isProfileUpdating = false
                clearCachedImages()
                onResult(ProfileResult.FAILURE)
            }

            override fun onSuccess(profile: Profile?) {
                isProfileUpdating = false
                // A null profile takes the failure path, which also clears the staged images.
                if (profile == null) {
                    onFailure()
                    return
                }

                // The profile is applied before the name check, so a mismatched result is applied
                // yet reported as FAILURE.
                applyProfile(profile)
                val name = profile.name
                val userName = user?.name

                // Null names count as empty and case is ignored, as in the check before submitting.
                if (StringHelper.compareIgnoreCase(Utils.nullToEmpty(name), Utils.nullToEmpty(userName)) != 0) {
                    onFailure()
                    return
                }

                clearCachedImages()
                onResult(ProfileResult.SUCCESS)
                // Sent only after SUCCESS has been reported.
                sendActiveAccountStatusUpdate()
            }
        }
        // The result arrives through the callback; until then isProfileUpdating stays true.
        updater.updateProfile(profileCopy, largeImage, smallImage, isPictureDeleted, callback)
    }

    // A full name is needed on a shared device outside of an active shift when none is set yet
    fun needsFullName(): Boolean {
        val client = Environment.getClient()
        // Without a client, or on a device that is not shared, no full name is required.
        if (client == null || !client.isSharedDevice()) {
            return false
        }

        val shifts = shiftsProvider.get()
        // A missing Shifts instance or an active shift also means no requirement.
        if (shifts == null || shifts.isShiftActive) {
            return false
        }

        val contactList = Environment.getClient()?.getContactListImpl()

        val name = if (contactList == null) {
            null
        } else {
            contactList.getFullName()
        }

        // A missing contact list counts as a missing name.
        return name == null || name.length == 0
    }

    fun canChangePassword(): Boolean {
        val current = accounts.current
        // Needs both the account permission and an online sign-in.
        return current.canChangePassword && signInManager.isOnline
    }

    fun startChangePassword() {
        val activity = activityRef.get() ?: return
        val intent = Intent(activity, ChangePasswordActivity::class.java).apply {
            putExtra("mesh", true)
        }
        try {
            activity.startActivityForResult(intent, 37)
        } catch (ex: ActivityNotFoundException) {
        }
    }

    fun deletePicture() {
        // Clearing the staged bytes makes the next update send a deletion instead of an image.
        pictureUpdateSource = ProfilePictureUpdateSource.DELETED
        largeImage = null
        smallImage = null
        isPictureDeleted = true
    }

    fun setFullNameRequired(value: Boolean) {
        fullNameRequired = value
    }

    /**
     * The small image may be null; any pending deletion is cancelled.
     */
    fun setImages(largeImageBytes: ByteArray, smallImageBytes: ByteArray?) {
        largeImage = largeImageBytes
        smallImage = smallImageBytes
        isPictureDeleted = false
    }
}
