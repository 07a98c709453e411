/*
 * Connects the new-conversation tracker to the app as a plug-in. When an event arrives on bus code
 * 1 and the feature is active, it builds a tracker once, puts the tracker's alert resolver at the
 * front of the message manager's chain, and copies the tracker's counts into its own flows. Other
 * bus events send outgoing messages and notification dismissals to the tracker, and stop() removes
 * the tracker, its notifications and the resolver chain. Every tracker call uses a null check, so
 * these events do nothing while no tracker exists.
 */
package com.seldezo.conversationsplugin

import android.content.Context
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.core.AlertResolverChain
import com.seldezo.events.MessageOutStartAttemptEvent
import com.seldezo.events.NotificationDismissedEvent
import com.seldezo.events.SignInCompletedEvent
import com.seldezo.messages.DefaultVoiceMessageAlertResolver
import com.seldezo.messages.Message
import com.seldezo.messages.MessageManager
import com.seldezo.messages.OutgoingMessage
import com.seldezo.messages.VoiceMessage
import com.seldezo.messages.VoiceOutEnd
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInContactsList
import com.seldezo.plugins.PlugInMessages
import com.seldezo.plugins.PlugInTalkScreen
import com.seldezo.plugins.PlugInToolbar
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class NewConversationsPlugIn @Inject constructor(
    @ApplicationContext private val appContext: Context,
    trackerFactory: NewConversationTrackerFactory,
    profileImageHelper: ProfileImageHelper,
    pttBus: PttBus,
    config: Config,
    messageManager: MessageManager,
    accounts: Accounts,
    firebaseConfig: Lazy<FirebaseConfig>
) : PlugIn, PlugInToolbar, PlugInContactsList, PlugInTalkScreen, PlugInMessages {
    private val trackerFactory: NewConversationTrackerFactory = trackerFactory
    private val profileImageHelper: ProfileImageHelper = profileImageHelper
    private val pttBus: PttBus = pttBus
    private val config: Config = config
    private val messageManager: MessageManager = messageManager
    private val accounts: Accounts = accounts
    private val firebaseConfig: Lazy<FirebaseConfig> = firebaseConfig

    /**
     * These flags are read from the remote config each time they are accessed, so the current
     * values are used when the next tracker is created.
     */
    private val isChannelsDisabled: Boolean
        get() = firebaseConfig.get().disableNewConversationsForChannels

    private val isFeatureEnabled: Boolean
        get() = firebaseConfig.get().enableNewConversations

    private val profilePictureSize: Int
        get() = UiHelper.getDimensionPixelSize(appContext, R.dimen.profile_picture_size)


    /**
     * Mesh accounts turn the feature on even when the remote flag is off.
     */
    fun isActive(): Boolean = isFeatureEnabled || accounts.current.mesh

    private companion object {
        private const val DEFAULT_TIMEOUT_MINUTES = 5
    }

    private var tracker: NewConversationTracker? = null
    private var scope: CoroutineScope? = null

    override val badgeCountChanges = MutableStateFlow(0)
    override val changesToSelectedContact = MutableStateFlow(0)
    /**
     * Points to the same flow object as badgeCountChanges, so both update together.
     */
    override val recentsChanges = badgeCountChanges
    override val recentsBadge: Boolean
        get() = (tracker?.badgeCountValue ?: 0) > 0

    override fun onMessageReceived(message: Message) {
        // Only non-voice messages are passed on. In NewConversationTrackerImpl they just refresh
        // the contact's activity time and return false.
        if (message is VoiceMessage) return
        tracker?.handleMessage(message)
    }

    override fun onNonVoiceSent(message: OutgoingMessage) {
        tracker?.onMessageSent(message.contact.id)
    }

    override fun onVoiceOutEnded(end: VoiceOutEnd) {
        tracker?.onMessageSent(end.contact.id)
    }

    override fun start(onComplete: () -> Unit) {
        pttBus.collect(intArrayOf(1)) {
            // If the feature is not active, each such event tears everything down, even when no
            // tracker was ever built.
            if (!isActive()) {
                stop()
                return@collect
            }

            // Reconnect sign-ins and repeat events are skipped while a tracker exists, so only one
            // tracker and one resolver chain entry are ever active at a time.
            if ((it as? SignInCompletedEvent)?.isReconnecting == true || tracker != null) return@collect
            // Defaults are changed before the tracker is built, so they apply from the start of
            // the session.
            applyDefaults(config, accounts.current.mesh)

            val tracker = trackerFactory.create(
                profileImageHelper,
                disableChannels = isChannelsDisabled
            )
            tracker.start()
            profileImageHelper.start(tracker, profilePictureSize)

            val alertResolver = NewConversationAlertResolver(config, tracker)
            // The new resolver goes in front, and whatever resolver was installed before stays in
            // the chain behind it.
            messageManager.alertResolver =
                AlertResolverChain(alertResolver).include(messageManager.alertResolver)

            this.tracker = tracker

            // Chained collections share one scope so stop() can cancel both mirrors together; the
            // conversation count is sent to changesToSelectedContact.
            scope = CoroutineExtensions.collect(
                CoroutineExtensions.collect(ScopeHelper.supervisorMain(), tracker.badgeCount) { badgeCountChanges.value = it },
                tracker.conversationCount
            ) { changesToSelectedContact.value = it }

        }

        pttBus.collect(intArrayOf(71)) {
            (it as? MessageOutStartAttemptEvent)?.contact?.id?.let { contactId ->
                tracker?.onMessageSent(contactId)
            }
        }

        pttBus.collect(intArrayOf(170)) {
            // This is a hard cast, so any other event type on this code throws.
            tracker?.markNotificationDismissed((it as NotificationDismissedEvent).contactId)
        }

        pttBus.collect(intArrayOf(142)) { stop() }
        onComplete()
    }

    override fun stop() {
        // The mirroring is cancelled first, so clearing the tracker does not send its zeroed
        // counts to the plug-in flows.
        scope?.cancel()
        scope = null
        tracker?.let {
            // Cancels every notification, removes the badges and sends analytics for each open
            // conversation before the tracker stops listening.
            it.clearNotifications()
            it.stop()
        }
        tracker = null
        profileImageHelper.release()
        // This replaces the whole chain, including any resolver that had been added behind the
        // tracker's one.
        messageManager.alertResolver = DefaultVoiceMessageAlertResolver(config)
    }

    private fun applyDefaults(config: Config, isMesh: Boolean) {
        // Notifications default to on for non-mesh accounts and off for mesh accounts; a missing
        // default entry is skipped.
        config.defaultValues.getValue(config.newConversationsNotificationsEnabled.name)?.mutate(!isMesh)

        // The timeout default is 5 minutes only when channels are disabled or the account is mesh;
        // otherwise the existing default is kept.
        if (isChannelsDisabled || isMesh) {
            val timeoutConfigEntry = config.defaultValues.getValue(config.newConversationsTimeoutMinutes.name)
            timeoutConfigEntry?.mutate(DEFAULT_TIMEOUT_MINUTES)
        }
    }
}
