/*
 * Builds the intents that notification actions send, and carries out those actions when the
 * intents return. Each create method sets an action string and a target class,
 * NotificationIconReceiver for the status and message toggles and ProxyActivity for screens, and
 * putContactExtras writes the contact into extras under keys that getContactFromIntent reads back
 * against the active account's contact list. handleAction dispatches on the action string. The UI,
 * analytics, contact selector, message manager and active-account dependencies are resolved lazily
 * when first used.
 */
package com.seldezo.ui.notifications

import android.content.Context
import android.content.Intent
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.UserActionAnalyticsEvent
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.OutgoingMessageContact
import com.seldezo.contacts.PttContactType
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStatusManager
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.messages.MessageManager
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.ui.ProxyActivity
import com.seldezo.util.BundleUtils
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PrimaryNotificationHelper @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val logger: Logger,
    private val signInManager: SignInManager,
    private val uiManagerProvider: Lazy<UiManager>,
    private val onlineStatus: OnlineStatusManager,
    private val analyticsProvider: Lazy<AnalyticsController>,
    private val contactSelectorProvider: Lazy<ContactSelector>,
    private val messageManagerProvider: Lazy<MessageManager>,
    private val activeAccountProvider: Lazy<GetActiveAccountUseCase>
) {
    /**
     * Returns null when there is no active account, or when no channel, group or adhoc contact
     * (channel flag set) or user matches the name extra. The channel user is rebuilt from its name
     * and roles extras, with roles defaulting to 0.
     */
    private fun getContactFromIntent(intent: Intent): OutgoingMessageContact? {
        val contactList = activeAccountProvider.get()()?.contactList ?: return null
        val name = intent.getStringExtra("com.seldezo.name")
        val contact = (if (intent.getBooleanExtra("com.seldezo.channel", false)) {
            contactList.getChannelOrGroupOrAdhoc(name)
        } else {
            contactList.getUser(name)
        }) ?: return null
        val subchannel = intent.getStringExtra("com.seldezo.subchannel")
        val user = ChannelUserImpl.createWithRoles(
            intent.getStringExtra("com.seldezo.channelUser"),
            null,
            intent.getIntExtra("com.seldezo.channelUserRoles", 0)
        )

        return OutgoingMessageContact(PttContactType.Notification, null, contact, subchannel, user)
    }

    private fun toggleStatus() {
        // Being in the middle of signing in counts as signed in, but isSignedOut overrides both; a
        // session that is not signed in is treated as status 0.
        val signedIn = !this.signInManager.isSignedOut && (this.signInManager.isSigningIn || this.signInManager.isSignedIn)
        val status = if (signedIn) {
            onlineStatus.effectiveOnlineStatus
        } else {
            0
        }

        // With status 0 the only step is a sign-in attempt, and no status change is sent or
        // tracked.
        if (status == 0) {
            if (!this.signInManager.isSignedIn) {
                this.signInManager.signIn()
            }

            return
        }

        // Status 2 switches to solo mode when it is active, otherwise it is reverted; any other status becomes 2
        var newStatus = 2
        var revert = false
        if (status == 2) {
            if (this.signInManager.isSoloModeActive) {
                newStatus = 3
            } else {
                revert = true
            }
        }
        // Worked cases: status 2 with solo mode active sends (3, false), status 2 without it sends
        // (2, true), and status 1 sends (2, false).
        this.signInManager.setOnlineStatus(newStatus, revert)

        analyticsProvider.get().trackEvent(UserActionAnalyticsEvent.statusChanged(newStatus, revert))
        // Still reached while signing in, because a non-zero status here only needs isSigningIn to
        // be set.
        if (!this.signInManager.isSignedIn) {
            this.signInManager.signIn()
        }
    }

    /**
     * All of the incoming intent's extras are copied to the main UI intent, so flags such as
     * com.seldezo.openSubscriptionScreen reach the UI. CLEAR_TOP closes activities above an
     * existing instance, and the users and channels variants below do the same.
     */
    private fun openSubscriptionScreen(context: Context, intent: Intent) {
        val uiIntent = uiManagerProvider.get().createUiIntent()
        uiIntent.flags = uiIntent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        uiIntent.putExtras(intent)
        context.startActivity(uiIntent)
    }

    private fun openUsersScreen(context: Context, intent: Intent) {
        val uiIntent = uiManagerProvider.get().createUiIntent()
        uiIntent.flags = uiIntent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        uiIntent.putExtras(intent)
        context.startActivity(uiIntent)
    }

    private fun openChannelsScreen(context: Context, intent: Intent) {
        val uiIntent = uiManagerProvider.get().createUiIntent()
        uiIntent.flags = uiIntent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        uiIntent.putExtras(intent)
        context.startActivity(uiIntent)
    }

    private fun startTalkScreen(context: Context, intent: Intent) {
        // Does nothing unless the user is signed in or contacts are set to show while signed out.
        if (!signInManager.isSignedIn && !signInManager.alwaysShowContacts) {
            return
        }
        // The selection source defaults to PushNotification when the extra is missing. If the
        // contact cannot be resolved the UI still opens, but the current selection is left
        // unchanged; unlike the other screens, no extras are forwarded.
        val source = BundleUtils.getSerializableExtra(intent, "com.seldezo.contactSelectionSource", ContactSelectionSource::class.java) ?: ContactSelectionSource.PushNotification
        getContactFromIntent(intent)?.let {
            contactSelectorProvider.get().setSelectedContact(it.contact, it.subchannel, it.channelUser, source)
        }
        val uiIntent = uiManagerProvider.get().createUiIntent()
        uiIntent.flags = uiIntent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
        context.startActivity(uiIntent)
    }

    /**
     * Ends the active outgoing message if there is one, and otherwise starts one for the intent's
     * contact; nothing starts when that contact cannot be resolved.
     */
    private fun toggleMessage(intent: Intent) {
        val messageManager = messageManagerProvider.get()
        val message = messageManager.activeOutgoingMessage
        if (message == null) {
            logger.write("Message begin (notification, toggle)")
            getContactFromIntent(intent)?.let {
                messageManager.startOutgoingMessage(PttButtonType.Notification, null, it.contact, it.subchannel, it.channelUser)
            }
        } else {
            logger.write("Message end (notification, toggle)")
            messageManager.endOutgoingMessage()
        }
    }

    fun createToggleStatusIntent(): Intent = Intent(actionToggleStatus, null).setClassName(appContext, NotificationIconReceiver::class.java.name)

    /**
     * A null contact leaves the intent with no contact extras, so the receiving side finds no
     * name. These keys must stay in sync with getContactFromIntent.
     */
    private fun putContactExtras(intent: Intent, contact: OutgoingMessageContact?): Intent {
        if (contact != null) {
            intent.putExtra("com.seldezo.name", contact.contact.name)
            intent.putExtra("com.seldezo.channel", contact.contact.isChannel)
            intent.putExtra("com.seldezo.subchannel", contact.subchannel)
            intent.putExtra("com.seldezo.channelUser", contact.channelUser?.name)
            intent.putExtra("com.seldezo.channelUserRoles", contact.channelUser?.roles ?: 0)
        }

        return intent
    }

    fun createToggleMessageIntent(contact: OutgoingMessageContact?): Intent {
        val intent = Intent(actionToggleMessage, null)
        intent.setClassName(appContext, NotificationIconReceiver::class.java.name)
        return putContactExtras(intent, contact)
    }

    private fun openApp(context: Context) {
        context.startActivity(uiManagerProvider.get().createUiIntent())
    }

    fun createOpenAppIntent(): Intent = Intent(actionOpenApp, null).setClassName(appContext, ProxyActivity::class.java.name)

    fun createOpenTalkScreenIntent(contact: OutgoingMessageContact?): Intent {
        val intent = Intent(actionOpenTalkScreen, null)
        intent.setClassName(appContext, ProxyActivity::class.java.name)
        return putContactExtras(intent, contact)
    }

    /**
     * UsersScreen uses the channels-screen action and stores the users action string as a true
     * boolean extra. handleAction therefore routes it to openChannelsScreen, and the flag reaches
     * the UI through the forwarded extras.
     */
    fun createNavigationTabIntent(destination: NotificationNavigationTabDestination): Intent {
        val intent = when (destination) {
            NotificationNavigationTabDestination.UsersScreen -> {
                Intent(actionOpenChannelsScreen, null).putExtra(actionOpenUsersScreen, true)
            }
            NotificationNavigationTabDestination.SubscriptionScreenTab -> {
                Intent(actionOpenTrialSubscriptionScreen, null).putExtra("com.seldezo.openSubscriptionScreen", true)
            }
            NotificationNavigationTabDestination.ChannelsScreen -> {
                Intent(actionOpenChannelsScreen, null).putExtra(actionOpenChannelsScreen, true)
            }
        }
        return intent.setClassName(appContext, ProxyActivity::class.java.name)
    }

    /**
     * Returns false for a null or unknown action so that the caller can handle it. Every known
     * action returns true, even when its handler does nothing, such as the talk screen while
     * signed out.
     */
    fun handleAction(context: Context, intent: Intent): Boolean {
        when (intent.action) {
            actionToggleStatus -> toggleStatus()
            actionOpenApp -> openApp(context)
            actionOpenTrialSubscriptionScreen -> openSubscriptionScreen(context, intent)
            actionOpenChannelsScreen -> openChannelsScreen(context, intent)
            actionOpenUsersScreen -> openUsersScreen(context, intent)
            actionOpenTalkScreen -> startTalkScreen(context, intent)
            actionToggleMessage -> toggleMessage(intent)
            else -> return false
        }
        return true
    }

    /**
     * These action strings are shared by the intent builders and handleAction, so changing one
     * affects both the sending and the receiving side.
     */
    companion object {
        private const val actionOpenApp = "com.seldezo.openApp"
        private const val actionOpenTalkScreen = "com.seldezo.openTalkScreen"
        private const val actionOpenUsersScreen = "com.seldezo.openUsersScreen"
        private const val actionOpenTrialSubscriptionScreen = "com.seldezo.openTrialSubscriptionScreen"
        private const val actionOpenChannelsScreen = "com.seldezo.openChannelsScreen"
        private const val actionToggleMessage = "com.seldezo.toggleMessage"
        private const val actionToggleStatus = "com.seldezo.toggleStatus"
    }
}
