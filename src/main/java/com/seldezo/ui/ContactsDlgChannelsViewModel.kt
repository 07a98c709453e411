/*
 * Drives the channels tab of the contacts dialog by holding state flows for the list, the context
 * menu, the tab badge and the screen header, plus a one-shot stream of navigation events. Changes
 * arrive from the PTT bus, two config entries, the language manager and the contact-list
 * notification manager. Some of these rebuild the list at once through updateListState. Others go
 * through invalidateListState, which sets listLoading and feeds a 300 ms debounce, so a burst of
 * changes ends in one rebuild. List rebuilds run one at a time on a single-parallelism dispatcher,
 * and each publishes a complete new ContactsDlgListViewState.
 */
package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.client.contacts.ChannelImpl
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.ContactListImpl
import com.seldezo.client.core.notifications.ContactListNotificationManager
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactActions
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.DefaultContactTracker
import com.seldezo.contacts.Recent
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.SignInManager
import com.seldezo.di.ComputationDispatcher
import com.seldezo.events.ChannelInvitationEvent
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.NotificationEvent
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.channelmanagement.domain.MarkChannelCreationInteractedUseCase
import com.seldezo.ui.channelmanagement.domain.ShouldShowChannelCreationTooltipUseCase
import com.seldezo.ui.channelmanagement.domain.ShouldShowCreateChannelUseCase
import com.seldezo.ui.favorites.Favorites
import com.seldezo.util.Bool
import com.seldezo.util.Time
import com.seldezo.utils.Algorithms
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ContactsDlgChannelsViewModel @Inject constructor(
    private val pttBus: PttBus,
    private val signInManager: SignInManager,
    private val accounts: Accounts,
    private val config: Config,
    private val languageManager: LanguageManager,
    private val favorites: Favorites,
    private val time: Time,
    private val defaultContactTracker: DefaultContactTracker,
    private val diagnostics: Diagnostics,
    contactListNotificationManager: ContactListNotificationManager,
    @ComputationDispatcher private val computationDispatcher: CoroutineDispatcher,
    private val contactManager: ContactManager,
    private val shouldShowCreateChannelUseCase: ShouldShowCreateChannelUseCase,
    private val shouldShowCreateChannelTooltipUseCase: ShouldShowChannelCreationTooltipUseCase,
    private val markChannelCreationInteractedUseCase: MarkChannelCreationInteractedUseCase,
    private val displayNames: DisplayNames,
    private val contactListItemDependencies: ContactListItemDependencies,
    private val contactDependencies: ContactDependencies
) : ViewModel(), ContactListItemVisibilityEvents, LanguageManagerEvents {

    /**
     * Entries watched by configObserver. The same list registers the observer in init and removes
     * it in onCleared.
     */
    private val configEntries = listOf(config.allowAddingChannels, config.lightTheme)

    /**
     * Built during construction, so accounts, config and languageManager must already be usable
     * when the ViewModel is created.
     */
    private val _screenChannelsState = MutableStateFlow(buildChannelsState())

    /**
     * Starts with no items and no selection (position -1) and both flags false. The
     * updateListState call at the end of init replaces it.
     */
    private val _listState = MutableStateFlow(
        ContactsDlgListViewState(
            emptyList(),
            null,
            -1,
            false,
            false,
        )
    )
    /**
     * The source is already a StateFlow, so this wrapper only ties sharing to viewModelScope and
     * keeps the current value as its start value.
     */
    private val listState = _listState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        _listState.value
    )

    /**
     * Closed menu: no items, no parent item, position -1. resetContextMenu restores this same
     * shape.
     */
    private val _contextMenuState = MutableStateFlow(
        ContactsDlgContextMenuState(
            emptyList(),
            null,
            -1,
        )
    )
    private val contextMenuState = _contextMenuState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        _contextMenuState.value
    )
    /**
     * Computed from contactList at construction, then recomputed on config changes and on the
     * first group of bus event types.
     */
    private val _tabBadgeState = MutableStateFlow(buildTabBadgeState())
    private val tabBadgeState = _tabBadgeState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(),
        _tabBadgeState.value
    )

    /**
     * Has no replay and no buffer. If nothing is collecting navigationFlow, an emitted event is
     * dropped and not queued.
     */
    private val _navigationEvents = MutableSharedFlow<ContactsDlgNavigationEvent>()
    private val navigationEvents = _navigationEvents.shareIn(
        viewModelScope,
        SharingStarted.WhileSubscribed()
    )

    /**
     * Null means no filter. An empty string counts as a search: it hides the request row and
     * suppresses the empty-state flag.
     */
    private var searchText: String? = null
    /**
     * The emitted tick counts only restart the debounce window; their values are never read.
     */
    private val debounceTrigger = MutableSharedFlow<Long>()
    /**
     * Set by invalidateListState and cleared by the debounce collector just before it rebuilds.
     * This gives one rebuild per quiet period.
     */
    private var listLoading = false
    /**
     * Keeps the open menu's items current. It is cancelled when another menu opens, in
     * resetContextMenu and in onCleared.
     */
    private var longClickJob: Job? = null
    /**
     * Rebuilds run one after another, never in parallel, so each one reads the selection that the
     * previous rebuild published.
     */
    private val listDispatcher = computationDispatcher.limitedParallelism(1)

    /**
     * Any observed entry change refreshes the badge and header right away, but the list only
     * through the debounce.
     */
    private val configObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            _tabBadgeState.value = buildTabBadgeState()
            _screenChannelsState.value = buildChannelsState()
            invalidateListState()
        }
    }

    /**
     * Read through accounts.current on each access, so it follows a change of current account
     * instead of caching a list.
     */
    private val contactList: ContactList
        get() = accounts.current.contactList

    val contextMenuFlow: StateFlow<ContactsDlgContextMenuState> get() = contextMenuState
    val listFlow: StateFlow<ContactsDlgListViewState> get() = listState
    val navigationFlow: SharedFlow<ContactsDlgNavigationEvent> get() = navigationEvents
    val tabBadgeFlow: StateFlow<ContactsDlgScreenTabBadgeState> get() = tabBadgeState

    /**
     * Also returns the new state, so a caller can use it without collecting a flow.
     */
    fun refreshChannelsState(): ContactsDlgScreenChannelsViewState {
        val state = buildChannelsState()
        _screenChannelsState.value = state
        return state
    }

    fun markCreationInteracted() {
        markChannelCreationInteractedUseCase()
    }

    /**
     * Cancelling longClickJob stops bus events from rebuilding items for the menu being closed.
     */
    fun resetContextMenu() {
        _contextMenuState.value = ContactsDlgContextMenuState(
            emptyList(),
            null,
            -1,
        )
        longClickJob?.cancel()
    }

    fun clearNewIncomingChannels() {
        contactList.resetNewIncomingChannels()
    }

    /**
     * Rebuilds the list immediately, without the debounce.
     */
    fun clearSearch() {
        searchText = null
        updateListState()
    }

    override fun onRecentEvent(recent: Recent?) {
        // no-op for channels
    }

    fun canCreateChannel(): Boolean {
        return shouldShowCreateChannelUseCase()
    }

    fun shouldShowCreationTooltip(): Boolean {
        return shouldShowCreateChannelTooltipUseCase()
    }

    /**
     * Request items open their single notification if they carry one, otherwise a
     * multi-notification view for their item kind. Any other item must have a non-null contact, or
     * the !! throws.
     */
    fun onChannelClicked(item: ContactListItem?) {
        if (item == null) {
            return
        }
        val event = if (item is ContactRequestItem) {
            item.notificationEvent?.let { notificationEvent ->
                ContactsDlgNavigationEvent.ViewNotification(notificationEvent)
            } ?: ContactsDlgNavigationEvent.ViewMultipleNotifications(item.itemKind)
        } else {
            ContactsDlgNavigationEvent.ViewContactDetails(
                item.contact!!,
                ContactSelectionSource.Channels
            )
        }
        // emit is a suspend call, so it runs in a coroutine. The event is lost if no one is
        // collecting.
        viewModelScope.launch {
            _navigationEvents.emit(event)
        }
    }

    override fun onNotificationEvent(event: NotificationEvent?, eventType: Int) {
        // Only eventType 4 has an effect here, which is resetting the new channel invite count.
        if (eventType == 4) {
            contactManager.resetNewChannelInvites()
        }
    }

    fun setSearchText(text: String) {
        // Compares ignoring case, so going from "Ops" to "ops" skips the rebuild. A null
        // searchText never equals a String, so the first text always applies.
        if (text.equals(searchText, true)) {
            return
        }
        searchText = text
        updateListState()
    }

    fun openContextMenu(item: ContactListItem?, itemPosition: Int) {
        if (item == null) {
            return
        }
        // The menu is published before the collector starts, so it shows at once with the items
        // built from the current state.
        _contextMenuState.value = ContactsDlgContextMenuState(
            buildContextMenuItems(item),
            item,
            itemPosition,
        )
        longClickJob?.cancel()
        // Bus events of every type rebuild this item's entries. The parent item and position are
        // kept by copy.
        longClickJob = viewModelScope.launch {
            pttBus.flow.collect {
                _contextMenuState.value = _contextMenuState.value.copy(items = buildContextMenuItems(item))
            }
        }
    }

    fun acceptChannelInvitation(clickedItem: ContextMenuItemState.AcceptChannelInvitation) {
        // Joins the invited channel with the event's name and password hash, then passes the event
        // to the client. If Environment.getClient() returns null, only the join happens.
        contactManager.addChannel(
            clickedItem.event.channelName,
            clickedItem.event.passwordHash,
            false,
            ContactAnalyticsEventSource.INVITATION
        )
        Environment.getClient()?.handleNotification(clickedItem.event)
    }

    fun declineChannelInvitation(clickedItem: ContextMenuItemState.DeclineChannelInvitation) {
        Environment.getClient()?.declineIncomingInvitation(clickedItem.event.channelName)
        Environment.getClient()?.handleNotification(clickedItem.event)
    }

    /**
     * Channel entries take priority: if the item's contact resolves to a Channel in the current
     * list, no invitation entries are added, even for a request item. Other items give an empty
     * list.
     */
    private fun buildContextMenuItems(item: ContactListItem): List<ContextMenuItemState> {
        val contact = item.contact
        val items = mutableListOf<ContextMenuItemState>()
        val existing = contactList.find(contact)
        if (existing is Channel) {
            addChannelItems(items, existing)
            return items
        }
        if (item is ContactRequestItem) {
            addInvitationItems(items, item)
        }
        return items
    }

    /**
     * Only a ChannelInvitationEvent gives the Accept and Decline pair. Request items with any
     * other notification add nothing.
     */
    private fun addInvitationItems(
        items: MutableList<ContextMenuItemState>,
        requestItem: ContactRequestItem
    ) {
        (requestItem.notificationEvent as? ChannelInvitationEvent)?.let { event ->
            items.add(ContextMenuItemState.AcceptChannelInvitation(event))
            items.add(ContextMenuItemState.DeclineChannelInvitation(event))
        }
    }

    /**
     * Entries are added in a fixed order: open talk, favorite, default contact, connect or
     * disconnect, mute, clear missed messages, details, delete.
     */
    private fun addChannelItems(items: MutableList<ContextMenuItemState>, existing: Channel) {
        items.add(ContextMenuItemState.OpenTalk)
        addFavoriteItem(existing, items)
        val restrictContactActions = existing.restrictContactActions
        // The default-contact toggle is left out when the tracker is locked or the channel
        // restricts DEFAULT_CONTACT. Otherwise it shows Clear or Set depending on the current
        // state.
        if (!defaultContactTracker.defaultContactLocked &&
            !restrictContactActions.contains(ContactActions.DEFAULT_CONTACT)
        ) {
            items.add(
                if (existing.isDefaultContact)
                    ContextMenuItemState.ClearDefaultContact
                else
                    ContextMenuItemState.SetDefaultContact
            )
        }
        val status = existing.status
        // A no-disconnect channel gets neither Connect nor Disconnect. Status 2 or 6 gets
        // Disconnect, status 0 gets Connect unless the power button is hidden, and any other
        // status gets neither. Both entries carry the online flag.
        if (existing.optionNoDisconnect) {
            // Nothing to emit for no-disconnect channels.
        } else if (status == 2 || status == 6) {
            // Invite is offered only for connected channels on a non-mesh account, and only when
            // adding contacts is allowed.
            if (!accounts.current.mesh && config.allowAddingContacts.getValue()) {
                items.add(ContextMenuItemState.InviteToChannel)
            }
            items.add(ContextMenuItemState.Disconnect(existing, signInManager.isOnline))
        } else if (status == 0 && !existing.optionHidePowerButton) {
            items.add(ContextMenuItemState.Connect(existing, signInManager.isOnline))
        }
        if (!config.disableContactMute.getValue() &&
            !restrictContactActions.contains(ContactActions.MUTE)
        ) {
            items.add(
                if (existing.muted)
                    ContextMenuItemState.Unmute(existing)
                else
                    ContextMenuItemState.Mute(existing)
            )
        }
        items.add(ContextMenuItemState.ClearMissedMessages)
        // Mesh accounts get neither the details entry nor the delete entry.
        if (!accounts.current.mesh) {
            items.add(ContextMenuItemState.ViewChannelDetails)
            // Delete needs channel adding allowed and the channel either to have a profile or to
            // have mine false. A mine channel with no profile is not deletable here.
            if (config.allowAddingChannels.getValue() &&
                (existing.profile != null || !existing.mine)
            ) {
                items.add(ContextMenuItemState.DeleteChannel)
            }
        }
    }

    private fun addFavoriteItem(existing: Contact, items: MutableList<ContextMenuItemState>) {
        if (favorites.canFavorite(existing)) {
            val isFavorite = existing.isFavorite
            // The entry is shown but disabled when the user is offline or the contact is
            // smart-pending.
            val isEnabled = signInManager.isOnline && !existing.isSmartPending
            items.add(
                if (isFavorite)
                    ContextMenuItemState.Unfavorite(isEnabled)
                else
                    ContextMenuItemState.Favorite(isEnabled)
            )
        }
    }

    /**
     * Rebuilds the header right away, the list through the debounce, and the open menu, so all
     * text uses the new language.
     */
    override fun onLanguageChanged() {
        refreshChannelsState()
        invalidateListState()
        updateContextMenu()
    }

    override fun onLanguagesLoaded() {
        onLanguageChanged()
    }

    private fun updateContextMenu() {
        // Does nothing when no menu is open, because parentListItem is null then.
        val item = _contextMenuState.value.parentListItem ?: return
        val newItems = buildContextMenuItems(item)
        _contextMenuState.value = _contextMenuState.value.copy(items = newItems)
    }

    private fun buildTabBadgeState(): ContactsDlgScreenTabBadgeState {
        // The count is the number of new incoming channels, but only when adding channels is
        // allowed. Otherwise it is 0. alert is always false.
        return if (config.allowAddingChannels.getValue()) {
            ContactsDlgScreenTabBadgeState(
                count = contactList.newIncomingChannelCount,
                alert = false
            )
        } else {
            ContactsDlgScreenTabBadgeState(
                count = 0,
                alert = false
            )
        }
    }

    private fun buildChannelsState(): ContactsDlgScreenChannelsViewState {
        // A single flag picks both the empty-state text key and whether the add button appears, so
        // the two always agree.
        val allowed = canAddChannels()
        return ContactsDlgScreenChannelsViewState(
            title = languageManager.optString("contacts_channels"),
            emptyText = languageManager.optString(
                if (allowed) "channels_empty" else "channels_empty_simple"
            ),
            showAddButton = allowed,
        )
    }

    private fun canAddChannels(): Boolean {
        return accounts.current.valid && config.allowAddingChannels.getValue()
    }

    /**
     * Each call restarts the 300 ms window. For example, calls at 0, 100 and 250 ms lead to one
     * rebuild at about 550 ms.
     */
    private fun invalidateListState() {
        viewModelScope.launch {
            listLoading = true
            debounceTrigger.emit(time.getTickCount())
        }
    }

    private fun updateListState() {
        // Reads searchText, the config and the sign-in state when the coroutine runs, not when it
        // is launched.
        viewModelScope.launch(listDispatcher) {
            val existing = _listState.value
            // The selection is carried over from the last published state and matched again
            // against the new contacts below.
            val selectedItem = existing.getSelectedListItem()
            val isSignedIn = signInManager.isSignedIn
            val isMesh = accounts.current.mesh
            val isLight = config.lightTheme.getValue().isLight()
            val items = ArrayList<ContactListItem>()
            val disconnectedItems = ArrayList<ContactListItem>()
            val search = searchText
            // A request row is added only when signed in, on a non-mesh account, with searchText
            // null and channel adding allowed.
            if (isSignedIn && !isMesh && search == null && config.allowAddingChannels.getValue()) {
                val onlyIncomingChannel = contactList.findOnlyIncomingChannel()
                val incomingChannelCount = contactList.incomingChannelCount
                // The row appears for exactly one incoming channel or for more than one. For
                // several, it gets a fresh ChannelImpl and the count instead of a real channel.
                if (onlyIncomingChannel != null || incomingChannelCount > 1) {
                    val requestItem = ContactListItem.createRequestItem(
                        onlyIncomingChannel,
                        isLight,
                        true,
                        contactListItemDependencies
                    )
                    if (onlyIncomingChannel == null) {
                        requestItem.setContact(
                            ChannelImpl(contactDependencies, null, false, false),
                            incomingChannelCount
                        )
                    }
                    requestItem.setVisibilityEvents(this@ContactsDlgChannelsViewModel)
                    requestItem.setSelected(false)
                    items.add(requestItem)
                }
            }
            // One flag is reused for every contact and reset before each match. If match leaves it
            // true, the item goes to the disconnected group, which is appended after the others.
            val tmp = Bool()
            // The accumulator starts as null. It becomes the first created item whose contact
            // compares equal to the old selection, and later contacts pass it on unchanged.
            val foundSelected = contactList.applyToEachContact<ContactListItem?>(null) { contact, contactItem ->
                if (!contact.shouldDisplay || !contact.canSelect) {
                    return@applyToEachContact contactItem
                }
                val contactType =
                    contact.type
                // Only contacts of types 1 and 3 become rows. Hidden or unselectable contacts are
                // skipped before this point.
                if (contactType == 1 || contactType == 3) {
                    tmp.set(false)
                    if (contact.match(search, tmp)) {
                        val listItem = ContactListItem.createUserItem(
                            contact,
                            ContactListItem.Container.CONTACT_LIST,
                            false,
                            isLight,
                            contactListItemDependencies
                        )
                        if (tmp.get()) {
                            disconnectedItems.add(listItem)
                        } else {
                            items.add(listItem)
                        }
                        if (contactItem == null &&
                            selectedItem != null &&
                            ContactListImpl.getContactComparator().compare(selectedItem, contact) == 0
                        ) {
                            return@applyToEachContact listItem
                        }
                    }
                }
                contactItem
            }
            // Status sorting and title sorting come from the config, so the same settings order
            // both groups.
            val comparer = ContactListItem.getContactComparatorFull(
                config.sortChannelsByStatus.getValue(),
                true,
                config.sortContactsByTitle.getValue(),
                false,
                displayNames
            )
            var selectedPosition = -1
            var selectedListItem: ContactListItem? = foundSelected
            // If sorting throws IllegalArgumentException, the error is reported and the selection
            // is dropped, so the state carries no selected item.
            if (!items.isEmpty()) {
                try {
                    items.sortWith(comparer)
                } catch (ex: IllegalArgumentException) {
                    diagnostics.reportNonFatalException(ex)
                    selectedListItem = null
                }
                // When found, the selection becomes a position and the item is cleared. For
                // example, if it lands at index 2, the position is 2 and selectedListItem is null.
                if (selectedListItem != null) {
                    val index = Algorithms.sortedListFindIndex(comparer, items, selectedListItem)
                    if (index >= 0) {
                        selectedPosition = index
                        selectedListItem = null
                    }
                }
            }
            if (!disconnectedItems.isEmpty()) {
                try {
                    disconnectedItems.sortWith(comparer)
                } catch (ex: IllegalArgumentException) {
                    diagnostics.reportNonFatalException(ex)
                }
                // The selection is looked for in the disconnected group too. With 5 connected
                // items, selecting the first disconnected one gives position 5, the size before it
                // is added.
                for (item in disconnectedItems) {
                    if (selectedListItem != null && comparer.compare(item, selectedListItem) == 0) {
                        selectedPosition = items.size
                        selectedListItem = null
                    }
                    items.add(item)
                }
            }
            // The signed-out flag is ignored when alwaysShowContacts is set. The empty flag needs
            // both no items and no search, so an empty search result does not show the empty-state
            // text.
            _listState.value = ContactsDlgListViewState(
                items,
                selectedListItem,
                selectedPosition,
                !signInManager.alwaysShowContacts &&
                    signInManager.isSignedOut,
                items.isEmpty() && search == null
            )
        }
    }

    companion object {
        /**
         * The quiet period, in milliseconds, that invalidateListState waits before a list rebuild.
         */
        const val DEBOUNCE_MS: Long = 300L
    }

    init {
        // This init block comes after every property, so configObserver and the flows already
        // exist when observers are registered.
        configEntries.forEach { it.addObserver(configObserver) }
        languageManager.addObserver(this)

        viewModelScope.launch {
            debounceTrigger
                .debounce(DEBOUNCE_MS)
                .collect {
                    // A tick with listLoading already cleared does nothing, so only a pending
                    // invalidation leads to a rebuild.
                    if (listLoading) {
                        listLoading = false
                        updateListState()
                    }
                }
        }

        viewModelScope.launch {
            // Each group of bus types refreshes a different set of states. Types not listed are
            // ignored.
            pttBus.flow.collect { event ->
                when (event.type) {
                    // Events that affect the tab badge, the screen state and the list
                    1, 22, 23, 61, 62, 87, 141 -> {
                        _tabBadgeState.value = buildTabBadgeState()
                        _screenChannelsState.value = buildChannelsState()
                        updateListState()
                    }

                    6, 41, 42, 46, 69, 100, 142, 166 -> {
                        _screenChannelsState.value = buildChannelsState()
                        invalidateListState()
                    }

                    7 -> {
                        // For type 7, only a ContactListChangedEvent that reports channels
                        // schedules a rebuild.
                        if ((event as? ContactListChangedEvent)?.hasChannels() == true) {
                            invalidateListState()
                        }
                    }

                    130, 161 -> {
                        _screenChannelsState.value = buildChannelsState()
                        updateListState()
                    }

                    else -> Unit
                }
            }
        }

        viewModelScope.launch {
            contactListNotificationManager.observeContactListChanges().collect {
                // Each contact-list change clears the new incoming channel count, then refreshes
                // the open menu and schedules a list rebuild.
                contactList.resetNewIncomingChannels()
                updateContextMenu()
                invalidateListState()
            }
        }

        viewModelScope.launch {
            // Each change in the invite count refreshes the open menu and schedules a list
            // rebuild.
            contactListNotificationManager.observeInviteCount().collect {
                updateContextMenu()
                invalidateListState()
            }
        }

        // Runs the first rebuild right away, so the empty initial list state is soon replaced.
        updateListState()
    }

    /**
     * Removes the observers that init registered, which otherwise keep references to this
     * ViewModel. Coroutines in viewModelScope are cancelled when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        configEntries.forEach { it.deleteObserver(configObserver) }
        languageManager.removeObserver(this)
        longClickJob?.cancel()
    }
}
