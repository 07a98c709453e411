/*
 * Backs the profile update screen shown after sign-in. It seeds LiveData with the current
 * account's name, username and theme, and lets the view set the name and picture. saveProfile
 * validates the trimmed name, writes it into the helper's profile copy and attaches small and
 * large images when a picture was chosen. It then calls updateProfile, whose callback either
 * finishes the screen, records analytics and may send a join notification, or shows a save error.
 * inProgress stays true from the start of a save until that callback, and buttonTitle follows it.
 */
package com.seldezo.ui.profileupdate

import dagger.hilt.android.lifecycle.HiltViewModel
import android.graphics.Bitmap
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.seldezo.accounts.Accounts
import com.seldezo.accounts.SendActiveAccountStatusUpdateUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.BaseAnalyticsEvent
import com.seldezo.analytics.ProfileAction
import com.seldezo.analytics.ProfilePictureUpdateSource
import com.seldezo.analytics.ProfileUpdateFrom
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.analytics.ProfileDisplayNameAddedEvent
import com.seldezo.client.core.analytics.ProfilePictureAddedEvent
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.NetworkProfileUpdater
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.R
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.core.shareddevices.Shifts
import com.seldezo.crypto.Crypto
import com.seldezo.invitecoworker.CoworkerJoinNotification
import com.seldezo.localization.LanguageManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.plugins.PlugInViewModel
import com.seldezo.plugins.PlugInViewModelMenuItem
import com.seldezo.ui.MeshBaseUserProfileHelper
import com.seldezo.ui.MeshUserProfileHelper
import com.seldezo.ui.SeldezoActivityBase
import com.seldezo.ui.profile.ProfileImageFormatterImpl
import com.seldezo.util.UiThemeState
import javax.inject.Inject

