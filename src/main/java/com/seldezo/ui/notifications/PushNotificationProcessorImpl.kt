/*
 * Routes incoming push bundles to per-type handlers, which either show a system notification
 * directly or hand a NotificationItemImpl to the message notification manager. handleMessage is
 * the entry point. It drops every push while the UI mode set contains lockedOut. A push for the
 * current account, or one with no "pn", goes through handleSystemPush; a push for another known
 * account goes straight to dispatchByType. handleSystemPush intercepts supernode commands for a
 * signed-in user and runs them through the command runner. Each typed handler checks the sender
 * name, the pushNotifications setting and resolveAccountId before building anything, so a push
 * failing any check only leaves a log line.
 */
package com.seldezo.ui.notifications

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.TrialEngagementPushNotificationAnalytics
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.contacts.CrosslinkImpl
import com.seldezo.client.core.NetworkOfflineMessagesGet
import com.seldezo.config.Config
import com.seldezo.core.CommandRunner
import com.seldezo.core.Logger
import com.seldezo.core.R
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.UiMode
import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.notifications.NotificationType
import com.seldezo.notifications.PushNotificationProcessor
import com.seldezo.plugins.PluginRegistry
import com.seldezo.util.StringUtils
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class PushNotificationProcessorImpl @Inject constructor(
    @ApplicationContext
    private val context: Context,
    private val logger: Logger,
    private val languageManager: LanguageManager,
    private val pluginRegistry: Lazy<PluginRegistry>,
    private val messageNotificationManagerProvider: Lazy<MessageNotificationManager>,
    private val uiManagerProvider: Lazy<UiManager>,
    private val configProvider: Lazy<Config>,
    private val trialEngagementPushNotificationAnalytics: TrialEngagementPushNotificationAnalytics,
    private val helperProvider: Lazy<PrimaryNotificationHelper>,
    private val accounts: Lazy<Accounts>,
    private val crypto: Lazy<Crypto>,
    private val signInManager: SignInManager,
    private val commandRunner: Lazy<CommandRunner>,
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
) : PushNotificationProcessor {
    /**
     * Starts true and can be changed from outside. When false, handleMessage drops pushes for
     * non-current accounts, and handleSystemPush drops non-supernode pushes while the user is
     * offline.
     */
    override var offlineEnabled: Boolean = true

    /**
     * Only types "j" and "n" count as supernode pushes. While signed in, any other type is taken
     * as a supernode command and never reaches dispatchByType. For example, a signed-in "t" push
     * with no command fetches offline messages instead of showing text. When signed out, or for a
     * "j"/"n" push, the push is dispatched only if alwaysShowContacts is set and it is not the
     * case that the user is offline with offlineEnabled false.
     */
    private fun handleSystemPush(notification: Bundle) {
        // A missing type becomes "", which is not a supernode type, so a signed-in push without a
        // type is handled as a command.
        val messageType = notification.getString("type") ?: ""
        val supernode = when (messageType) {
            "j", "n" -> true
            else -> false
        }
        if (signInManager.isSignedIn && !supernode) {
            val command = notification.getString("command")
            if (command == "check_user") {
                logger.write("(PUSH) Supernode pushed keep alive")
                commandRunner.get().post {
                    // The sign-in state is checked again inside the posted block because the block
                    // runs on the command runner, possibly after sign-out has started.
                    if (signInManager.isSignedIn && !signInManager.isSigningOut) {
                        networkEnvironment.get().server.onSnPushedKeepAlive()
                    }
                }
            } else {
                // A supernode push was received.
                logger.write("(PUSH) Supernode advised to check offline messages")
                commandRunner.get().post {
                    if (signInManager.isOnline) {
                        NetworkOfflineMessagesGet(networkEnvironment.get(), false).runAsync(null)
                    }
                }
            }
            // Returning here keeps command pushes from also producing a user-visible notification.
            return
        } else if (!signInManager.alwaysShowContacts || (signInManager.isOffline && !offlineEnabled)) {
            return
        }
        dispatchByType(notification)
    }

    /**
     * Builds a text-kind item (4096, the same kind as plain text pushes). If a "channel" key is
     * present, the channel name is shown as the sender and the "username" becomes the author
     * inside a ChannelUserImpl. Checks run in this order: name, push setting, account.
     */
    private fun handleEnvelopePush(notification: Bundle) {
        val name: String? = notification.getString("username")
        if (name.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming envelope push (no name)")
            return
        }
        if (!configProvider.get().pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming envelope push from $name (push disabled)")
            return
        }
        // The return inside run exits handleEnvelopePush itself, not just the lambda.
        val accountId = resolveAccountId(notification) ?: run {
            logger.write("(PUSH) Skipping incoming envelope push from $name (no account)")
            return
        }
        val message = notification.getString("message")
        val channelName = notification.getString("channel")
        var channel: ChannelUserImpl? = null
        val fromName = if (channelName.isNullOrEmpty()) {
            name
        } else {
            val fullName = notification.getString("author_full_name")
            var crosslink: CrosslinkImpl? = null
            var originalChannel: String? = null
            val channelId = notification.getString("crosslink")
            // A crosslink and an original sender are attached only when the "crosslink" key is
            // non-empty; otherwise both stay null in the created channel user.
            if (!channelId.isNullOrEmpty()) {
                crosslink = CrosslinkImpl.create(channelId, notification.getString("company_name"), notification.getString("company_logo"))
                originalChannel = notification.getString("original_sender")
            }
            channel = ChannelUserImpl.createWithCrosslink(name, fullName, 0, 0, crosslink, originalChannel)
            channelName
        }
        logger.write("(PUSH) Incoming envelope push from $name${if (channelName.isNullOrEmpty()) "" else " in channel $channelName"}")
        val id = extractMessageId(notification)
        val item = NotificationItemImpl(4096, channel, id, message, languageManager)
        messageNotificationManagerProvider.get().addPushNotification(item, fromName, accountId)
    }

    /**
     * Maps the one-letter type to a handler. Any unlisted or missing type, including a bundle with
     * no "type", falls through to handleVoicePush. "j" reuses the text handler with
     * invitedCoworkerJoined set.
     */
    private fun dispatchByType(notification: Bundle) {
        val messageType = notification.getString("type") ?: ""
        when (messageType) {
            "a" -> handleAlertPush(notification)
            "c" -> handleChannelAlertPush(notification)
            "t" -> handleTextPush(notification)
            "e" -> handleEnvelopePush(notification)
            "l" -> handleLocationPush(notification)
            "i" -> handleImagePush(notification)
            "j" -> handleTextPush(notification, true)
            "n" -> handleTrialEngagementPush(notification)
            else -> handleVoicePush(notification)
        }
    }

    /**
     * Unlike the other handlers, this one builds and shows the system notification itself instead
     * of going through the message notification manager. It requires a name, push enabled, a
     * resolvable account, a network on that account, and non-empty nav, title, body and variant;
     * missing any one of them skips the push with a log line.
     */
    private fun handleTrialEngagementPush(notification: Bundle) {
        val name = notification.getString("username")
        if (name.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming trial engagement alert (no name)")
            return
        }
        if (!configProvider.get().pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming alert for user $name (push disabled)")
            return
        }
        val accountId = resolveAccountId(notification)
        if (accountId == null) {
            logger.write("(PUSH) Skipping incoming trial engagement alert as there's no account")
            return
        }
        // The network comes from the stored account entry, so an account id that resolves but has
        // no customization or network still stops the push here.
        val network = getNetworkForAccount(accountId)
        if (network.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming trial engagement alert for user $name (no network)")
            return
        }
        val navDestination = notification.getString("nav")
        if (navDestination.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming trial engagement alert for user $name (no nav destination)")
            return
        }
        // Any nav value other than "iap", "contacts" or "channels" still produces a destination
        // (UsersScreen), so only an empty nav is rejected.
        val destination = toNavigationDestination(navDestination)
        val title = notification.getString("title")
        if (title.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming trial engagement alert for user $name (no title)")
            return
        }
        val body = notification.getString("body")
        if (body.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming trial engagement alert for user $name (no body)")
            return
        }
        val variant = notification.getString("variant")
        if (variant.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming trial engagement alert for user $name (no variant)")
            return
        }

        logger.write("(PUSH) Incoming trial engagement alert for user $name to nav $navDestination")
        // Owner status is false when the account or its contact list is missing; it is sent both
        // in the intent extras and to analytics.
        val isOwner = isAccountOwner(accountId)
        val notificationIcon = NotificationIcon
            .create(
                context,
                logger,
                NotificationType.TRIAL_ENGAGEMENT.id,
                "seldezo_work_trial_engagement"
            )
            .setSmallIcon(com.seldezo.R.drawable.ic_logo_small)
            .setColor(context.getColor(R.color.ic_orange_light))
            .setOngoing(false)
            .setAutoCancel(true)
        val intent =
            helperProvider.get().createNavigationTabIntent(destination).apply {
                putExtra("com.seldezo.accountId", accountId)
                putExtra("com.seldezo.pushNotificationVariant", variant)
                putExtra("com.seldezo.pushNotificationForNetworkOwner", isOwner)
            }
        // A random request code keeps this PendingIntent from matching an earlier one built from
        // an equal intent, since extras are not compared, so each notification keeps its own
        // account and variant extras.
        val notificationPendingIntent = PendingIntent
            .getActivity(
                context,
                crypto.get().rand(),
                intent,
                PendingIntent.FLAG_IMMUTABLE,
            )
        notificationIcon.setContentIntent(notificationPendingIntent)
        notificationIcon.setTitle(title)
        notificationIcon.setText(body)

        notificationIcon.show()

        // Analytics is recorded only after show() has been called, so a push skipped by any
        // earlier check is never counted.
        trialEngagementPushNotificationAnalytics.trackTrialEngagementPushNotificationReceived(
            isOwner,
            variant,
            network
        )
    }

    /**
     * The account is resolved before the push setting is checked, unlike the other handlers, so
     * the two skip reasons log in a different order here.
     */
    private fun handleVoicePush(notification: Bundle) {
        val name = StringUtils.nonEmptyOrNull(notification.getString("username"))
        if (name == null) {
            logger.write("(PUSH) Skipping incoming user voice (no name)")
            return
        }
        val accountId = resolveAccountId(notification)
        if (accountId == null) {
            logger.write("(PUSH) Skipping incoming voice from user $name (no account)")
            return
        }
        val config = configProvider.get()
        if (!config.pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming voice from user $name (push disabled)")
            return
        }
        // Hand the voice straight to the UI only for the current account while online and when allowed;
        // otherwise it becomes a push notification.
        if (accounts.get().current.isSameId(accountId) && !signInManager.isOffline && config.startOnIncomingAudio.value) {
            logger.write("(PUSH) Incoming voice from user $name")
            uiManagerProvider.get().handlePushNotification(name)
        } else {
            logger.write("(PUSH) Incoming audio from user $name")
            val id = extractMessageId(notification)
            val item = NotificationItemImpl(1, null, id, null, languageManager)
            messageNotificationManagerProvider.get().addPushNotification(item, name, accountId)
        }
    }

    /**
     * Alert items use kind 2, the same kind that handleChannelAlertPush uses, and carry the
     * optional "message" text.
     */
    private fun handleAlertPush(notification: Bundle) {
        val name = notification.getString("username")
        if (name.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming user alert (no name)")
            return
        }
        if (!configProvider.get().pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming alert for user $name (push disabled)")
            return
        }
        val accountId = resolveAccountId(notification)
        if (accountId == null) {
            logger.write("(PUSH) Skipping incoming user alert as there's no account")
            return
        }
        val message = notification.getString("message")
        logger.write("(PUSH) Incoming alert from user $name")
        val id = extractMessageId(notification)
        val item = NotificationItemImpl(2, null, id, message, languageManager)
        messageNotificationManagerProvider.get().addPushNotification(item, name, accountId)
    }

    /**
     * Besides the push setting, image pushes are dropped when allowImageMessages is off; both
     * settings are checked before the account is resolved.
     */
    private fun handleImagePush(notification: Bundle) {
        val name = notification.getString("username")
        if (name.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming user alert (no name)")
            return
        }
        val config = configProvider.get()
        if (!config.pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming alert from user $name (push disabled)")
            return
        }
        if (!config.allowImageMessages.value) {
            logger.write("(PUSH) Skipping incoming alert from user $name (images disabled)")
            return
        }
        val accountId = resolveAccountId(notification)
        if (accountId == null) {
            logger.write("(PUSH) Skipping incoming image from user $name (no account)")
            return
        }
        logger.write("(PUSH) Incoming image from user $name")
        val id = extractMessageId(notification)
        val item = NotificationItemImpl(8, null, id, null, languageManager)
        messageNotificationManagerProvider.get().addPushNotification(item, name, accountId)
    }

    /**
     * Builds a kind 512 item whose text comes from the "message" key, which may be null.
     */
    private fun handleLocationPush(notification: Bundle) {
        val name = notification.getString("username")
        if (name.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming user location (no name)")
            return
        }
        val config = configProvider.get()
        if (!config.pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming location from user $name (push disabled)")
            return
        }
        val accountId = resolveAccountId(notification)
        if (accountId == null) {
            logger.write("(PUSH) Skipping incoming location from user $name (no account)")
            return
        }
        val message = notification.getString("message")
        logger.write("(PUSH) Incoming location from user $name")
        val id = extractMessageId(notification)
        val item = NotificationItemImpl(512, null, id, message, languageManager)
        messageNotificationManagerProvider.get().addPushNotification(item, name, accountId)
    }

    /**
     * Pushes for an account id that is neither current nor stored are silently dropped, with no
     * log line.
     */
    override fun handleMessage(notification: Bundle) {
        if (pluginRegistry.get().uiModeChanges.value.contains(UiMode.lockedOut)) {
            logger.write("(PUSH) Skipping incoming push (app locked out)")
            return
        }
        val accountId = StringUtils.nullIfEmpty(notification.getString("pn"))
        val currentAccount = accounts.get().current
        // With "pn" absent or equal to the current account, the push takes the system path, which
        // may treat it as a supernode command. With "pn" naming another stored account, the
        // command interception and alwaysShowContacts checks are skipped.
        if (accountId == null || currentAccount.isSameId(accountId)) {
            handleSystemPush(notification)
        } else if (accounts.get().get(accountId) != null && offlineEnabled) {
            // The push is for another known account that isn't the current one.
            dispatchByType(notification)
        }
    }

    /**
     * "contacts" and every unknown name map to the same UsersScreen destination.
     */
    private fun toNavigationDestination(name: String) = when (name) {
        "iap" -> NotificationNavigationTabDestination.SubscriptionScreenTab
        "contacts" -> NotificationNavigationTabDestination.UsersScreen
        "channels" -> NotificationNavigationTabDestination.ChannelsScreen
        else -> NotificationNavigationTabDestination.UsersScreen
    }

    /**
     * The "channel" key is required and becomes the displayed sender. "username" is optional: when
     * present it becomes the author inside a ChannelUserImpl; otherwise the item has no channel
     * user.
     */
    private fun handleChannelAlertPush(notification: Bundle) {
        val channelName = notification.getString("channel")
        if (channelName.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming channel alert (no name)")
            return
        }
        if (!configProvider.get().pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming alert from channel $channelName (push disabled)")
            return
        }
        val accountId = resolveAccountId(notification)
        if (accountId == null) {
            logger.write("(PUSH) Skipping incoming alert from channel $channelName (no account)")
            return
        }
        val name = notification.getString("username")
        var channel: ChannelUserImpl? = null
        if (!name.isNullOrEmpty()) {
            val fullName = notification.getString("author_full_name")
            var crosslink: CrosslinkImpl? = null
            var originalChannel: String? = null
            val channelId = notification.getString("crosslink")
            if (!channelId.isNullOrEmpty()) {
                crosslink = CrosslinkImpl.create(channelId, notification.getString("company_name"), notification.getString("company_logo"))
                originalChannel = notification.getString("original_sender")
            }
            channel = ChannelUserImpl.createWithCrosslink(name, fullName, 0, 0, crosslink, originalChannel)
        }
        val message = notification.getString("message")
        logger.write("(PUSH) Incoming alert from channel $channelName")
        val id = extractMessageId(notification)
        val item = NotificationItemImpl(2, channel, id, message, languageManager)
        messageNotificationManagerProvider.get().addPushNotification(item, channelName, accountId)
    }

    /**
     * Serves both plain text ("t") and invitation-accepted ("j") pushes. The flag changes only the
     * log line and the item's invitedCoworkerJoined field. Texts are dropped when
     * allowTextMessages is off.
     */
    private fun handleTextPush(notification: Bundle, invitedCoworkerJoined: Boolean = false) {
        val name = notification.getString("username")
        if (name.isNullOrEmpty()) {
            logger.write("(PUSH) Skipping incoming text voice (no name)")
            return
        }
        val config = configProvider.get()
        if (!config.pushNotifications.value) {
            logger.write("(PUSH) Skipping incoming text from user $name (push disabled)")
            return
        }
        if (!config.allowTextMessages.value) {
            logger.write("(PUSH) Skipping incoming text from user $name (texts disabled)")
            return
        }
        val accountId = resolveAccountId(notification)
        if (accountId == null) {
            logger.write("(PUSH) Skipping incoming text from user $name (no account)")
            return
        }
        val message = notification.getString("message")
        logger.write(if (invitedCoworkerJoined) "(PUSH) User $name accepted invitation" else "(PUSH) Incoming text from user $name")
        val id = extractMessageId(notification)
        val item = NotificationItemImpl(4096, null, id, message, languageManager).apply {
            this.invitedCoworkerJoined = invitedCoworkerJoined
        }
        messageNotificationManagerProvider.get().addPushNotification(item, name, accountId)
    }

    /**
     * A missing "id" or one that fails to parse (for example "12x") yields 0 instead of throwing;
     * "123" yields 123.
     */
    private fun extractMessageId(notification: Bundle): Long {
        val id = notification.getString("id")
        var result = 0L
        if (id != null) {
            try {
                result = id.toLong()
            } catch (_: Throwable) {
            }
        }
        return result
    }

    /**
     * With no "pn", falls back to the current account's deviceUniqueIdentifier, giving null if
     * that is empty. A "pn" naming the current or any stored account is returned as is. Any other
     * "pn" gives null, which makes every handler skip the push.
     */
    private fun resolveAccountId(notification: Bundle): String? {
        var accountId = StringUtils.nullIfEmpty(notification.getString("pn"))
        val currentAccount = accounts.get().current
        if (accountId.isNullOrEmpty()) {
            accountId = StringUtils.nullIfEmpty(currentAccount.deviceUniqueIdentifier)
        } else if (!currentAccount.isSameId(accountId) && accounts.get().get(accountId) == null) {
            // This push notification is not for any of the accounts available to this user account.
            accountId = null
        }
        return accountId
    }

    /**
     * Null when the account is not stored or has no customization or network.
     */
    private fun getNetworkForAccount(accountId: String): String? =
        accounts.get().get(accountId)?.customization?.network

    /**
     * Any missing link in the account, contact list chain counts as not the owner.
     */
    private fun isAccountOwner(accountId: String): Boolean =
        accounts.get().get(accountId)?.contactList?.isOwner ?: false
}
