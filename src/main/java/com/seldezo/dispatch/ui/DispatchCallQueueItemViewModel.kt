/*
 * Backs one entry of the dispatch call queue, turning a DispatchCall into LiveData for the
 * caller's name and picture, a time label, playback state and an accept button. Construction fills
 * in the static values. startObserving then opens a fresh coroutine scope that listens to two
 * PttBus events, tracks the incoming voice message tied to this call, and polls its position on a
 * background runner while it plays. stopObserving cancels that scope and clears the message, which
 * also ends the polling loop. The started flag and activeMessage are shared between these calls,
 * the bus handlers, the background loop and updateTime.
 */
package com.seldezo.dispatch.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.R
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.GetContactsUseCase
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.contacts.profiles.ProfileImageHelperEvents
import com.seldezo.core.DisplayNames
import com.seldezo.core.PowerManager
import com.seldezo.core.images.ReferencedImage
import com.seldezo.di.ForegroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.IncomingVoiceMessage
import com.seldezo.messages.MessageManager
import com.seldezo.plugins.dispatch.Dispatch
import com.seldezo.plugins.dispatch.DispatchApiConnection
import com.seldezo.plugins.dispatch.DispatchCall
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.CoreUiHelper
import com.seldezo.util.Runner
import com.seldezo.util.TimeHelper
import com.seldezo.util.coroutines.ScopeHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class DispatchCallQueueItemViewModel @AssistedInject constructor(
    @ApplicationContext private val context: Context,
    private val languageManager: LanguageManager,
    private val displayNames: DisplayNames,
    private val pttBus: PttBus,
    private val messageManager: Provider<MessageManager>,
    private val powerManager: PowerManager,
    @ForegroundScope private val uiRunner: Runner,
    private val profileImageHelper: ProfileImageHelper,
    private val config: Config,
    private val dispatch: Dispatch,
    private val api: DispatchApiConnection,
    getContacts: GetContactsUseCase,
    @Assisted private val channel: DispatchChannel,
    @Assisted val call: DispatchCall
) : ProfileImageHelperEvents {
    /**
     * Set by startObserving and cleared by stopObserving; updateTime refreshes the profile image
     * only while it is true.
     */
    private var started = false
    /**
     * Holds the incoming message whose dispatch call id matches this call, or null; the background
     * polling loop keeps running only while this is non-null.
     */
    private var activeMessage: IncomingVoiceMessage? = null
    private val contact: Contact
    private val _profileImage = MutableLiveData<ReferencedImage?>()
    private val _acceptLabel = MutableLiveData<String>()
    private val _acceptEnabled = MutableLiveData(true)
    private val _userName = MutableLiveData<String>()
    private val _timeText = MutableLiveData<String>()
    private val _playing = MutableLiveData<Boolean>()
    private val _level = MutableLiveData<Int?>()
    private val _playEnabled = MutableLiveData(true)
    private val _accepting = MutableLiveData(false)
    private var scope: CoroutineScope? = null

    val profileImage: LiveData<ReferencedImage?> = _profileImage
    val acceptLabel: LiveData<String> = _acceptLabel
    val acceptEnabled: LiveData<Boolean> = _acceptEnabled
    val userName: LiveData<String> = _userName
    val timeText: LiveData<String> = _timeText
    val playing: LiveData<Boolean> = _playing
    val level: LiveData<Int?> = _level
    val playEnabled: LiveData<Boolean> = _playEnabled
    val accepting: LiveData<Boolean> = _accepting

    init {
        contact = getContacts().getOrCreateContact(call.user, 0)
        _acceptLabel.value = languageManager.optString("accept")
        // A non-empty userDisplayName wins; null or empty falls back to the contact's display
        // name, so a call whose display name is "" still shows the contact name.
        _userName.value = (call.userDisplayName?.toString()?.takeIf {
            it.isNotEmpty()
        } ?: displayNames.getContactDisplayName(contact)).toString()
        _timeText.value = languageManager.getShortTimeAgoString(
            elapsedSince(call.timestampMs)
        )
        _playing.value = false
        _level.value = 0
    }

    /**
     * Identity follows the call alone, so two items wrapping equal calls compare equal whatever
     * their channel or UI state.
     */
    override fun equals(other: Any?) = other is DispatchCallQueueItemViewModel && other.call == call

    override fun hashCode() = call.hashCode()

    override fun toString() = call.toString()

    fun accept() {
        // Ignores repeated taps while a request is outstanding; the flag is cleared when the API
        // callback's posted reset runs, or when a matching voice message starts.
        if (_accepting.value == true) {
            return
        }
        _acceptEnabled.value = false
        _accepting.value = true
        // The callback hands the result to dispatch directly and posts the LiveData reset to the
        // UI runner, because LiveData values must be set on the main thread.
        api.acceptDispatchCall(channel, call) {
            dispatch.onCallAcceptComplete(channel, call, it)
            uiRunner.post {
                _accepting.value = false
                _acceptEnabled.value = true
            }
        }
    }

    fun startObserving() {
        started = true
        // Cancelling the previous scope first keeps repeated calls from stacking duplicate bus
        // collectors.
        scope?.cancel()
        val newScope = ScopeHelper.supervisorMain().also {
            scope = it
        }
        pttBus.collect(newScope, *intArrayOf(110)) {
            var newMessage = messageManager.get()?.activeIncomingMessage
            val oldMessage = activeMessage
            // A message for another call, or no message, counts as none, so an item only reacts to
            // playback of its own call.
            if (newMessage?.message?.dispatchCallId != call.id) {
                newMessage = null
            }
            activeMessage = newMessage
            // Polling starts only when the message changes to a different one, so repeated events
            // for the same message don't spawn extra loops.
            if (newMessage != null && newMessage != oldMessage) {
                _playing.value = true
                _playEnabled.value = false
                _accepting.value = false
                powerManager.backgroundRunner.post {
                    // Poll the playback position while the message is active
                    while (true) {
                        // Exits once activeMessage is cleared by the stop event or stopObserving;
                        // each pass posts the position and level, then waits 50 ms.
                        val message = activeMessage ?: return@post
                        val timeText = TimeHelper.formatDuration(message.playPosition, true)
                        uiRunner.post {
                            _timeText.value = timeText
                            _level.value = message.level
                        }
                        Thread.sleep(50)
                    }
                }
            }
        }
        pttBus.collect(newScope, *intArrayOf(111)) {
            powerManager.backgroundRunner.post {
                // Clearing the message ends the polling loop within one interval, and waiting 50
                // ms before posting the reset lets an update the loop posted just before the clear
                // reach the UI queue first, so it does not overwrite the time-ago text.
                activeMessage = null
                Thread.sleep(50)
                uiRunner.post {
                    val timeText = languageManager.getShortTimeAgoString(
                        elapsedSince(call.timestampMs)
                    )
                    _timeText.value = timeText
                    _playing.value = false
                    _level.value = 0
                }
            }
        }
        profileImageHelper.start(
            this,
            CoreUiHelper.getDimensionPixelSize(context, R.dimen.dispatch_queue_profile_image_size)
        )
        // Loads the current image for the light or dark theme right away; later changes arrive
        // through onProfileImageHelperUpdate.
        _profileImage.value = profileImageHelper.get(
            contact,
            config.lightTheme.value.isLight,
            true,
            0f,
            0f
        )
    }

    fun stopObserving() {
        started = false
        profileImageHelper.release()
        scope?.cancel()
        scope = null
        activeMessage = null
    }

    /**
     * While a message is active the label shows its play position and returns early; otherwise it
     * shows how long ago the call was made.
     */
    fun updateTime() {
        if (started) {
            _profileImage.value = profileImageHelper.get(
                contact,
                config.lightTheme.value.isLight,
                true,
                0f,
                0f
            )
        }
        activeMessage?.let {
            _timeText.value = TimeHelper.formatDuration(it.playPosition, false)
            return
        }
        _timeText.value = languageManager.getShortTimeAgoString(
            elapsedSince(call.timestampMs)
        )
    }

    override fun onProfileImageHelperUpdate(value: ReferencedImage, contact: Contact) {
        // Updates for any other contact are ignored.
        if (!contact.isSame(this.contact)) {
            return
        }
        _profileImage.value = value
    }

    /**
     * Milliseconds from the call timestamp to server time: a call stamped 1000 with server time
     * 61000 gives 60000.
     */
    private fun elapsedSince(value: Long) = TimeHelper.getServerSystemTime() - value

    @AssistedFactory
    interface Factory {
        fun create(
            channel: DispatchChannel,
            call: DispatchCall
        ): DispatchCallQueueItemViewModel
    }
}