@HiltViewModel
class ProfileUpdateViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val accounts: Accounts,
    private val config: Config,
    private val uiManager: UiManager,
    private val signInManager: SignInManager,
    private val shifts: dagger.Lazy<Shifts>,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val analytics: AnalyticsController,
    private val customizations: Customizations,
    private val crypto: Crypto,
    private val coworkerJoinNotification: CoworkerJoinNotification,
    private val logger: Logger,
    private val sendActiveAccountStatusUpdate: SendActiveAccountStatusUpdateUseCase,
    private val networkProfileUpdater: NetworkProfileUpdater,
    private val contactDependencies: ContactDependencies,
    private val firebaseConfig: dagger.Lazy<FirebaseConfig>,
    private val imageLoader: ImageLoader
) : PlugInViewModel() {

    override val needsService: Boolean = false

    private val tipSource = MutableLiveData<String?>()
    val tip: LiveData<String?>
        get() = tipSource

    private val nameErrorSource = MutableLiveData<CharSequence?>()
    val nameError: LiveData<CharSequence?>
        get() = nameErrorSource

    private val nameHintSource = MutableLiveData<String?>()
    val nameHint: LiveData<String?>
        get() = nameHintSource

    /**
     * Holds the raw text from setFullName. trimmedFullName exposes it trimmed, and saveProfile
     * trims again before validating.
     */
    private val fullNameSource = MutableLiveData<String?>()

    private val usernameSource = MutableLiveData<String?>()
    val username: LiveData<String?>
        get() = usernameSource

    private val imageSource = MutableLiveData<Bitmap?>()
    val image: LiveData<Bitmap?>
        get() = imageSource

    private val inProgressSource = MutableLiveData(false)
    val inProgress: LiveData<Boolean?>
        get() = inProgressSource

    private val lightThemeSource = MutableLiveData<Boolean>()
    val lightTheme: LiveData<Boolean?>
        get() = lightThemeSource

    /**
     * Set together with the image in setProfileImage and read only when reporting the picture
     * analytics event.
     */
    private var pictureSource: ProfilePictureUpdateSource? = null

    /**
     * True for any non-empty error. init seeds the error with an empty string, so the screen
     * starts without one.
     */
    val hasNameError = nameError.map { !it.isNullOrEmpty() }
    val trimmedFullName = fullNameSource.map { it?.trim() }
    /**
     * Switches between the updating and normal labels as inProgressSource flips during a save.
     */
    val buttonTitle = inProgressSource.map { if (it) {
        languageManager.optString("update_button_updating")
    } else {
        languageManager.optString("update_button_title")
    } }

    fun setFullName(value: String) {
        // Uses setValue, so it must be called on the main thread, as LiveData requires.
        fullNameSource.value = value
    }

    fun setProfileImage(
        bitmap: Bitmap?,
        takenFromCamera: Boolean
    ) {
        // postValue applies the bitmap asynchronously, so a saveProfile that runs before it is
        // applied still sees the previous image.
        imageSource.postValue(bitmap)
        // A null bitmap also clears the source, so no picture event is attributed to an earlier
        // choice.
        pictureSource = when {
            bitmap == null -> null
            takenFromCamera -> ProfilePictureUpdateSource.FROM_CAMERA
            else -> ProfilePictureUpdateSource.FROM_LIBRARY
        }
    }

    fun saveProfile() {
        inProgressSource.value = true
        // init and setFullName only store non-null strings, so toString here never sees null.
        // Trimming makes whitespace-only input count as empty.
        val fullName = fullNameSource.value.toString().trim()

        // Example: input of two spaces trims to empty, shows the name error and resets inProgress,
        // so the button title returns to normal.
        if (fullName.isEmpty()) {
            nameErrorSource.value = languageManager.optString("update_profile_error_name")
            inProgressSource.value = false
            return
        }

        // The top activity is passed only if it is a SeldezoActivityBase; otherwise null is passed.
        val activity = uiManager.getTopActivity()
        // A new helper is built on each save for the current account's user, with the full name
        // marked as required before any update.
        val helper = MeshUserProfileHelper(
            UserImpl(contactDependencies, accounts.current.username),
            accounts,
            logger,
            uiManager,
            signInManager,
            config,
            networkEnvironment,
            languageManager,
            analytics,
            { shifts.get() },
            sendActiveAccountStatusUpdate,
            networkProfileUpdater,
            activity as? SeldezoActivityBase,
            imageLoader
        ).apply {
            setFullNameRequired(true)
        }

        val profile = helper.profileCopy
        profile.fullName = fullName
        var profileAdded = false

        // Runs only when a picture is set. Both sizes come from the same bitmap, and profileAdded
        // records this for the picture analytics event.
        imageSource.value?.let { source ->
            logger.write("$logTag update image")
            with(ProfileImageFormatterImpl(logger)) {
                helper.smallImage = formatSmallImage(source)
                helper.largeImage = formatLargeImage(source)
            }
            profileAdded = true
        }

        // The callback uses postValue, so it can run on any thread. inProgress is cleared on both
        // success and failure.
        helper.updateProfile { result ->
            if (result == MeshBaseUserProfileHelper.ProfileResult.SUCCESS) {
                _finish.postValue(true)
                // Analytics and the join notification are sent only after a successful save. On
                // failure the save error appears in the name error field.
                trackProfileAdded(profileAdded, fullName)
                if (firebaseConfig.get().enableNewUserNotification) {
                    coworkerJoinNotification.sendJoinNotification(fullName)
                }
            } else {
                nameErrorSource.postValue(languageManager.optString("update_profile_error_save"))
            }
            inProgressSource.postValue(false)
        }
    }

    private fun trackProfileAdded(
        profileAdded: Boolean,
        fullName: String
    ) {
        // Both events report the sign-on link as their origin.
        val profileUpdateFrom = ProfileUpdateFrom.FROM_SIGN_ON_LINK
        analytics.trackEvent(
            ProfileDisplayNameAddedEvent(
                fullName = fullName,
                from = profileUpdateFrom,
                action = ProfileAction.ADD,
                customizations = customizations,
                crypto = crypto
            )
        )

        if (profileAdded) {
            analytics.trackEvent(
                ProfilePictureAddedEvent(
                    source = pictureSource,
                    allowZwContactImages = false,
                    updateFrom = profileUpdateFrom
                )
            )
        }
    }

    /**
     * Starts as true and is overwritten from config in init, which runs after this initializer.
     */
    var allowZwContactImages = true

    /**
     * Runs after the property initializers above, so every source already exists. It fills each
     * one from the current account and config.
     */
    init {
        val user = accounts.getCurrent()
        _title.value = languageManager.optString("update_profile_title")
        tipSource.value = languageManager.optString("update_profile_tip")
        nameErrorSource.value = ""
        nameHintSource.value = languageManager.optString("start_shift_name_hint")
        fullNameSource.value = user.profile.fullName ?: ""
        usernameSource.value = user.username
        imageSource.value = null
        _finish.value = false
        inProgressSource.value = false
        // The cast throws ClassCastException if the config's theme value is not a UiThemeState.
        lightThemeSource.value = (config.lightTheme.value as UiThemeState).isLight

        val supportItem = PlugInViewModelMenuItem(
            itemId = R.id.menu_support,
            icon = "ic_help",
            iconType = ImageType.APPBAR,
            doMenu = ::openAboutActivity,
        )
        _menu.value = listOf(supportItem)

        allowZwContactImages = config.allowZwContactImages.value

        // Fired from init, so it is recorded once per view model instance rather than once per
        // save.
        trackInviteCoworkersAccepted()
    }

    private fun trackInviteCoworkersAccepted() {
        val event = BaseAnalyticsEvent(
            "invite_coworkers_accepted"
        ).addProperty(
            "network",
            networkEnvironment.network
        )
        analytics.trackEvent(event)
    }

    /**
     * Any bundle is ignored, because all state comes from the account and config in init.
     */
    override fun applyBundle(bundle: Bundle?) {
        // NOP
    }

    private fun openAboutActivity(): Boolean {
        // Setting the intent and then clearing it to null makes the launch a one-shot signal, so a
        // later observer does not relaunch the screen.
        _launchActivity.value = uiManager.aboutActivityIntent
        _launchActivity.value = null
        return true
    }

    companion object {
        private const val logTag = "(ProfileUpdateViewMode)"
    }
}
