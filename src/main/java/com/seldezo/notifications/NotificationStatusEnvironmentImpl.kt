/*
 * Supplies notification status code with app state: sign-in and account details, badge counts, a
 * check for whether a voice message can be sent, and PendingIntents for opening the app, changing
 * status, recording and opening the talk screen. Most collaborators are Dagger Lazy or Provider
 * instances, resolved only when a getter runs. Each count returns 0 when contacts are hidden or a
 * config feature flag turns it off. Each PendingIntent is built once under its own request code
 * and cached in a private field. The toggle-message and talk-screen intents are rebuilt whenever
 * the requested contact differs from the stored one.
 */
package com.seldezo.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.audio.AudioManager
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.OutgoingMessageContact
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.core.DisplayNames
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.di.ForegroundScope
import com.seldezo.di.MainDispatcher
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.MessageManager
import com.seldezo.platform.SystemInformation
import com.seldezo.recents.Recents
import com.seldezo.recents.RecentsTimer
import com.seldezo.ui.notifications.PrimaryNotificationHelper
import com.seldezo.util.Runner
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher

class NotificationStatusEnvironmentImpl
    @Inject constructor(
        @ApplicationContext
        private val appContext: Context,
        @MainDispatcher
        override val mainDispatcher: CoroutineDispatcher,
        override val profileImageHelperFactory: Provider<ProfileImageHelper>,
        override val config: Config,
        override val languageManager: LanguageManager,
        override val uiManager: UiManager,
        override val signInManager: SignInManager,
        private val onlineStatusManager: OnlineStatusManager,
        private val activeAccountUseCase: GetActiveAccountUseCase,
        private val messageEnvironmentProvider: Lazy<MessageEnvironment>,
        private val messageManagerProvider: Lazy<MessageManager>,
        private val recentsProvider: Lazy<Recents>,
        private val contactInvitationNotificationManagerProvider: Lazy<ContactInvitationNotificationManager>,
        private val displayNamesProvider: Lazy<DisplayNames>,
        private val contactInfoProvider: Lazy<ContactInfoUseCase>,
        private val contactSelectorProvider: Lazy<ContactSelector>,
        private val recentsTimerFactory: Provider<RecentsTimer>,
        private val primaryNotificationHelper: PrimaryNotificationHelper,
        @ForegroundScope
        private val uiRunnerProvider: Lazy<Runner>,
        private val audioManagerProvider: Lazy<AudioManager>
    ) : NotificationStatusEnvironment {

    override val context: Context
        get() = appContext

    override val uiRunner: Runner
        get() = uiRunnerProvider.get()

    override val status: Int
        get() = if (signInManager.isSignedIn) onlineStatusManager.getEffectiveOnlineStatus() else 0

    override val displayNames: DisplayNames
        get() = displayNamesProvider.get()

    override val username: String?
        get() {
            // The username is exposed only while signing in, while signing out, or while contacts
            // are shown. Otherwise it is null even when an account is active.
            return if (signInManager.isSigningIn || signInManager.isSigningOut || signInManager.alwaysShowContacts) {
                activeAccountUseCase()?.username
            } else null
        }

    override val solo: Boolean
        get() = signInManager.isSoloModeActive

    override val signingIn: Boolean
        get() = signInManager.isSigningIn

    override val signingOut: Boolean
        get() = signInManager.isSigningOut

    // All five conditions must hold, so a config status lockdown blocks status changes even when
    // the user is fully signed in.
    override val canChangeStatus: Boolean
        get() = !sdkMode &&
            !signInManager.isSigningIn &&
            !signInManager.isSigningOut &&
            signInManager.alwaysShowContacts &&
            !config.statusLockdown.value

    override val appTitle: String
        get() = uiManager.appName

    override val sdkMode: Boolean
        get() = uiManager.sdkMode

    override val showProfileImages: ProfileImageHelper.ProfileImageMode
        get() = uiManager.profileImagesMode

    override val recents: Recents
        get() = recentsProvider.get()

    // This uses a Provider, not Lazy, so every call asks the DI graph again instead of reusing one
    // memoized instance.
    override fun createRecentsTimer(): RecentsTimer = recentsTimerFactory.get()

    override val contactInfo: ContactInfoUseCase
        get() = contactInfoProvider.get()

    override val contactSelector: ContactSelector
        get() = contactSelectorProvider.get()

    override val missedMessagesCount: Int
        get() {
            // Returns 0 when contacts are hidden, and also when there is no active account or
            // contact list.
            if (!signInManager.alwaysShowContacts) {
                return 0
            }
            return activeAccountUseCase()?.contactList?.missedMessagesCount ?: 0
        }

    override val channelInviteCount: Int
        get() {
            // Channel invites count only when contacts are shown, the user is signed in and adding
            // channels is allowed.
            if (!signInManager.alwaysShowContacts ||
                !signInManager.isSignedIn ||
                !config.allowAddingChannels.value
            ) {
                return 0
            }
            return activeAccountUseCase()?.contactList?.newIncomingChannelCount ?: 0
        }

    override val addressBookContactCount: Int
        get() {
            // Unlike the channel and request counts, this one does not require being signed in.
            if (!signInManager.alwaysShowContacts ||
                !config.allowAddingContacts.value
            ) {
                return 0
            }
            return contactInvitationNotificationManagerProvider.get().visibleInvitedCount
        }

    override val contactRequestCount: Int
        get() {
            // Contact requests need contact adding and contact requests to both be enabled in
            // config.
            if (!signInManager.alwaysShowContacts ||
                !signInManager.isSignedIn ||
                !config.allowAddingContacts.value ||
                !config.allowContactRequests.value
            ) {
                return 0
            }
            return contactInvitationNotificationManagerProvider.get().unreadCount
        }

    override val messageManager: MessageManager
        get() = messageManagerProvider.get()

    // Returns false for a null contact or when the general gate fails. After that, the checks
    // depend on the contact type, and any type other than 0, 1 or 3 falls through to true.
    override fun getCanSendVoiceMessage(contact: Contact?): Boolean {
        if (contact == null) {
            return false
        }
        val activeMessage = messageManager.activeIncomingMessage
        // This is true only when the active incoming message comes from this same contact and is
        // an intro. A null active message gives false.
        val isIntro = activeMessage?.isSameContact(contact) == true && activeMessage.isIntro
        // Precedence groups this as (not signed in and contacts hidden) or (contact offline and
        // voices disabled). For example, an offline contact with voices enabled passes this gate.
        if (!signInManager.isSignedIn && !signInManager.alwaysShowContacts ||
            !contact.isOnlineOrStandby && !messageEnvironmentProvider.get().getVoicesEnabled(contact, false)
        ) {
            return false
        }
        when (contact.type) {
            0 -> {
                // The authorization check applies only when the contact is a UserImpl. Other
                // type-0 contacts go straight to the audio device check.
                val user = contact as? UserImpl
                if (user != null && !user.isAuthorized) {
                    return false
                }
                if (!SystemInformation.isAudioDeviceSupported(audioManagerProvider.get())) {
                    return false
                }
            }
            1,
            3 -> {
                // Channel checks run only for an online or standby contact. An offline type-1
                // contact with voices enabled therefore returns true without checking the audio
                // device.
                if (contact.isOnlineOrStandby) {
                    val channel = contact as? ChannelImpl
                    // Either flag rejects the contact. A contact that is not a ChannelImpl skips
                    // this check.
                    if (channel != null && channel.optionListenOnly || channel != null && channel.optionEmergencyOnly) {
                        return false
                    }
                    if (isIntro) {
                        return false
                    }
                    if (!SystemInformation.isAudioDeviceSupported(audioManagerProvider.get())) {
                        return false
                    }
                }
            }
        }
        return true
    }

    override fun getToggleMessageIntent(contact: OutgoingMessageContact?): PendingIntent {
        // On Android 12 (S) and later, when the UI's foreground requirement is not met, no
        // broadcast is used. The method returns the app intent for a null contact and the
        // talk-screen activity intent otherwise.
        val androidReq =
            !uiManager.android12ForegroundRequirementMet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        if (androidReq) {
            if (contact == null) {
                return appIntent
            }
            return getOpenTalkScreenIntent(contact)
        }
        val f = toggleMessageIntent
        val tmpContact = toggleMessageContact
        // The cached broadcast is reused only when the stored contact equals the requested one. A
        // null contact never matches, so it is rebuilt on every call.
        if (f != null && tmpContact != null && tmpContact == contact) {
            return f
        }
        // The stored copy, not the caller's instance, is what the next call compares against.
        toggleMessageContact = contact?.copy()
        // Reusing RECORD_VOICE as the request code means a new contact updates the same system
        // PendingIntent instead of adding another.
        val result = PendingIntent.getBroadcast(
            appContext,
            RECORD_VOICE,
            primaryNotificationHelper.createToggleMessageIntent(contact),
            getPendingIntentFlags()
        )
        toggleMessageIntent = result
        return result
    }

    override val appIntent: PendingIntent
        get() {
            val cached = appIntentCache
            if (cached != null) {
                return cached
            }
            var i: Intent? = null
            // In SDK mode the app is opened through the package manager's launch intent for this
            // package. Otherwise the helper's open-app intent is used.
            if (sdkMode) {
                i = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
            } else {
                i = primaryNotificationHelper.createOpenAppIntent()
            }
            // Built on first access, then served from appIntentCache for the rest of this object's
            // life.
            val f = PendingIntent.getActivity(
                appContext,
                APP_INTENT,
                i,
                getPendingIntentFlags()
            )
            appIntentCache = f
            return f
        }

    override val changeStatusIntent: PendingIntent
        get() {
            val cached = changeStatusIntentCache
            if (cached != null) {
                return cached
            }
            // It carries no contact, so it is created once and then served from the cache.
            val result = PendingIntent.getBroadcast(
                appContext,
                STATUS_INTENT,
                primaryNotificationHelper.createToggleStatusIntent(),
                getPendingIntentFlags()
            )
            changeStatusIntentCache = result
            return result
        }

    override fun getOpenTalkScreenIntent(contact: OutgoingMessageContact?): PendingIntent {
        val f = openTalkScreenIntent
        val tmpContact = openTalkScreenContact
        // This follows the same cache rule as the toggle-message intent: a null or different
        // contact rebuilds the intent and stores a copy.
        if (f != null && tmpContact != null && tmpContact == contact) {
            return f
        }
        val result = PendingIntent.getActivity(
            appContext,
            OPEN_TALK_SCREEN_INTENT,
            primaryNotificationHelper.createOpenTalkScreenIntent(contact),
            getPendingIntentFlags()
        )
        openTalkScreenIntent = result
        openTalkScreenContact = contact?.copy()
        return result
    }

    private fun getPendingIntentFlags(): Int {
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
        // request code. FLAG_IMMUTABLE is required when targeting Android 12 or later.
        return PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    }

    // These are per-intent caches. Each contact field holds the contact its cached intent was
    // built for.
    private var toggleMessageIntent: PendingIntent? = null
        private set

    private var toggleMessageContact: OutgoingMessageContact? = null
        private set

    private var appIntentCache: PendingIntent? = null
        private set

    private var changeStatusIntentCache: PendingIntent? = null
        private set

    private var openTalkScreenIntent: PendingIntent? = null
        private set

    private var openTalkScreenContact: OutgoingMessageContact? = null
        private set

    // The request codes run 0, 1, 2 and 3. Because the system matches PendingIntents by request
    // code as well as by intent, distinct codes stop the four intents from replacing one another.
    companion object {
        private val APP_INTENT: Int = 0
        private val STATUS_INTENT: Int = APP_INTENT + 1
        private val RECORD_VOICE: Int = STATUS_INTENT + 1
        private val OPEN_TALK_SCREEN_INTENT: Int = RECORD_VOICE + 1
    }
}
