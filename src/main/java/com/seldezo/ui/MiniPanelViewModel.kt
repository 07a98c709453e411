/*
 * Builds the mini panel's display state for the currently selected push-to-talk contact and
 * exposes it as a StateFlow, alongside a separate flow for a compact accessory indicator.
 * Selection changes come from the contact selector's flow: each one stores the contact and its
 * recent, arms a recents timer and rebuilds the state. The state is also rebuilt on certain bus
 * events, on profile image updates for the same contact, when the timer fires and when visibility
 * changes. The accessory flow checks again whether the accessory UI is enabled on bus events, then
 * switches between the resolved audio output icon and None.
 */
package com.seldezo.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.recents.RecentsUpdateEvent
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.PttContactType
import com.seldezo.contacts.Recent
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.DisplayNames
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageTheme
import com.seldezo.core.images.ReferencedImage
import com.seldezo.pttbus.PttBus
import com.seldezo.recents.RecentsTimer
import com.seldezo.recents.RecentsTimerEvents
import com.seldezo.ui.talk.accessories.AccessoryIconResolver
import com.seldezo.ui.talk.accessories.AccessoryNotificationUiEnabledUseCase
import com.seldezo.ui.talk.accessories.AudioOutputUseCase
import com.seldezo.ui.talk.accessories.CompactAccessoryIndicatorState

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel for the mini panel.
 *
 * @property accessoryIndicator The state of the accessory indicator. This is a compact version of
 * the accessory indicator that is shown in the mini panel.
 */
