/*
 * Tracks new conversations: a voice message from a contact whose last recorded activity is older
 * than the configured interaction timeout opens a conversation, shows a notification and adds a
 * badge to the contact. Conversations are keyed by contact ID and stay open until the user sends
 * to that contact, views them on the talk screen, dismisses the notification, or everything is
 * cleared. Reads and writes of the conversation map take its monitor, and after each change the
 * two count flows are recomputed from the map. Calling start() subscribes to dismissal,
 * talk-screen and contact-selection updates on the main thread, and stop() cancels them.
 */
package com.seldezo.conversationsplugin

import com.seldezo.analytics.AnalyticsController
import com.seldezo.config.ConfigEntry
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactBadge
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactSelector
import com.seldezo.contacts.profiles.ProfileImageHelper
import com.seldezo.conversationsplugin.analytics.NewConversationDismissalMethod
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.core.images.ReferencedImage
import com.seldezo.events.SelectedContactChangedEvent
import com.seldezo.messages.Message
import com.seldezo.messages.NotificationDisplayNameSupplierFactory
import com.seldezo.messages.VoiceMessage
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.util.TimeHelper
import com.seldezo.util.coroutines.ScopeHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

internal class NewConversationTrackerImpl(
    private val notificationManager: NewConversationNotificationManager,
    private val profileImageHelper: ProfileImageHelper,
    private val notificationDisplayNames: NotificationDisplayNameSupplierFactory,
    private val interactionTimeoutMinutes: ConfigEntry<Int>,
    private val contactSelector: ContactSelector?,
    private val contacts: ContactList,
    private val logger: Logger? = null,
    private val analytics: AnalyticsController? = null,
    private val pttBus: PttBus,
    private val uiManager: UiManager,
    private val disableChannels: Boolean = false,
) : NewConversationTracker {
    /**
     * Counts conversations that still need the user's attention; it leaves out the conversation of
     * the contact currently open on the talk screen.
     */
    private val badgeCountFlow = MutableStateFlow(0)
    private val conversationCountFlow = MutableStateFlow(0)
    override val badgeCount: MutableStateFlow<Int> = badgeCountFlow
    override val conversationCount: MutableStateFlow<Int> = conversationCountFlow
    override val badgeCountValue: Int
        get() = badgeCountFlow.value

    private val conversations = hashMapOf<String, NewConversation>()
    /**
     * Server time of the last send, receive or notification dismissal for each contact, which the
     * timeout check in handleMessage compares against.
     */
    private val lastActivityTimes = hashMapOf<String, Long>()
    private var scope: CoroutineScope? = null
    private var selectedContactId: String? = null
    private var talkScreenActive = false

    /**
     * Callers hold the conversations lock, so the map cannot change while the counts are being
     * computed; for example, with three conversations where one belongs to the selected contact,
     * the badge count becomes 2 and the conversation count stays 3.
     */
    private fun updateCounts() {
        val selectedId = selectedContactId

        if (selectedId != null && hasConversation(selectedId)) {
            badgeCountFlow.value = conversations.size - 1

        } else {
            badgeCountFlow.value = conversations.size
        }

        conversationCountFlow.value = conversations.size
    }

    override fun clear() {
        // Every tracked conversation is closed here. Its notification is cancelled, its badge is
        // removed and its analytics event is sent before the map is emptied.
        synchronized(conversations) {
            conversations.values.forEach { conversation ->
                notificationManager.cancelNotification(conversation.id)
                contacts.findById(conversation.id)?.removeBadge(ContactBadge(0, "new_conversations_talk_badge_text"))
                logAnalytics(conversation)
            }
            conversations.clear()
            updateCounts()
        }
    }

    override fun clearNotifications() {
        synchronized(conversations) {
            conversations.values.forEach { conversation ->
                notificationManager.cancelNotification(conversation.id)
            }
            // JVM monitors are reentrant, so calling clear() while this thread already holds the
            // same lock does not block.
            clear()
        }
    }

    override fun onProfileImageHelperUpdate(image: ReferencedImage, contact: Contact) {
        synchronized(conversations) {
            // The image is ignored for contacts that have no open conversation, so it cannot
            // reopen a notification that was already dismissed.
            val conversation = conversations[contact.id] ?: return
            conversation.profileImage = image
            notificationManager.showNotification(conversation)
        }
    }

    override fun start() {
        // Each collect call takes the previous call's result as its scope, so all three
        // subscriptions hang off one supervisor scope on the main thread, and stop() can cancel
        // that single scope.
        scope = CoroutineExtensions.collect(
            CoroutineExtensions.collect(
                CoroutineExtensions.collect(
                    ScopeHelper.supervisorMain(),
                    notificationManager.dismissedConversations().filterNotNull()
                ) {
                    // A dismissal that reports no method is treated as a swipe in the system
                    // notification shade.
                    dismiss(it.id, it.dismissalMethod ?: NewConversationDismissalMethod.NOTIFICATION_DISMISSED_IN_SYSTEM)
                },
                uiManager.talkScreenActive
            ) {
                onTalkScreenActiveChanged(it)
            },
            pttBus.getFlow(181)
        ) {
            // Any other event on this bus flow is ignored.
            if (it is SelectedContactChangedEvent) {
                onSelectedContactChanged(it.contact)
            }
        }
    }

    override fun stop() {
        scope?.cancel()
        scope = null
    }

    override fun markNotificationDismissed(contactId: String) {
        // Counts as activity, so a voice message that arrives within the timeout after the
        // dismissal does not open a new conversation.
        lastActivityTimes[contactId] = TimeHelper.getServerSystemTime()
    }

    override fun hasConversation(contactId: String?): Boolean {
        return synchronized(conversations) { conversations[contactId] != null }
    }

    /**
     * A contact with no recorded activity counts as idle since time 0, so its first voice message
     * is always past the timeout.
     */
    private fun elapsedSince(time: Long, contactId: String) =
        time - (lastActivityTimes[contactId] ?: 0L)

    /**
     * Returns null where elapsedSince would return the full time value; the result is kept only
     * for analytics.
     */
    private fun elapsedSinceOrNull(time: Long, contactId: String): Long? =
        lastActivityTimes[contactId]?.let { time - it }

    override fun pendingCount() = conversations.size

    override fun handleMessage(message: Message): Boolean {
        if (message.contact.isChannel && disableChannels) return false

        synchronized(conversations) {
            val contactId = message.contact.id
            if (contactId.isEmpty()) {
                logger?.writeError("(NEW CONVERSATIONS) Unable to handle new conversation for contact without ID")
                return false
            }

            val now = TimeHelper.getServerSystemTime()
            // Both elapsed values are taken before the activity time is overwritten on the next
            // line, because otherwise they would be close to zero.
            val elapsed = elapsedSince(now, contactId)
            var actualElapsed = elapsedSinceOrNull(now, contactId)
            // This runs for every message that has an ID, including non-voice messages, so text
            // traffic also keeps the timeout from expiring even though the method then returns
            // false.
            lastActivityTimes[contactId] = now

            if (message !is VoiceMessage) {
                return false
            }

            val conversation = conversations[contactId]
            // A conversation that is already open takes in every new voice message, and its
            // notification is refreshed whether or not the timeout has passed.
            conversation?.let {
                val displayNameSupplier = notificationDisplayNames.constructChildItemDisplayName(message)
                conversation.addMessage(NewConversationMessage(message, displayNameSupplier))
                notificationManager.showNotification(conversation)
            }

            // With a 5-minute setting the limit is 300000 ms. A gap of 200000 ms returns false
            // here, and a gap of 400000 ms goes on to the checks below.
            if (elapsed <= TimeUnit.MILLISECONDS.convert(interactionTimeoutMinutes.value.toLong(), TimeUnit.MINUTES)) {
                // Still within the interaction timeout, so this is not a new conversation.
                return false
            }

            if (conversation != null) {
                // We are already tracking this conversation.
                return true
            }

            val profileImage = profileImageHelper.get(message.contact, true, true, 0f, 0f)
            // A contact without a name gets no conversation, but its activity time above has
            // already been updated.
            val name = message.contact.name ?: return false

            val title = notificationDisplayNames.constructNotificationTitleDisplayName(
                name = name,
                message = message,
                stripSender = false,
                grayOutText = false
            )

            val displayNameSupplier = notificationDisplayNames.constructChildItemDisplayName(message)
            val messages = arrayListOf<NewConversationMessage>(
                NewConversationMessage(message, displayNameSupplier)
            )

            val newConversation = NewConversation(
                id = contactId,
                messages = messages,
                displayName = title,
                profileImage = profileImage
            )
            // For a contact with no earlier activity, actualElapsed is null and is recorded that
            // way.
            newConversation.analyticsEvent.addProperty("new_convo_timeout", actualElapsed)
            notificationManager.showNotification(newConversation)
            // The map entry, the badge and the counts are all updated while the lock is still
            // held, so other threads never see them out of step.
            conversations[contactId] = newConversation

            message.contact.addBadge(
                badge = ContactBadge(
                    count = 0,
                    textKey = "new_conversations_talk_badge_text"
                )
            )
            updateCounts()
        }
        return true
    }

    override fun onMessageSent(toContactId: String) {
        // The activity time is recorded before the dismissal, so the contact's next reply within
        // the timeout is not treated as new.
        lastActivityTimes[toContactId] = TimeHelper.getServerSystemTime()
        dismiss(toContactId, NewConversationDismissalMethod.MESSAGE_SENT)
    }

    /*
     * Called when the talk screen is shown or hidden.
     */
    private fun onTalkScreenActiveChanged(active: Boolean) {
        talkScreenActive = active
        if (!active) {
            // Closing the talk screen counts as having viewed the selected contact's conversation.
            selectedContactId?.let { id ->
                dismiss(id, NewConversationDismissalMethod.SCREEN_VIEW)
                selectedContactId = null
            }
            return
        }

        // Opening the screen reads the current selection directly, because selection events that
        // arrived while the screen was hidden were ignored.
        selectedContactId = contactSelector?.selectedContact?.contact?.id
        updateCounts()
    }

    /*
     * Called when the user selects a new contact.
     */
    private fun onSelectedContactChanged(contact: Contact?) {
        // Ignored while the talk screen is hidden. Switching contacts dismisses the previous one as
        // viewed.
        if (!talkScreenActive) return
        selectedContactId?.let { dismiss(it, NewConversationDismissalMethod.SCREEN_VIEW) }
        this.selectedContactId = contact?.id
        updateCounts()
    }

    /*
     * Removes the new conversation for the contact and records how it was dismissed.
     */
    private fun dismiss(contactId: String, method: NewConversationDismissalMethod) {
        synchronized(conversations) {
            // removeBadge returns null when the contact is not found, and that case is logged the
            // same way as a failed removal.
            val conversation = conversations.remove(contactId)
            val contact = contacts.findById(contactId)
            val removedSuccessfully =
                contact?.removeBadge(ContactBadge(0, "new_conversations_talk_badge_text"))

            if (conversation != null) {
                // The conversation is still closed, logged and has its notification cancelled even
                // if the badge could not be removed.
                if (removedSuccessfully != true) {
                    logger?.writeError("(NEW CONVERSATIONS) Dismissed new conversation but unable to remove badge.")
                }

                conversation.dismissalMethod = method
                logAnalytics(conversation)
                notificationManager.cancelNotification(contactId)
                updateCounts()

            } else if (removedSuccessfully == true) {
                logger?.writeError("(NEW CONVERSATIONS) Had no new conversation for ${contact?.name} but still had a badge.")
            }
        }
    }

    private fun logAnalytics(conversation: NewConversation?) {
        if (conversation == null) return
        // active_time is the time from the conversation's timestamp to now, measured in the same
        // server time units.
        conversation.analyticsEvent.addProperty("active_time", TimeHelper.getServerSystemTime() - conversation.timestamp)
        if (analytics != null) {
            analytics.trackEvent(conversation.analyticsEvent)
        } else {
            logger?.write("(NEW CONVERSATIONS) Unable to log analytics ${conversation.analyticsEvent}")
        }
    }

    /**
     * Delegates to handleMessage, so this check has the same side effects: it records activity and
     * can open a conversation.
     */
    override fun isNewConversation(message: VoiceMessage): Boolean = handleMessage(message)
}
