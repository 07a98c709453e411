/*
 * Mirrors four counters (badge, notification, new channel invites and channel invites) from the
 * current account's contact list into state flows that other code observes. start() subscribes to
 * bus event 142 and loads the current list at once. Each such event reads the account's list again
 * and then signals contactListChanges. The contactList setter owns contactListScope: it cancels
 * the previous list's collectors before it binds a new list, so at most one list feeds the
 * counters. stop() cancels both scopes and detaches the list, which sets every counter to 0.
 */
package com.seldezo.client.core.notifications

import com.seldezo.accounts.Accounts
import com.seldezo.contacts.ContactList
import com.seldezo.events.Event
import com.seldezo.notifications.NotificationManager
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInToolbar
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class ContactListNotificationManager @Inject constructor(
    private val pttBus: PttBus,
    private val accounts: Accounts
) : PlugIn, NotificationManager, PlugInToolbar {
    private var scope: CoroutineScope? = null

    /**
     * Reassigning the same list instance changes nothing, so updateContactList() can run on every
     * bus event without resubscribing. Counters reset to 0 when the list becomes null or its
     * account is missing or not valid.
     */
    private var contactList: ContactList? = null
        set(value) {
            if (field !== value) {
                // The old collectors are cancelled before the field changes, so a list that was
                // replaced can no longer write into the shared counters.
                contactListScope?.cancel()
                contactListScope = null
                field = value
                if (value != null) {
                    val account = value.account
                    // Only valid accounts forward their counters
                    if (account != null && account.valid) {
                        // Each collect call takes the scope returned by the call nested inside it,
                        // so all four collectors run in the one supervisor scope. That lets a
                        // single cancel stop all of them.
                        contactListScope = CoroutineExtensions.collect(
                            CoroutineExtensions.collect(
                                CoroutineExtensions.collect(
                                    CoroutineExtensions.collect(
                                        ScopeHelper.supervisorMain(),
                                        value.badgeCountChanges
                                    ) { badgeCount.value = it },
                                    value.notificationCountChanges
                                ) { notificationCount.value = it },
                                value.newChannelInviteChanges
                            ) { newChannelInviteCount.value = it },
                            value.channelInviteChanges
                        ) { channelInviteCount.value = it }
                    } else {
                        badgeCount.value = 0
                        notificationCount.value = 0
                        newChannelInviteCount.value = 0
                        channelInviteCount.value = 0
                    }
                } else {
                    badgeCount.value = 0
                    notificationCount.value = 0
                    newChannelInviteCount.value = 0
                    channelInviteCount.value = 0
                }
            }
        }
    /**
     * The contactList initializer writes its backing field directly and does not run the setter,
     * so these flows already exist before the setter first touches them.
     */
    private val newChannelInviteCount = MutableStateFlow(0)
    private val channelInviteCount = MutableStateFlow(0)
    private val notificationCount = MutableStateFlow(0)
    override val notificationCountChanges = notificationCount
    private val badgeCount = MutableStateFlow(0)
    override val badgeCountChanges = badgeCount
    private var contactListScope: CoroutineScope? = null

    /**
     * These are exposed as plain Flow, so callers can read the invite counts but cannot change
     * them.
     */
    fun getChannelInviteCount(): Flow<Int> = channelInviteCount
    fun getNewChannelInviteCount(): Flow<Int> = newChannelInviteCount

    /**
     * Emits each time the contact list of the account changes (bus event 142).
     */
    private val contactListChanges = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * With one extra buffer slot and DROP_OLDEST, tryEmit never fails. A burst of events reaches a
     * slow collector as one pending signal.
     */
    fun observeContactListChanges(): Flow<Unit> = contactListChanges

    /**
     * The number of channel invitations, as it changes.
     */
    fun observeInviteCount(): Flow<Int> = channelInviteCount

    /**
     * Nothing happens when no list is attached.
     */
    override fun clearAllNotifications() {
        contactList?.clearAllNotifications()
    }

    /**
     * This reads the attached list directly rather than the mirrored flow, and falls back to 0
     * when no list is attached.
     */
    override fun getNotificationCount(): Int = contactList?.notificationCount ?: 0

    override fun start(onComplete: () -> Unit) {
        // Cancelling any earlier scope keeps a repeated start() from subscribing to the bus twice.
        scope?.cancel()
        scope = ScopeHelper.supervisorMain().also { scope ->
            pttBus.collect(scope, 142, cb = ::onContactListEvent)
        }
        // The list is bound immediately instead of waiting for the first bus event.
        updateContactList()

        // onComplete runs synchronously, after the subscription and the first binding.
        onComplete()
    }

    override fun stop() {
        scope?.cancel()
        scope = null

        contactListScope?.cancel()
        contactListScope = null
        // When a list was attached, assigning null through the setter zeroes all four counters.
        contactList = null
    }

    private fun updateContactList() {
        val account = accounts.current
        contactList = account.contactList
    }

    private fun onContactListEvent(event: Event) {
        // The list is rebound before the signal, so collectors that react to contactListChanges
        // find the counters already tied to the new list.
        updateContactList()
        contactListChanges.tryEmit(Unit)
    }
}