class MiniPanelViewModel @Inject constructor(
    private val pttBus: PttBus,
    private val displayNames: DisplayNames,
    private val profileImageHelper: ProfileImageHelper,
    private val config: Config,
    private val uiManager: UiManager,
    private val contactInfo: ContactInfoUseCase,
    private val activeAccount: GetActiveAccountUseCase,
    private val contactSelector: ContactSelector,
    private val recentsTimerFactory: Provider<RecentsTimerImpl>,
    private val isSmallScreenDevice: IsSmallScreenDeviceUseCase,
    private val imageLoader: ImageLoader,
    audioOutputUseCase: AudioOutputUseCase,
    accessoryIconResolver: AccessoryIconResolver,
    accessoryNotificationUiEnabledUseCase: AccessoryNotificationUiEnabledUseCase
) : ViewModel(), ProfileImageHelperEvents, RecentsTimerEvents {
    /**
     * contact and recent hold the current selection; updateState reads them, so they must be set
     * before each rebuild.
     */
    private var contact: Contact? = null
    private var recent: Recent? = null
    /**
     * Created on the first non-null selection and reused after that; clearing the selection only
     * stops it, and it is dropped in onCleared.
     */
    private var recentsTimer: RecentsTimer? = null
    /**
     * Kept outside the state so that each rebuild copies the last requested visibility into the
     * new MiniPanelState.
     */
    private var visible = false
    private val _state = MutableStateFlow(MiniPanelState())
    val state: StateFlow<MiniPanelState> = _state.asStateFlow()
    /**
     * The state of the accessory indicator.
     *
     * This is a compact version of the accessory indicator that is shown in the mini panel.
     */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    val accessoryIndicator: StateFlow<com.seldezo.ui.talk.accessories.CompactAccessoryIndicatorState> =
        pttBus.getFlow(65, 142)
            .map { accessoryNotificationUiEnabledUseCase() }
            .onStart {
                // Emits the current setting at once, so the indicator resolves before any bus
                // event arrives.
                emit(accessoryNotificationUiEnabledUseCase())
            }
            .distinctUntilChanged()
            .flatMapLatest { enabled ->
                if (enabled) {
                    // flatMapLatest cancels this audio output subscription as soon as the setting
                    // changes, and distinctUntilChanged stops repeated equal settings from
                    // restarting it.
                    audioOutputUseCase().map { accessoryIconResolver.resolve(it) }
                } else {
                    // When the UI is disabled the flow yields a single None, the same value
                    // stateIn uses before the first emission.
                    flowOf(CompactAccessoryIndicatorState.None)
                }
            }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = com.seldezo.ui.talk.accessories.CompactAccessoryIndicatorState.None,
            )

    init {
        // Registers for profile image callbacks, which arrive in onProfileImageHelperUpdate, using
        // the app bar icon size.
        profileImageHelper.start(this, getAppbarIconSize())
        viewModelScope.launch {
            contactSelector.pttContactFlow.collect { pttContact ->
                val uiContact = when (pttContact?.type) {
                    // Only these three types are looked up in the active account's contact list;
                    // any other type, a null pttContact, no account or no match clears the
                    // selection.
                    PttContactType.Recent, PttContactType.Focused, PttContactType.Default ->
                        activeAccount()?.contactList?.find(pttContact.contact)
                    else -> null
                }
                // The selection is stored first because updateState builds from these fields.
                setSelection(uiContact, pttContact?.recent)
                updateState()
            }
        }
        viewModelScope.launch {
            // Types 69 and 179 always trigger a rebuild; type 56 does so only when it is a
            // RecentsUpdateEvent about the selected contact.
            pttBus.collect(viewModelScope) { event ->
                when (event.type) {
                    69,
                    179 -> updateState()
                    56 -> {
                        val ev = event as? RecentsUpdateEvent
                        ev?.contact?.let {
                            if (it.isSame(getContact())) {
                                updateState()
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun getAppbarIconSize(): Int {
        return uiManager.getAppbarProfileContactIconSize()
    }

    private fun isLightTheme(): Boolean {
        return config.getLightTheme().value.isLight
    }

    private fun updateState() {
        val c = contact
        // With no contact the default MiniPanelState is emitted, so the stored visible flag is not
        // carried over; otherwise icon, name and status are reloaded on every rebuild.
        _state.value = c?.let {
            MiniPanelState(
                visible = visible,
                icon = loadProfileBitmap(it),
                name = displayNames.getContactDisplayName(it),
                status = contactInfo.getStatusTextForRecents(it, recent)
            )
        } ?: MiniPanelState()
    }

    private fun setSelection(selection: Contact?, selectionRecent: Recent?) {
        contact = selection
        recent = selectionRecent
        var timer = recentsTimer
        // The timer is rebound to this instance and given the recent, falling back to the contact
        // itself when there is none.
        if (selection != null) {
            if (timer == null) {
                timer = recentsTimerFactory.get()
                recentsTimer = timer
            }
            timer.setEvents(this)
            timer.setRecent(selectionRecent ?: selection)
        } else {
            // The timer is only stopped, not discarded, so a later selection reuses it.
            timer?.stop()
        }
    }

    fun getContact(): Contact? {
        return contact
    }

    override fun onCleared() {
        super.onCleared()
        // Stopping the timer here means it does not call recentsTimerFired on a cleared ViewModel.
        recentsTimer?.stop()
        recentsTimer = null
    }

    private fun loadProfileBitmap(contact: Contact): Bitmap? {
        val statusDrawable = loadStatusIcon(contact)
        val showImage = uiManager.getProfileImagesMode().showsProfileImageForContact(contact)
        val profileImage = profileImageHelper.get(
            contact = contact,
            forRecentsTalkingNow = showImage,
            isLightTheme = isLightTheme(),
            editable = true,
            statusIconWidth = if (statusDrawable != null) uiManager.getContactListStatusIconSize().toFloat() else 0f,
            statusIconPadding = uiManager.getContactListStatusIconPadding(),
            statusIcon = statusDrawable
        )
        // Only a BitmapDrawable yields a bitmap; any other drawable or a missing image gives a
        // null icon.
        return (profileImage?.image?.detach() as? BitmapDrawable)?.bitmap
    }

    private fun loadStatusIcon(contact: Contact): Drawable? {
        val info = contactInfo.getStatusIcon(contact, ImageTheme.DEFAULT)
        // A status with no icon name produces no drawable.
        return info.name?.let {
            imageLoader.getDrawable(it, info.type, getAppbarIconSize())
        }
    }

    fun setVisible(value: Boolean) {
        // On small-screen devices the panel is never marked visible, whatever value is passed.
        visible = value && !isSmallScreenDevice()
        updateState()
    }

    override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
        // The delivered image is released unused; the rebuild fetches it again through
        // profileImageHelper.get in loadProfileBitmap.
        image.releaseRef()
        if (contact.isSame(this.contact)) {
            updateState()
        }
    }

    /**
     * After rebuilding, the timer is re-armed with the same recent-or-contact fallback as
     * setSelection; if the selection has been cleared, it is left as is.
     */
    override fun recentsTimerFired() {
        updateState()
        this.recentsTimer?.let { timer ->
            this.contact?.let { currentContact ->
                timer.setRecent(this.recent ?: currentContact)
            }
        }
    }
}
