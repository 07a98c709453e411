/*
 * Drives the screen shown while a dispatch call is active. The selected contact is read from
 * ContactSelector and used only when it is a DispatchChannel; the current call and the caller's
 * contact are derived from it again on every access, so nothing about the call is cached. refresh
 * pushes channel name, caller name, profile image and end-call text into LiveData. Later profile
 * images arrive through onProfileImageHelperUpdate and are kept only for the caller. The image
 * helper is started in init and released in onCleared, and navigation targets are posted as
 * one-shot values.
 */
package com.seldezo.dispatch.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.R
import com.seldezo.config.Config
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.GetContactsUseCase
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.DisplayNames
import com.seldezo.core.UiManager
import com.seldezo.core.images.ReferencedImage
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.navigation.NavigationTarget
import com.seldezo.plugins.dispatch.DispatchAnalytics
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.currentCall
import com.seldezo.ui.CoreUiHelper
import dagger.Lazy
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext

class DispatchActiveCallViewModel @AssistedInject constructor(
    @param:ApplicationContext private val context: Context,
    private val contactSelector: ContactSelector,
    private val getContactsUseCase: GetContactsUseCase,
    private val displayNames: DisplayNames,
    private val languageManager: LanguageManager,
    private val profileImageHelper: ProfileImageHelper,
    private val config: Config,
    private val uiManager: UiManager,
    private val dispatchApi: DispatchApiConnection,
    private val messageNotifications: Lazy<MessageNotificationManager>,
) : DispatchViewModelBase(languageManager), DispatchViewModel, ProfileImageHelperEvents {
    private val profileImageData = MutableLiveData<ReferencedImage>()
    private val callerNameData = MutableLiveData("")
    /**
     * Computed once at construction; it holds null when the selected contact is not a
     * DispatchChannel, until refresh recomputes it.
     */
    private val channelNameData = MutableLiveData<String?>(getSelectedDispatchChannel()?.let { displayNames.getContactDisplayName(it) })
    private val endCallTextData = MutableLiveData(languageManager.optString("dispatch_end_call"))
    private val navigationData = MutableLiveData<NavigationTarget>()
    val navigation: LiveData<NavigationTarget> = navigationData
    val profileImage: LiveData<ReferencedImage> = profileImageData
    val callerName: LiveData<String> = callerNameData
    val channelName: LiveData<String?> = channelNameData
    val endCallText: LiveData<String> = endCallTextData

    /**
     * The call's userDisplayName is preferred unless it is null or empty, otherwise the caller
     * contact's display name is used; both go to getUserDisplayName with the contact's name (or an
     * empty name), and a null result becomes an empty string.
     */
    private val callerNameTemp: String get() {
        val currentCall = currentCall
        val userDisplayName = if (currentCall == null) {
            displayNames.getContactDisplayName(callerContact)
        } else {
            currentCall.userDisplayName?.ifEmpty { null }
                ?: displayNames.getContactDisplayName(callerContact)
        }
        return displayNames.getUserDisplayName(callerContact.name ?: "", userDisplayName, false) ?: ""
    }

    /**
     * Null when no DispatchChannel is selected or the channel has no current call.
     */
    private val currentCall: DispatchCall? get() = getSelectedDispatchChannel()?.dispatchInfo?.currentCall

    /**
     * getOrCreateContact always yields a Contact, so callers need no null check, even when there
     * is no call.
     */
    private val callerContact: Contact get() = getContactsUseCase().getOrCreateContact(currentCall?.user ?: "", 0)

    /**
     * This view model registers as the helper's event listener, with a pixel size from a dimension
     * resource; onCleared releases it.
     */
    init {
        profileImageHelper.start(
            this,
            CoreUiHelper.getDimensionPixelSize(context, R.dimen.dispatch_queue_profile_image_size),
        )
    }

    private fun openCallHistory() {
        // Does nothing when there is no current call.
        currentCall?.let { call ->
            navigationData.value = NavigationTarget.CallHistory(
                getSelectedDispatchChannel()?.let { displayNames.getContactDisplayName(it) },
                call.user,
                call.userDisplayName,
                call.id,
            )
            // Resetting to null right after posting turns the target into a one-shot event, so an
            // observer attaching later does not replay it.
            navigationData.value = null
        }
    }

    private fun getSelectedDispatchChannel(): DispatchChannel? {
        return contactSelector.selectedContact.contact as? DispatchChannel
    }

    /**
     * Always refuses a second call: it shows a toast and returns true, as the dispatcher is
     * already in a call.
     */
    override fun handleUserCall(
        channelUser: ChannelUser,
        analyticsMethod: DispatchAnalytics.CallMethod,
    ): Boolean {
        // Can't connect another call; we are already in a call.
        uiManager.showToast(languageManager.optString("dispatch_error_dispatcher_in_call"))
        return true
    }

    override fun onCleared() {
        super.onCleared()
        profileImageHelper.release()
    }

    override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
        // The helper can report images for other contacts; only the current caller's image is
        // published.
        if (!contact.isSame(callerContact)) return
        profileImageData.value = image
    }

    fun endCall() {
        // Without a current call nothing is ended and no notifications are cleared.
        val call = currentCall ?: return
        dispatchApi.endDispatchCall(getSelectedDispatchChannel()!!, call, null)
        // Notifications are cleared after the end request, keyed by channel name and call id; with
        // no channel name this step is skipped.
        val channelName = getSelectedDispatchChannel()?.name ?: return
        messageNotifications.get().clearNotificationsForDispatchCall(channelName, call.id)
    }

    fun showCallHistory() {
        openCallHistory()
    }

    override fun refresh() {
        channelNameData.value = getSelectedDispatchChannel()?.let { displayNames.getContactDisplayName(it) }
        callerNameData.value = callerNameTemp
        // Fetches the caller's image synchronously for the current theme; any later update comes
        // through onProfileImageHelperUpdate.
        profileImageData.value = profileImageHelper.get(callerContact, config.lightTheme.value.isLight, true, 0f, 0f)
        endCallTextData.value = languageManager.optString("dispatch_end_call")
    }

    fun showCallHistoryForCaller() {
        openCallHistory()
    }

    override fun isAvailable(): Boolean = true

    /**
     * The factory takes no assisted arguments; every dependency comes from injection.
     */
    @AssistedFactory
    interface Factory {
        fun create(): DispatchActiveCallViewModel
    }
}
