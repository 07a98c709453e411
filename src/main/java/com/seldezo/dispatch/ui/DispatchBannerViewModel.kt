/*
 * Drives a dispatch call banner for the selected contact, but only when that contact is a
 * DispatchChannel. Title, subtitle, colours, end-call controls, visibility and profile image are
 * each held in LiveData derived from the channel's current call status. The initial values come
 * from property initializers. After that, only refresh() recomputes the full set. A config
 * observer registered in init updates just the end-call enable flags, and ProfileImageHelper
 * callbacks push images. Both the observer and the helper are detached in onCleared.
 */
package com.seldezo.dispatch.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.seldezo.R
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.GetContactsUseCase
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.DisplayNames
import com.seldezo.core.images.ReferencedImage
import com.seldezo.di.ForegroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.plugins.dispatch.DispatchCallStatus
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.plugins.dispatch.currentCall
import com.seldezo.util.Runner

import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

class DispatchBannerViewModel @AssistedInject constructor(
    private val languageManager: LanguageManager,
    private val contactSelector: ContactSelector,
    private val config: Config,
    @ForegroundScope private val uiRunner: Runner,
    private val profileImageHelper: ProfileImageHelper,
    private val displayNames: DisplayNames,
    private val getContacts: GetContactsUseCase,
    private val api: DispatchApiConnection,
) : DispatchViewModelBase(languageManager), DispatchViewModel, ProfileImageHelperEvents {

    @AssistedFactory
    interface Factory {
        fun create(): DispatchBannerViewModel
    }

    /**
     * Set through onButtonPressed. While true, refresh() does nothing when the banner is hidden,
     * and a pending call no longer forces the banner visible unless it already was.
     */
    private var buttonPressed: Boolean = false
    private val allowNonDispatcherEndCallEntry: ConfigEntry<Boolean> = config.dispatchAllowNonDispatcherCallEnd

    private var callStatus: DispatchCallStatus? = selectedChannel()?.dispatchInfo?.currentCall?.status
    /**
     * With no earlier visibility, false is passed in. While the button is not pressed, a pending
     * call still starts visible.
     */
    private val bannerVisibleState: MutableLiveData<Boolean> = MutableLiveData(computeBannerVisible(false))
    private val profileImage: MutableLiveData<ReferencedImage> = MutableLiveData()
    private val titleText: MutableLiveData<String?> = MutableLiveData(getTitle())
    private val subtitleText: MutableLiveData<String?> = MutableLiveData(getSubtitle())
    private val backgroundColor: MutableLiveData<Int?> = MutableLiveData(getBackgroundColorAttr())
    private val textColor: MutableLiveData<Int?> = MutableLiveData(getTextColorAttr())
    /**
     * endCallEnabledState and cannotEndCallState are always written together as opposites, in the
     * initializers, in refresh() and in the config observer.
     */
    private val endCallEnabledState: MutableLiveData<Boolean> = MutableLiveData(canEndCall())
    private val endCallText: MutableLiveData<String?> = MutableLiveData(languageManager.optString("dispatch_end_call"))
    private val endCallTextColor: MutableLiveData<Int?> = MutableLiveData(getEndCallTextColorAttr())
    private val cannotEndCallState: MutableLiveData<Boolean> = MutableLiveData(!canEndCall())

    private var bannerVisible: LiveData<Boolean> = bannerVisibleState
    val bannerVisibleData: LiveData<Boolean>
        get() = bannerVisible

    private val profileImageData: LiveData<ReferencedImage> = profileImage
    private val titleData: LiveData<String?> = titleText
    private val subtitleData: LiveData<String?> = subtitleText
    private val textColorData: LiveData<Int?> = textColor
    private val backgroundColorData: LiveData<Int?> = backgroundColor
    private val endCallEnabledData: LiveData<Boolean> = endCallEnabledState
    private val endCallTextData: LiveData<String?> = endCallText
    private val endCallTextColorData: LiveData<Int?> = endCallTextColor
    val cannotEndCallData: LiveData<Boolean> = cannotEndCallState

    private fun getCurrentContact(): Contact =
        resolveContact()

    /**
     * If the current call names a dispatcher, the banner shows that user's contact. Otherwise it
     * falls back to a lookup by the selected channel's name, which is null when no DispatchChannel
     * is selected.
     */
    private fun resolveContact(): Contact {
        val dispatcherName = selectedChannel()?.dispatchInfo?.currentCall?.dispatcher
        if (!dispatcherName.isNullOrEmpty()) {
            return getContacts.invoke().getOrCreateContact(dispatcherName, 0)
        }
        return getContacts.invoke().getChannelOrGroupOrAdhoc(selectedChannel()?.name)
    }

    override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
        // The helper can report images for any contact. The current contact is resolved again on
        // each callback, so an image for a dispatcher who is no longer on the call is dropped.
        if (contact.isSame(getCurrentContact())) {
            profileImage.value = image
        }
    }

    fun getProfileImageData(): LiveData<ReferencedImage> = profileImageData
    fun getTitleData(): LiveData<String?> = titleData
    fun getSubtitleData(): LiveData<String?> = subtitleData
    fun getBackgroundColorData(): LiveData<Int?> = backgroundColorData
    fun getTextColorData(): LiveData<Int?> = textColorData
    fun getEndCallEnabledData(): LiveData<Boolean> = endCallEnabledData
    fun getEndCallTextData(): LiveData<String?> = endCallTextData
    fun getEndCallTextColorData(): LiveData<Int?> = endCallTextColorData

    /**
     * Listens only to allowNonDispatcherEndCallEntry. LiveData.value must be set on the main
     * thread, so the update is posted to the foreground runner rather than applied in the
     * callback.
     */
    private val endCallAllowedObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            uiRunner.post {
                val canEnd = canEndCall()
                endCallEnabledState.value = canEnd
                cannotEndCallState.value = !canEnd
            }
        }
    }

    init {
        // Kotlin runs initializers in textual order, so endCallAllowedObserver is already assigned
        // when this block registers it.
        allowNonDispatcherEndCallEntry.addObserver(endCallAllowedObserver)
        profileImageHelper.startWithResource(this, R.dimen.dispatch_queue_profile_image_size)
    }

    override fun refresh() {
        // A null visibility counts as hidden. So a pressed button with a hidden or unset banner
        // leaves every value stale until the next refresh.
        if (buttonPressed && bannerVisibleState.value != true) return

        val currentContact = getCurrentContact()
            profileImage.value = profileImageHelper.get(
                currentContact,
                config.lightTheme.value.isLight,
                true,
                0f,
                0f,
            )

            callStatus = selectedChannel()?.dispatchInfo?.currentCall?.status
            titleText.value = getTitle()
            subtitleText.value = getSubtitle()
            backgroundColor.value = getBackgroundColorAttr()
            textColor.value = getTextColorAttr()
            // The previous visibility is passed in. With PENDING status, a pressed button and the
            // banner already shown, the result stays true.
            bannerVisibleState.value = computeBannerVisible(bannerVisibleState.value ?: false)
            val canEnd = canEndCall()
            endCallEnabledState.value = canEnd
            endCallText.value = languageManager.optString("dispatch_end_call")
            endCallTextColor.value = getEndCallTextColorAttr()
            cannotEndCallState.value = !canEnd
    }

    override fun onCleared() {
        super.onCleared()
        allowNonDispatcherEndCallEntry.deleteObserver(endCallAllowedObserver)
        profileImageHelper.release()
    }

    override fun onButtonPressed(buttonPressed: Boolean) {
        this.buttonPressed = buttonPressed
    }

    /**
     * Does nothing when there is no current call. Otherwise it passes the channel and its current
     * call to the API with null as the third argument.
     */
    fun endCall() {
        selectedChannel()?.dispatchInfo?.currentCall?.let {
            api.endDispatchCall(selectedChannel()!!, it, null)
        }
    }

    fun setBannerVisibleSource(source: LiveData<Boolean>) {
        bannerVisible = source
    }

    // A pending call keeps the banner shown unless the button is pressed while the banner is hidden.
    private fun computeBannerVisible(currentVisibility: Boolean): Boolean {
        // No call means the banner is hidden. Example: PENDING with buttonPressed true and
        // currentVisibility false skips this early return, and PENDING is not listed in the when
        // below, so the result is false.
        val call = selectedChannel()?.dispatchInfo?.currentCall ?: return false
        if (call.status == DispatchCallStatus.PENDING && (!buttonPressed || currentVisibility)) return true
        return when (selectedChannel()?.dispatchInfo?.currentCall?.status) {
            DispatchCallStatus.ACTIVE, DispatchCallStatus.ENDED, DispatchCallStatus.DISCONNECTED -> true
            else -> false
        }
    }

    /**
     * A pending call can always be ended. An active call can be ended only while the config entry
     * allows it. ENDED, DISCONNECTED and having no call all give false.
     */
    private fun canEndCall(): Boolean {
        return selectedChannel()?.dispatchInfo?.currentCall?.status == DispatchCallStatus.PENDING || (
                selectedChannel()?.dispatchInfo?.currentCall?.status == DispatchCallStatus.ACTIVE &&
                        config.dispatchAllowNonDispatcherCallEnd.value
                )
    }

    private fun getTitle(): String? {
        // The channel name is shown while waiting and after the call. The dispatcher's display
        // name is shown while active. Any other state gives null.
        return when (selectedChannel()?.dispatchInfo?.currentCall?.status) {
            DispatchCallStatus.PENDING, DispatchCallStatus.DISCONNECTED, DispatchCallStatus.ENDED ->
                selectedChannel()?.name
            DispatchCallStatus.ACTIVE ->
                getDispatcherName(selectedChannel()?.dispatchInfo?.currentCall?.dispatcher)
            else -> null
        }
    }

    private fun getSubtitle(): String? {
        return when (selectedChannel()?.dispatchInfo?.currentCall?.status) {
            DispatchCallStatus.PENDING -> languageManager.optString("dispatch_connecting")
            DispatchCallStatus.ACTIVE -> selectedChannel()?.name
            DispatchCallStatus.DISCONNECTED -> languageManager.optString("dispatch_call_disconnected")
            DispatchCallStatus.ENDED -> languageManager.optString("dispatch_call_ended")
            else -> null
        }
    }

    /**
     * Returns an empty string both when there is no dispatcher and when the display-name lookup
     * returns null, so an active call never gets a null title from here.
     */
    private fun getDispatcherName(dispatcher: String?): String =
        if (dispatcher != null) displayNames.getUserDisplayName(dispatcher, null, false) ?: "" else ""

    /**
     * Returns theme attribute ids, not resolved colours. States other than ACTIVE and PENDING give
     * null.
     */
    private fun getEndCallTextColorAttr(): Int? = when (selectedChannel()?.dispatchInfo?.currentCall?.status) {
        DispatchCallStatus.ACTIVE -> R.attr.dispatchEndCallTextActiveColor
        DispatchCallStatus.PENDING -> R.attr.dispatchEndCallTextWaitingColor
        else -> null
    }

    private fun getBackgroundColorAttr(): Int? =
        when (selectedChannel()?.dispatchInfo?.currentCall?.status) {
            DispatchCallStatus.PENDING -> R.attr.dispatchBackgroundWaitingColor
            DispatchCallStatus.ACTIVE -> R.attr.dispatchBackgroundActiveColor
            DispatchCallStatus.ENDED, DispatchCallStatus.DISCONNECTED -> com.seldezo.core.R.attr.talkPanelColor
            else -> null
        }

    /**
     * Only DISCONNECTED switches to the error text colour. Every other listed state uses the
     * normal colour, and having no call gives null.
     */
    private fun getTextColorAttr(): Int? =
        when (selectedChannel()?.dispatchInfo?.currentCall?.status) {
            DispatchCallStatus.PENDING -> R.attr.dispatchTextNormalColor
            DispatchCallStatus.ACTIVE -> R.attr.dispatchTextNormalColor
            DispatchCallStatus.ENDED -> R.attr.dispatchTextNormalColor
            DispatchCallStatus.DISCONNECTED -> R.attr.dispatchTextErrorColor
            else -> null
        }

    /**
     * Any selected contact that is not a DispatchChannel yields null. Every status lookup in this
     * class then falls to its else branch, hiding the banner and disabling end-call.
     */
    private fun selectedChannel(): DispatchChannel? =
        contactSelector.selectedContact.contact as? DispatchChannel
}
