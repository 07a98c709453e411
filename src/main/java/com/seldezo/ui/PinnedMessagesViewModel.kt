/*
 * Keeps the pinned-message bar state for the open conversation: the current contact, the display
 * items built from its pinned history items, and the selected and previously selected message ids.
 * Pin lists arrive through the pin processor's flow, or are re-read from its latest value when a
 * message-type config entry changes. They apply only when the contact name matches. Each list is
 * filtered by allowed type, sorted by pin time (newest first), mapped to display items, and then
 * the selection is repaired. Nothing loads until setCurrentContact is called, and the config
 * observers added in init are removed in onCleared.
 */
package com.seldezo.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.analytics.PinnedMessagesAnalytics
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactAnalyticsIdUseCase
import com.seldezo.core.DisplayNames
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageEnvironment
import com.seldezo.pin.PinMessageProcessor
import com.seldezo.pin.PinnedStoredData
import com.seldezo.ui.history.pinnedmessages.PinnedMessageDisplayItem
import com.seldezo.util.Time
import com.seldezo.util.TimeHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Both locale and languageManager are LanguageManager instances: locale supplies the label for
 * outgoing senders, and languageManager supplies every other string.
 */
@HiltViewModel
class PinnedMessagesViewModel @Inject constructor(
    private val messageEnvironment: MessageEnvironment,
    private val history: History?,
    private val activeAccount: GetActiveAccountUseCase,
    private val locale: LanguageManager,
    private val config: Config,
    private val displayNames: DisplayNames,
    private val languageManager: LanguageManager,
    private val analytics: PinnedMessagesAnalytics,
    private val pinMessageProcessor: PinMessageProcessor,
    private val time: Time,
    private val contactDependencies: ContactDependencies,
    private val contactAnalyticsIdUseCase: ContactAnalyticsIdUseCase,
    private val transcriptionStateUseCase: HistoryListItemTranscriptionStateUseCase
) : ViewModel() {

    /**
     * Values of HistoryItem.type checked by onPinnedMessagesLoaded; any type not compared there
     * passes the filter unchanged.
     */
    companion object {
        private const val TYPE_AUDIO = 1
        private const val TYPE_IMAGE = 8
        private const val TYPE_LOCATION = 512
        private const val TYPE_TEXT = 4096
    }

    /**
     * Written only by setCurrentContact; while it is null, the analytics and pin methods return
     * early and incoming pin lists are ignored.
     */
    private var currentContact: Contact? = null

    private val errorToastFlow = MutableSharedFlow<ErrorToastState>()

    /**
     * Any change to one of the observed entries re-applies the latest pin list so the type filter
     * takes effect without waiting for a new emission.
     */
    private val configObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(entry: ConfigEntry<*>) {
            handlePinChanged()
        }
    }

    /**
     * The same three entries are read in onPinnedMessagesLoaded, observed from init and unobserved
     * in onCleared.
     */
    private val allowMessageConfigs = listOf(
        config.allowImageMessages,
        config.allowTextMessages,
        config.allowLocationMessages
    )

    init {
        // currentContact is still null during construction, so any value delivered now fails the
        // name check, and displayItems and the selection flows declared below are not touched
        // before their initializers run.
        viewModelScope.launch {
            pinMessageProcessor.pinChangedFlow.collect { value ->
                value?.let {
                    updatePinnedMessagesIfContactMatches(it.first, it.second)
                }
            }
        }

        // Track configuration changes
        allowMessageConfigs.forEach { configEntry ->
            configEntry.addObserver(configObserver)
        }
    }

    private val displayItems = MutableStateFlow<List<PinnedMessageDisplayItem>>(emptyList())

    /**
     * Returns false when there is no active account or no contact list, and true only when isAdmin
     * is exactly true.
     */
    private fun isAccountAdmin(): Boolean {
        // Check if the user is an admin of the account
        val account = activeAccount()
        return account?.contactList?.isAdmin == true
    }

    // Track which pinned message is currently selected
    private val selectedUumid = MutableStateFlow<String?>(null)

    // Track the last selected pinned item before the current one
    private val lastSelectedUumid = MutableStateFlow<String?>(null)

    private fun isChannelSelected(): Boolean { return currentContact?.isChannel == true }

    private fun handlePinChanged() {
        // Reads the most recent value synchronously instead of waiting for the collector, so
        // callers see the list rebuilt before they return.
        val latest = pinMessageProcessor.pinChangedFlow.value
        latest?.let { (contact, items) ->
            updatePinnedMessagesIfContactMatches(contact, items)
        }
    }

    // Load local pinned messages
    private fun loadLocalPinnedMessages() {
        // Runs the load off the main thread and ignores its return value; displayItems changes
        // only through onPinnedMessagesLoaded.
        viewModelScope.launch(Dispatchers.IO) {
            pinMessageProcessor.loadPinsLocal(currentContact)
        }
    }

    // Load remote pinned messages from the server
    private fun loadRemotePinnedMessages() {
        viewModelScope.launch(Dispatchers.IO) {
            pinMessageProcessor.loadPinsRemote(currentContact)
        }
    }

    fun selectNextPinnedMessage() {
        // Select the next pinned message in the list
        val currentItems = displayItems.value
        if (currentItems.isEmpty()) {
            setSelectedUumid(null)
            return
        }

        // An unselected or vanished id gives -1, so the next index is 0 and the first item is
        // chosen.
        val currentIndex = currentItems.indexOfFirst { it.messageId == selectedUumid.value }
        // Wraps around: with 3 items and index 2 selected, (2 + 1) % 3 = 0 selects the first item
        // again.
        val nextIndex = (currentIndex + 1) % currentItems.size
        val nextMessage = currentItems.getOrNull(nextIndex)
        setSelectedUumid(nextMessage?.messageId)
    }

    /**
     * Resets both selection flows and detaches the config observer so the config entries no longer
     * call into this cleared model.
     */
    override fun onCleared() {
        // Clear the selected message on dispose
        selectedUumid.value = null
        lastSelectedUumid.value = null

        // Also clear any listeners
        allowMessageConfigs.forEach { configEntry ->
            configEntry.deleteObserver(configObserver)
        }

        super.onCleared()
    }

    fun getSelectedHistoryItem(): HistoryItem? {
        // Returns null when nothing is selected or the selected id is no longer in the list.
        val selectedId = selectedUumid.value ?: return null
        return displayItems.value.find { it.messageId == selectedId }?.historyItem
    }

    fun getSelectedUumidFlow(): MutableStateFlow<String?> = selectedUumid

    fun getLastSelectedUumidFlow(): MutableStateFlow<String?> = lastSelectedUumid

    fun getDisplayItemsFlow(): MutableStateFlow<List<PinnedMessageDisplayItem>> = displayItems

    fun getErrorToastFlow(): MutableSharedFlow<ErrorToastState> = errorToastFlow

    fun canPinMoreMessages(): Boolean {
        // Up to three pins fit; a fourth pin goes through the "full" branch of
        // trackPinOperationResult.
        return displayItems.value.size < 3
    }

    fun pinMessage(message: HistoryItem) {
        // Silently ignores pinning outside a Channel; this local shadows the field, so the
        // processor call uses the channel captured here even if the contact changes meanwhile.
        val currentContact = currentContact as? Channel ?: return
        val wasPinned = message.isPinned
        val couldPinMoreMessages = canPinMoreMessages()
        val serverSystemTime = time.getServerSystemTime()
        // The list is sorted newest pin first, so its last element is the oldest pin.
        val oldestTimestamp = displayItems.value.lastOrNull()
        val oldestItem = oldestTimestamp?.historyItem
        // The elapsed pin time is converted from milliseconds to seconds, e.g. pinnedAt 90_000 ms
        // before server time gives 90; unpinned messages give 0.
        val currentPinDuration = message.pinnedData?.let { (serverSystemTime - it.pinnedAt) / 1000 } ?: 0L
        val oldestPinDuration = oldestItem?.pinnedData?.let { (serverSystemTime - it.pinnedAt) / 1000 } ?: 0L
        // All values above are captured on the calling thread before launching, so analytics
        // describe the state before the operation.
        viewModelScope.launch(Dispatchers.IO) {
            val success = if (wasPinned) {
                pinMessageProcessor.unpinMessage(currentContact, message)
            } else {
                pinMessageProcessor.pinMessage(currentContact, message)
            }
            trackPinOperationResult(
                message,
                success,
                wasPinned,
                couldPinMoreMessages,
                currentPinDuration,
                oldestItem,
                oldestPinDuration
            )
        }
    }

    fun onPinCanceled(item: HistoryItem) {
        val contact = currentContact ?: return
        analytics.trackMessagePinCanceled(item, contact, isAccountAdmin())
    }

    fun onPinClickedFromTopBar(item: HistoryItem) {
        val contact = currentContact ?: return
        // pinIndex is one-based; with no selection, indexOfFirst returns -1 and the reported index
        // is 0.
        val currentIndex = displayItems.value.indexOfFirst { it.messageId == selectedUumid.value }
        val totalPinnedCount = displayItems.value.size
        val pinnedBy = item.pinnedData?.pinnedBy?.let {
            contactAnalyticsIdUseCase.invoke(
                user = UserImpl(contactDependencies, it)
            )
        }

        analytics.trackPinClickedFromTopBar(
            item = item,
            contact = contact,
            pinnedUserId = pinnedBy,
            pinIndex = currentIndex + 1,
            pinTotalCount = totalPinnedCount
        )
    }

    fun onPinMenuSelected(item: HistoryItem) {
        val contact = currentContact ?: return
        val hasPinned = item.isPinned
        // The event reflects the state before the menu action: a pinned item reports removal, an
        // unpinned one reports pinning.
        if (hasPinned) {
            analytics.trackMenuSelectionRemove(item, contact, isAccountAdmin())
        } else {
            analytics.trackMenuSelectionPin(item, contact, isAccountAdmin())
        }
    }

    fun canPinMessage(message: HistoryItem): Boolean {
        return isChannelSelected() && message.canBePinned
    }

    fun setCurrentContact(newContact: Contact?) {
        // Setting the same contact again is a no-op and keeps the current selection and list.
        if (newContact != currentContact) {
            currentContact = newContact
            // Clear the selected message if the contact changes
            selectedUumid.value = null
            lastSelectedUumid.value = null
            // If the contact is a channel, load locally pinned messages
            if (isChannelSelected() && newContact != null) {
                // Clearing the list first makes onPinnedMessagesLoaded compute the previous index
                // as -1 instead of reusing the old contact's positions.
                displayItems.value = emptyList()
                // Applies any cached pin list for this contact right away; the local load then
                // triggers a later emission.
                handlePinChanged() // force update
                loadLocalPinnedMessages()
                return
            } else {
                // If the contact is not a channel, we assume there are no pinned messages
                onPinnedMessagesLoaded()
            }
        }
    }

    /**
     * Clamps into range: with 2 items, index 3 selects the last item and index -1 selects the
     * first.
     */
    private fun selectItemAtIndex(lastIndex: Int) {
        val currentItems = displayItems.value
        if (currentItems.isEmpty()) {
            setSelectedUumid(null)
            return
        }

        val nextUumid = when {
            // If the index is still within the list, select the item at it
            lastIndex in currentItems.indices -> currentItems.getOrNull(lastIndex)?.messageId
            // If we're past the end of the list, select the last item
            lastIndex >= currentItems.size -> currentItems.lastOrNull()?.messageId
            // If we're before the start of the list, select the first item
            else -> currentItems.firstOrNull()?.messageId
        }
        setSelectedUumid(nextUumid)
    }

    fun setSelectedUumid(newSelectedUumid: String?) {
        // Set the selected pinned message
        if (selectedUumid.value != newSelectedUumid) {
            lastSelectedUumid.value = selectedUumid.value
            selectedUumid.value = newSelectedUumid
        }
    }

    private fun updatePinnedMessagesIfContactMatches(dataContact: Contact, dataPins: List<HistoryItem>?) {
        val currentContactName = currentContact?.name
        // Contacts are matched by name rather than by object, and a null or blank current name
        // never matches.
        if (!currentContactName.isNullOrBlank() && dataContact.name == currentContact?.name) {
            // If the pinned messages are for the current contact, update them
            onPinnedMessagesLoaded(dataPins)
        }
    }

    fun getImageBitmap(item: HistoryItem): Bitmap? {
        // Tries the read with false first and falls back to true only when that returns null. Both
        // reads and the decode run on the caller's thread.
        val fullImageData = history?.readImageSync(item, false)
        val thumbnail = fullImageData ?: history?.readImageSync(item, true)
        return thumbnail?.let {
            val bytes = it.data
            // Yields null when history is absent, both reads return nothing, or BitmapFactory
            // cannot decode the bytes.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }

    fun trackPinClickedFromInline(data: PinnedStoredData, item: HistoryItem?) {
        val contact = currentContact ?: return
        val pinnedUserId = data.pinnedBy?.let {
            contactAnalyticsIdUseCase.invoke(user = UserImpl(contactDependencies, it))
        }
        val messageType = item?.type
        // The marker flag only records whether the referenced message was found locally.
        val markerEnabled = item != null
        analytics.trackPinClickedFromInlineMessage(
            messageUumid = data.pinnedUumid,
            messageType = messageType,
            pinnedUserId = pinnedUserId,
            contact = contact,
            markerEnabled = markerEnabled
        )
    }

    private fun trackPinOperationResult(
        item: HistoryItem,
        ok: Boolean,
        wasPinned: Boolean,
        couldPinMoreMessages: Boolean,
        currentPinDuration: Long,
        oldestPin: HistoryItem?,
        oldestPinDuration: Long
    ) {
        // The field is read again after the pin operation, so a contact cleared meanwhile
        // suppresses all tracking for that result.
        val contact = currentContact ?: return
        if (ok) {
            if (wasPinned) {
                // Pin was removed
                analytics.trackMessagePinRemoved(
                    item = item,
                    contact = contact,
                    isAdmin = isAccountAdmin(),
                    durationSeconds = currentPinDuration,
                    shouldShow = false
                )
            } else if (couldPinMoreMessages) {
                // There was room to add the pinned message
                analytics.trackMessagePinCreate(item, contact, isAccountAdmin(), false)
            } else {
                // We removed the oldest pin
                oldestPin?.let {
                    // When the list was full, this branch logs the oldest pin as removed, with its
                    // duration, before logging the creation. Both events pass true for the flag.
                    analytics.trackMessagePinRemoved(
                        item = it,
                        contact = contact,
                        isAdmin = isAccountAdmin(),
                        durationSeconds = oldestPinDuration,
                        shouldShow = true
                    )
                }
                analytics.trackMessagePinCreate(item, contact, isAccountAdmin(), true)
            }
        } else {
            // A failed pin and a failed unpin are reported as the same server error event.
            analytics.trackMessagePinServerError(item, contact, isAccountAdmin())
        }
    }

    private fun onPinnedMessagesLoaded(pinnedItems: List<HistoryItem>? = null) {
        // check to make sure we keep the selected message
        val currentSelectedUumid = selectedUumid.value
        // The index is taken before the list is replaced, so selection can fall back to the same
        // position if the selected message disappears.
        val currentSelectedIndex = displayItems.value.indexOfFirst { it.messageId == currentSelectedUumid }

        // Check whether we allow the type of pinned message
        val allowImageMessages = config.allowImageMessages.value
        val allowTextMessages = config.allowTextMessages.value
        val allowLocationMessages = config.allowLocationMessages.value
        // Audio and any other unlisted types are always kept; a null list becomes empty.
        val messages = pinnedItems?.filter { item ->
            when(item.type) {
                TYPE_IMAGE -> allowImageMessages
                TYPE_LOCATION -> allowLocationMessages
                TYPE_TEXT -> allowTextMessages
                else -> true
            }
        } ?: emptyList()
        // Items without pin data have a null pinnedAt and end up last in the descending order.
        val displayItems = messages.sortedByDescending { it.pinnedData?.pinnedAt }
            .mapNotNull { item ->
                val uumid = item.uumid
                // Items without an id or no longer pinnable are dropped by mapNotNull.
                if (!uumid.isNullOrBlank() && item.canBePinned) {
                    val sender =
                    if (item.isIncoming) {
                        val author = item.author
                        if (author != null) {
                            displayNames.getChannelUserDisplayName(author)
                        } else {
                            // Without an author, the contact name is used; a null contact name
                            // becomes an empty string.
                            displayNames.getChannelUserDisplayName(item.contactName.orEmpty())
                        }
                    } else {
                        locale.optString("contacts_you")
                    }
                    if (item.type == TYPE_AUDIO) { // transcription
                        val audioItem = item as? HistoryItemAudio
                        val state = transcriptionStateUseCase(
                            transcription = audioItem?.transcription,
                            transcriptionKey = audioItem?.cachedKey
                        )
                        // A failed transcription shows the formatted duration; no state or an
                        // empty message shows the loading text; otherwise the transcription
                        // message is shown.
                        val text = when {
                            state?.error == true -> {
                                TimeHelper.formatDuration(audioItem?.duration ?: 0, true)
                            }

                            state == null -> {
                                languageManager.optString("transcription_loading")
                            }

                            state.message.isNullOrEmpty() -> {
                                languageManager.optString("transcription_loading")
                            }

                            else -> state.message ?: ""
                        }
                        // Only the error case is shown upright; loading text and transcriptions
                        // are italic.
                        val isItalic = state?.error != true
                        PinnedMessageDisplayItem(
                            messageId = uumid,
                            sender = sender,
                            textDisplay = text,
                            isItalic = isItalic,
                            historyItem = item
                        )
                    } else {
                        // Images get a localized placeholder; every other type shows its raw text.
                        val text = if (item.type == TYPE_IMAGE) {
                            languageManager.optString("alert_image")
                        } else {
                            item.text
                        }
                        PinnedMessageDisplayItem(
                            messageId = uumid,
                            sender = sender,
                            textDisplay = text,
                            isItalic = false,
                            historyItem = item
                        )
                    }
                } else null
            }

        // The local list shadows the flow, so the flow is reached through this.
        this.displayItems.value = displayItems

        // fix selectedUumid if it was removed
        // If there was a previously selected message, try to select in order
        // 1. The same uumid if it exists
        // 2. The same index (pushes to last item)
        // 3. the first item in the list if the list is not empty
        // If there was no previously selected message, select the first item
        if (currentSelectedUumid == null && displayItems.isNotEmpty()) {
            setSelectedUumid(displayItems.first().messageId)
        } else if (displayItems.isNotEmpty() && displayItems.any { it.messageId == currentSelectedUumid }) {
            // The previously selected message still exists, do nothing
            return
        } else {
            // Otherwise select by the previously selected index
            selectItemAtIndex(currentSelectedIndex)
        }
    }
}
