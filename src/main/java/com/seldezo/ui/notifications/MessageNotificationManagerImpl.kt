/*
 * Keeps one notification per conversation key for incoming live and push items. The first item for
 * a key creates the notification and later items are added to it. After adds and removals the
 * number of held notifications is published through a state flow. Keys combine account id, a
 * channel or user segment and the contact name, with a task suffix for one item type, so clearing
 * a contact also clears its suffixed entries. Bus events and changes to the system notifications
 * entry stop the lazily created sound player, refresh notifications or prune items the setting no
 * longer allows.
 */
package com.seldezo.ui.notifications

import android.app.ActivityManager
import android.content.Context
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.client.accounts.InvalidAccount
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.core.messages.AlertMessageImpl
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.core.Alerter
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.core.images.ImageLoader
import com.seldezo.crypto.Crypto
import com.seldezo.di.ForegroundScope
import com.seldezo.di.MainScope
import com.seldezo.events.Event
import com.seldezo.events.SignInCompletedEvent
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.Message
import com.seldezo.messages.MessageManager
import com.seldezo.messages.MessageNotification
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.notifications.NotificationItem
import com.seldezo.platform.Environment
import com.seldezo.platform.Utils
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.notifications.soundplayer.SoundPlayer
import com.seldezo.util.Runner
import com.seldezo.util.StringUtils
import com.seldezo.util.coroutines.ScopeHelper
import com.seldezo.utils.StringHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Provider
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Manages notifications for incoming messages.
 * Responsible for adding, removing, displaying, and clearing notifications.
 */
class MessageNotificationManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val uiManager: Lazy<UiManager>,
    private val profileImageHelperFactory: Provider<ProfileImageHelper>,
    private val config: Config,
    private val logger: Logger,
    private val pttBus: PttBus,
    private val accounts: Lazy<Accounts>,
    private val messageManager: Lazy<MessageManager>,
    private val contactSelector: Lazy<ContactSelector>,
    private val languageManager: Lazy<LanguageManager>,
    private val displayNames: Lazy<DisplayNames>,
    private val messageNotificationHelper: Lazy<MessageNotificationHelper>,
    private val crypto: Lazy<Crypto>,
    @param:MainScope private val scope: CoroutineScope,
    pttBusLazy: Lazy<PttBus>,
    private val contactDependencies: Lazy<ContactDependencies>,
    @param:ForegroundScope private val uiRunner: Lazy<Runner>,
    private val powerManager: Lazy<PowerManager>,
    private val alerter: Lazy<Alerter>,
    private val diagnostics: Lazy<Diagnostics>,
    private val imageLoader: ImageLoader
) : MessageNotificationManager {

    /**
     * Held once so that the observer registered in init is added to, and
     * applySystemNotificationsSetting reads from, the same entry.
     */
    private val systemNotificationsEntry = config.systemNotifications
    /**
     * Any change to the observed entry relaunches applySystemNotificationsSetting on the main
     * scope; the changed entry itself is not inspected, so the whole setting is read again.
     */
    private val configObserver: ConfigEntryObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            scope.launch {
                applySystemNotificationsSetting()
            }
        }
    }

    /**
     * Lookup of active notifications (see [MessageNotificationImpl]).
     * The key consists of the account ID, the contact type and the contact name.
     */
    private val notifications = ConcurrentHashMap<String, MessageNotificationImpl>()

    /** Schedules notification alerts. */
    private var soundPlayer: SoundPlayer? = null

    /**
     * Mirrors the map size; methods that add or remove entries write the new size here so
     * collectors see the count.
     */
    private val notificationCountFlow: MutableStateFlow<Int> = MutableStateFlow(0)

    /**
     * Subscribes to bus events on the main helper scope and starts watching the system
     * notifications entry, so stop, refresh and pruning work from construction on.
     */
    init {
        pttBusLazy.get()
            .collect(
                ScopeHelper.main()
            ) { event: Event -> this.handleEvent(event) }
        systemNotificationsEntry.addObserver(configObserver)
    }

    /**
     * Live items have no caller-supplied account; they are filed under the current account's
     * device id.
     */
    override fun addLiveNotification(item: NotificationItem, contactName: String?) {
        if (contactName.isNullOrEmpty()) {
            return
        }

        val account = accounts.get().current

        // A nonzero timestamp marks a stored item; when the account settings' removeOfflineMessage
        // returns true for this contact, author flag, timestamp and type, the item is dropped
        // before anything is shown.
        if (item.timestamp != 0L && account.settings
                .removeOfflineMessage(contactName, item.author != null, item.timestamp, item.type)
        ) {
            return
        }

        // Builds a local copy from the incoming type, author, text and id, then carries over the
        // message and, for NotificationItemImpl sources only, the status text.
        val localItem =
            NotificationItemImpl(item.type, item.author, 0, item.text, languageManager.get(), item.id)
        localItem.message = item.message
        if (item is NotificationItemImpl) {
            localItem.statusText = item.statusText
        }

        // A null device id becomes an empty account id, which addNotificationItem logs but still
        // processes.
        val accountId = Utils.nullToEmpty(account.deviceUniqueIdentifier)

        addNotificationItem(localItem, contactName, accountId)
    }

    /**
     * Push items skip the offline-removal check and the copy, going straight to
     * addNotificationItem with the caller's account id.
     */
    override fun addPushNotification(item: NotificationItem, contactName: String, accountId: String) {
        addNotificationItem(item, contactName, accountId)
    }

    override fun clearAllAccountNotifications(accountId: String) {
        // Removing through the entry iterator is allowed on a ConcurrentHashMap while iterating;
        // each matching notification is cleared before its entry is dropped.
        val i = notifications.entries.iterator()
        while (i.hasNext()) {
            val notification = i.next().value
            if (StringHelper.compareNullSafe(accountId, notification.accountId) == 0) {
                notification.clearNotification()
                i.remove()
            }
        }

        // The count is republished even when no entry matched.
        getNotificationCountChanges().value = getNotificationCount()
    }

    override fun clearAllContactNotifications(contactName: String, channel: Boolean, accountId: String) {
        // Removes the base entry and then any suffixed entry, e.g. key "a1\nchannel\nops" also
        // matches "a1\nchannel\nops\ntask:t9".
        val key = notificationKey(contactName, channel, accountId)
        var refresh = false

        if (notifications.remove(key)?.also { it.clearNotification() } != null) {
            refresh = true
        }

        // The trailing line break keeps a contact named "ops" from matching entries of a contact
        // named "ops2".
        val prefix = "$key\n"
        val dispatchCallKeys = notifications.keys.filter { it.startsWith(prefix) }
        for (dispatchCallKey in dispatchCallKeys) {
            val callNotification = notifications.remove(dispatchCallKey)
            callNotification?.clearNotification()
            refresh = true
        }

        // The count is only republished when at least one entry was removed.
        if (refresh) {
            getNotificationCountChanges().value = getNotificationCount()
        }
    }

    override fun clearAllContactNotificationsForCurrentAccount(contact: Contact) {
        // An empty contact name or a missing current device id returns without clearing anything.
        val contactName = StringUtils.nonEmptyOrNull(contact.name) ?: return
        val accountId =
            StringUtils.nonEmptyOrNull(accounts.get().current.deviceUniqueIdentifier) ?: return
        clearAllContactNotifications(contactName, contact.isChannel, accountId)
    }

    override fun clearAllNotifications() {
        // Each notification is cleared before the map is emptied, and the count is set to 0
        // directly instead of being recomputed.
        val i = notifications.entries.iterator()
        while (i.hasNext()) {
            val notification = i.next().value
            notification.clearNotification()
        }

        notifications.clear()
        getNotificationCountChanges().value = 0
    }

    /**
     * Only the channel-form key of the current account is looked up; without a device id nothing
     * happens.
     */
    override fun clearNotificationsForDispatchCall(contactName: String, dispatchCallId: Long) {
        val currentAccount = accounts.get().current
        val accountId = currentAccount.deviceUniqueIdentifier
        if (accountId == null) {
            return
        }
        val key = notificationKey(contactName, true, accountId)
        val notification = notifications[key]
        if (notification != null) {
            // The entry leaves the map only when the call was found and removed and no items
            // remain; the count is republished just in that case.
            if (notification.removeDispatchCall(dispatchCallId)) {
                if (notification.itemCount < 1) {
                    notifications.remove(key)
                    getNotificationCountChanges().value = getNotificationCount()
                }
            }
        }
    }

    /**
     * The id is a full map key as built by notificationKey, including any task suffix.
     */
    override fun deleteNotification(id: String): MessageNotification? {
        val notification = notifications.remove(id)
        if (notification != null) {
            notification.clearNotification()
            getNotificationCountChanges().value = getNotificationCount()
        }
        return notification
    }

    /**
     * Lookup uses the same full key format as deleteNotification.
     */
    override fun getNotification(id: String): MessageNotification? = notifications[id]

    override fun getNotificationCountChanges(): MutableStateFlow<Int> = notificationCountFlow

    override fun getNotificationCount(): Int = notifications.size

    /**
     * The key's middle segment is chosen by whether the item has an author; items without an id
     * are ignored, and the map and count are left unchanged here.
     */
    override fun removeNotificationItem(item: NotificationItem, contactName: String, accountId: String) {
        if (item.id == null) {
            return
        }

        val key = notificationKey(contactName, item.author != null, accountId)
        notifications[key]?.apply {
            removeItemsById(item.id ?: "")
        }
    }

    /**
     * Stops any sound currently playing to notify of the previous incoming alert.
     * Resets all sound playing timers.
     */
    private fun stopSoundPlayer() {
        // updateTimers on the shared player is what stops the current sound and resets its timers.
        getOrCreateSoundPlayer().updateTimers()
    }

    /**
     * Created on first use and stored, so notifications share one player and its per-notification
     * timers.
     */
    private fun getOrCreateSoundPlayer(): SoundPlayer {
        var player = this.soundPlayer
        if (player == null) {
            player = createPlayer()
            this.soundPlayer = player
        }

        return player!!
    }

    private fun onStopAlerts() {
        stopSoundPlayer()
    }

    private fun onClearAlerts() {
        refreshAllNotifications()
    }

    /**
     * Sound is stopped first, then existing notifications are pruned to match the current setting.
     */
    private fun onStopAndApply() {
        stopSoundPlayer()

        // Refresh notifications according to the new setting.
        applySystemNotificationsSetting()
    }

    /**
     * Requests refreshing all notifications.
     */
    private fun refreshAllNotifications() {
        // Only asks each notification to refresh itself; map contents and count stay the same.
        for ((_, notification) in notifications) {
            notification.refreshNotification()
        }
    }

    /**
     * Applies the `system_notifications` setting to existing notifications.
     */
    private fun applySystemNotificationsSetting() {
        // The value is cast to String. With "none" both flags are true and every notification
        // loses its non-alert items; with "users" only channel notifications do; any other value
        // returns early and nothing changes.
        val setting = systemNotificationsEntry.getValue() as String
        val isDisabled = StringHelper.compareNullSafe(setting, "none") == 0
        val isUsersOnly = isDisabled || StringHelper.compareNullSafe(setting, "users") == 0
        if (!isDisabled && !isUsersOnly) {
            return
        }

        val i = notifications.entries.iterator()
        while (i.hasNext()) {
            val notification = i.next().value
            if (isDisabled || notification.channel && isUsersOnly) {
                notification.removeNonAlertItems()
            }
            // Entries left with fewer than one item are removed from the map, and the count is
            // republished afterwards.
            if (notification.itemCount < 1) {
                i.remove()
            }
        }

        getNotificationCountChanges().value = getNotificationCount()
    }

    /**
     * Handles a Seldezo event.
     * @param event The Seldezo event.
     */
    private fun handleEvent(event: Event) {
        // Event types 0, 6 and 7 map to stopping sound, stopping and reapplying the setting, and
        // refreshing notifications; all other types are ignored.
        when (event.getType()) {
            0 -> onStopAlerts()
            6 -> onStopAndApply()
            7 -> onClearAlerts()
        }
    }

    private fun createPlayer(): SoundPlayer {
        // The anonymous player decides what each alert plays, how often it repeats and how long it
        // waits between repeats, reading repeat settings from config at each call.
        return object : SoundPlayer(uiRunner.get(), powerManager.get()) {
            override fun playSound(item: NotificationItem, channel: Boolean) {
                val alerter = alerter.get()
                // The alert runs through the power manager's async runner under a fixed task name;
                // the item type selects the alerter method, and types not listed produce no alert.
                powerManager.get().runAsync({
                    val type = item.type
                    when (type) {
                        1 -> {
                            alerter.onPendingMessage(null)
                        }

                        2 -> {
                            alertForMessage(item, channel, alerter)
                        }

                        8 -> {
                            alerter.onImage(null)
                        }

                        512 -> {
                            alerter.onLocation(null)
                        }

                        4096 -> {
                            if (channel) {
                                alerter.onChannelTextMessage(null)
                            } else {
                                alerter.onUserTextMessage(null)
                            }
                        }

                        else -> {}
                    }
                }, "message notification alert")
            }

            /**
             * Only type 2 repeats; other types play once. The count comes from the channel or user
             * config entry, e.g. 3 plays three times, while 0 or a negative value returns
             * Int.MAX_VALUE.
             */
            override fun getRepeatCount(type: Int, channel: Boolean): Int {
                if (type != 2) {
                    return 1
                }

                val count = if (channel)
                    (config.channelAlertRepeatCount.getValue() as Int)
                else
                    (config.userAlertRepeatCount.getValue() as Int)
                if (count < 1) {
                    // Repeat until the alert is stopped.
                    return Int.MAX_VALUE
                }
                return count
            }

            // In milliseconds
            override fun getDelayMillis(type: Int, channel: Boolean): Long {
                // Types other than 2 do not repeat, so their delay is 0.
                if (type != 2) {
                    return 0
                }

                val delaySeconds = if (channel)
                    (config.channelAlertRepeatIntervalSec.getValue() as Long)
                else
                    (config.userAlertRepeatIntervalSec.getValue() as Long)

                // Seconds are converted and clamped to 10 000..120 000 ms: 5 s gives 5 000 then 10
                // 000, 30 s stays 30 000, 300 s gives 300 000 then 120 000.
                val delayMillis = delaySeconds * 1000
                return min(
                    MAX_REPEAT_INTERVAL_MS,
                    max(MIN_REPEAT_INTERVAL_MS, delayMillis)
                )
            }

            /**
             * A priority AlertMessageImpl takes precedence over the channel or user distinction.
             */
            private fun alertForMessage(item: NotificationItem, channel: Boolean, alerter: Alerter) {
                val priorityMessage: Message? = item.message
                if (priorityMessage is AlertMessageImpl && priorityMessage.priority) {
                    alerter.onPriorityBroadcastAlert(null)
                } else if (channel) {
                    alerter.onChannelAlert(null)
                } else {
                    alerter.onUserAlert(null)
                }
            }
        }
    }

    /**
     * Sums item counts, not entries, unlike getNotificationCount; entries whose account is unknown
     * or is a mesh account are skipped.
     */
    fun getNonMeshNotificationCount(): Int {
        var count = 0
        for ((_, value) in notifications) {
            val account = accounts.get().get(value.accountId)
            if (account == null || account.mesh) {
                continue
            }

            count += value.itemCount
        }

        return count
    }

    /**
     * Returns the Notification channel id used to notify of an incoming call alert.
     * @return The notification channel id.
     */
    private fun getNotificationChannelAlertId(): String? {
        // May be null; the creating code substitutes an empty string.
        return uiManager.get().notificationChannelCallAlertId
    }

    /**
     * Steps run in order: log a missing account id, check suppression, resolve the account, check
     * silence mode, find or create the entry, record the stored item, then add the item.
     */
    private fun addNotificationItem(item: NotificationItem, contactName: String, accountId: String) {
        val currentAccount = accounts.get().getCurrent()
        if (accountId.isEmpty()) {
            logger.write(
                "(NOTIFICATION) Attempting to add a notification without an account id. Current account id is " + currentAccount.deviceUniqueIdentifier
            )
        }

        if (shouldSuppressNotification(item.type, contactName, item.author, accountId)) {
            return
        }

        // An unknown account id falls back to InvalidAccount so a notification can still be built;
        // its valid flag later decides whether the stored item is recorded.
        val account =
            accounts.get()[accountId] ?: InvalidAccount(contactDependencies)
        if (account.settings.silenceModeActive) {
            return
        }

        // Both providers return the account resolved above, not whatever account is current when
        // they are called.
        val accountProvider = Provider<Account> { account }
        val contactListProvider = Provider<ContactList> { account.contactList }
        val displayNameSupplierFactory =
            NotificationDisplayNameSupplierFactoryImpl(
                accountProvider,
                contactListProvider,
                displayNames.get(),
                config,
                languageManager.get()
            )

        val userKey = item.author != null
        val isPriority = item.emergency
        // Conversation ID
        var id = notificationKey(contactName, userKey, accountId)
        // Items of type 33554432 with an id get their own entry, e.g. "a1\nchannel\nops\ntask:t9",
        // which clearAllContactNotifications removes through its prefix match.
        if (item.type == 33554432 && !item.id.isNullOrEmpty()) {
            id += "\ntask:" + item.id
        }

        var notification = notifications[id]
        val messageManager = messageManager.get()
        if (notification == null) {
            // The key is captured so the shared sound player tracks and stops sounds per
            // notification.
            val notificationId = id
            notification = object : MessageNotificationImpl(
                context,
                id,
                contactName,
                userKey,
                accountId,
                getNotificationChannelAlertId() ?: "",
                isPriority,
                account,
                logger,
                languageManager,
                uiManager,
                displayNameSupplierFactory,
                profileImageHelperFactory,
                MessageNotificationNameConflictChecker(config),
                messageNotificationHelper.get(),
                accounts,
                displayNames,
                crypto,
                diagnostics,
                imageLoader
            ) {
                override fun showItem(notif: NotificationItem) = getOrCreateSoundPlayer().play(notificationId, notif, channel)

                override fun cancelNotification() = getOrCreateSoundPlayer().stop(notificationId)
            }
            // The count is republished only when a new entry is created, not when an item joins an
            // existing one.
            notifications[id] = notification

            getNotificationCountChanges().value = getNotificationCount()
        }

        // Stored items are recorded in the current account's settings when the id matches; for an
        // invited coworker, a one-shot bus listener for event type 1 selects the contact after
        // sign-in; otherwise a valid account records it.
        if (item.timestamp != 0L) {
            if (currentAccount.isSameId(accountId)) {
                currentAccount.settings
                    .addOfflineMessage(contactName, item.author != null, item.timestamp, item.type)
            } else if (item.invitedCoworkerJoined) {
                pttBus.runOnce(1) { event: Event ->
                    selectContactAfterSignIn(
                        event,
                        accountId,
                        contactName
                    )
                }
            } else {
                if (account.valid) {
                    account.addOfflineMessage(
                        contactName,
                        item.author != null,
                        item.timestamp,
                        item.type
                    )
                }
            }
        }

        // The item is added last, after the entry exists and the stored item is recorded.
        notification.addItem(item)
    }

    /** Selects the contact after its account was signed in to by an account switch. */
    private fun selectContactAfterSignIn(event: Event, accountId: String, contactName: String) {
        // Acts only on a completed sign-in by account switch that made the given account current;
        // a contact name not in its list selects nothing.
        if (event is SignInCompletedEvent) {
            val signInContext = event.signInContext
            if (signInContext?.method == SignInMethod.ACCOUNT_SWITCH) {
                val currentAccount = accounts.get().getCurrent()
                if (currentAccount.isSameId(accountId)) {
                    val contact = currentAccount.contactList.getContact(contactName, 0)
                    if (contact != null) {
                        contactSelector.get().setSelectedContact(contact)
                    }
                }
            }
        }
    }

    private fun shouldSuppressNotification(
        messageType: Int,
        contactName: String?,
        author: ChannelUser?,
        accountId: String?
    ): Boolean {
        // Without a client every item is suppressed.
        val client = Environment.getClient()
        if (client == null) {
            return true
        }

        // While the app is in the foreground in SDK mode, every item is suppressed.
        if (isAppInForeground(context) && uiManager.get().sdkMode) {
            return true
        }

        // Type 2 bypasses the setting checks below.
        if (messageType == 2) {
            return false
        }

        val setting = config.systemNotifications.getValue() as String
        // "users" suppresses items that have an author and "none" suppresses all remaining types.
        if (author != null && StringHelper.compareNullSafe(setting, "users") == 0) {
            return true
        }

        if (StringHelper.compareNullSafe(setting, "none") == 0) {
            return true
        }

        // Items for other accounts pass; items for the current account are suppressed when the
        // client does not show that contact.
        val currentAccountId = client.getCurrentAccount().deviceUniqueIdentifier
        if (StringHelper.compareNullSafe(accountId, currentAccountId) != 0) {
            return false
        }

        return !client.shouldShowContact(contactName, author != null)
    }

    companion object {
        /**
         * Bounds for the repeat interval in getDelayMillis: 10 seconds and 2 minutes.
         */
        private const val MIN_REPEAT_INTERVAL_MS = 10000L
        private const val MAX_REPEAT_INTERVAL_MS = 2 * 60 * 1000L

        /**
         * Joins account id, "channel" or "user" and contact name with line breaks, e.g. "a1",
         * true, "ops" gives "a1\nchannel\nops".
         */
        private fun notificationKey(contactName: String, channel: Boolean, accountId: String): String {
            return Utils.nullToEmpty(accountId) + "\n" +
                    (if (channel) "channel" else "user") + "\n" + contactName
        }

        /**
         * True only when some running process has this package's name with foreground importance;
         * a null process list counts as not in the foreground.
         */
        private fun isAppInForeground(context: Context): Boolean {
            val appProcesses =
                (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                    ?: return false
            val packageName = context.packageName
            for (appProcess in appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
                    return true
                }
            }
            return false
        }
    }
}
