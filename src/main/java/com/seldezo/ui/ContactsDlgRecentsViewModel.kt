/*
 * Drives the recents tab of the contacts dialog. It turns the Recents store into a sorted item
 * list, a tab badge count, a header state and a per-item context menu, each exposed as a
 * StateFlow, and sends one-shot navigation events through a SharedFlow. Changes from config
 * entries, the plugin registry, the contact-list notification manager, the language manager, the
 * recents timer and most bus events call invalidateListState, which sets a pending flag and emits
 * into a debounced flow. After 300 ms without another emission, one updateListState pass runs;
 * some bus event types skip the debounce and rebuild at once. Observers registered in init are
 * removed in onCleared.
 */
package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.notifications.ContactListNotificationManager
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.Adhoc
import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactActions
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.DefaultContactTracker
import com.seldezo.contacts.Recent
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.PersistingStorage
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ReferencedImage
import com.seldezo.di.ComputationDispatcher
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.NotificationEvent
import com.seldezo.events.RecentsImageEvent
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.platform.Utils
import com.seldezo.plugins.PluginRegistry
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.recents.Recents
import com.seldezo.recents.RecentsTimer
import com.seldezo.recents.RecentsTimerEvents
import com.seldezo.ui.emptystate.EmptyStateUseCase
import com.seldezo.ui.emptystate.ShowInviteFriendsCellUseCase
import com.seldezo.ui.favorites.Favorites
import com.seldezo.ui.quickjoin.LaunchQuickJoinUseCase
import com.seldezo.ui.usermanagement.domain.DeleteNetworkUserUseCase
import com.seldezo.ui.usermanagement.model.DeleteUserResponse
import com.seldezo.util.Time
import com.seldezo.utils.Algorithms
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Several collaborators are dagger.Lazy, so each is created on its first get().
 * contactListNotificationManager is not kept as a field; it is only collected in init. The class
 * registers itself as the recents timer's events and as a language observer.
 */
class ContactsDlgRecentsViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val accounts: Accounts,
    private val permissions: dagger.Lazy<Permissions>,
    private val persistingStorage: dagger.Lazy<PersistingStorage>,
    private val config: Config,
    private val pttBus: PttBus,
    private val logger: Logger,
    private val recents: Recents,
    private val recentsTimer: RecentsTimer,
    private val signInManager: SignInManager,
    private val pluginRegistry: PluginRegistry,
    contactListNotificationManager: ContactListNotificationManager,
    @ComputationDispatcher private val computationDispatcher: CoroutineDispatcher,
    private val defaultContactTracker: DefaultContactTracker,
    private val diagnostics: Diagnostics,
    private val favorites: Favorites,
    private val time: Time,
    private val contactManagerProvider: dagger.Lazy<ContactManager>,
    private val transcriptionStateUseCase: HistoryListItemTranscriptionStateUseCase,
    private val showInviteFriendsCellUseCase: ShowInviteFriendsCellUseCase,
    private val emptyStateUseCase: EmptyStateUseCase,
    private val launchQuickJoinUseCase: dagger.Lazy<LaunchQuickJoinUseCase>,
    private val contactListItemDependencies: ContactListItemDependencies,
    private val deleteNetworkUserUseCase: DeleteNetworkUserUseCase,
) : ViewModel(), RecentsTimerEvents, ContactListItemVisibilityEvents, LanguageManagerEvents {

    /**
     * The add button starts visible whenever the current account is valid; updateRecentsViewState
     * later narrows this using the empty-state rule.
     */
    private val recentsViewStateFlow = MutableStateFlow(
        ContactsDlgScreenRecentsViewState(
            title = languageManager.optString("recents"),
            showAddButton = accounts.current.valid
        )
    )
    /**
     * Arguments in the same order as in updateListState: items, focused item, focus index (-1 for
     * none), signed-out flag and empty flag. The initial value describes an empty list with no
     * focus until the first rebuild finishes.
     */
    private val listViewStateFlow = MutableStateFlow(
        ContactsDlgListViewState(
            emptyList(),
            null,
            -1,
            false,
            false
        )
    )
    /**
     * The count stays 0 until the first rebuild sums the recents' badges.
     */
    private val tabBadgeStateFlow = MutableStateFlow(
        ContactsDlgScreenTabBadgeState(
            count = 0,
            alert = pluginRegistry.getRecentsBadge()
        )
    )
    /**
     * No items, no parent item and position -1 mean no menu is open; clearContextMenu restores
     * exactly this value.
     */
    private val contextMenuStateFlow = MutableStateFlow(
        ContactsDlgContextMenuState(
            emptyList(),
            null,
            -1
        )
    )
    /**
     * Created with no replay and no buffer, so an event emitted while nothing collects is dropped
     * rather than delivered later.
     */
    private val navigationEventFlow = MutableSharedFlow<ContactsDlgNavigationEvent>()

    /**
     * With WhileSubscribed, the public flows copy the private ones only while the UI collects
     * them. Reading .value with no collector can therefore return an older state than the private
     * flow holds.
     */
    val recentsViewState: StateFlow<ContactsDlgScreenRecentsViewState> = recentsViewStateFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            recentsViewStateFlow.value
        )
    val listViewState: StateFlow<ContactsDlgListViewState> = listViewStateFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            listViewStateFlow.value
        )
    val tabBadgeState: StateFlow<ContactsDlgScreenTabBadgeState> = tabBadgeStateFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            tabBadgeStateFlow.value
        )
    val contextMenuState: StateFlow<ContactsDlgContextMenuState> = contextMenuStateFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            contextMenuStateFlow.value
        )

    val navigationEvents: SharedFlow<ContactsDlgNavigationEvent> = navigationEventFlow
        .shareIn(
            viewModelScope,
            SharingStarted.WhileSubscribed()
        )

    /**
     * Only the fact of an emission matters to the debounce; the collector ignores the tick value
     * itself.
     */
    private val tickFlow = MutableSharedFlow<Long>()
    private val listRebuildDispatcher = computationDispatcher.limitedParallelism(1)
    /**
     * Set by invalidateListState and cleared at the start of updateListState. Because the
     * debounced collector rebuilds only when it is set, a direct rebuild that runs inside the
     * debounce window absorbs the pending one.
     */
    private var listRefreshPending = false
    private var longClickJob: Job? = null

    /**
     * A change to any watched entry only schedules a debounced rebuild; nothing is rebuilt
     * synchronously.
     */
    private val configObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            invalidateListState()
        }
    }
    /**
     * Kept as a list so onCleared removes the observer from the same entry objects it was added
     * to.
     */
    private val configEntries = listOf(
        config.getAllowImageMessages(),
        config.getAllowTextMessages(),
        config.getAllowLocationMessages(),
        config.getLightTheme()
    )

    init {
        for (entry in configEntries) {
            entry.addObserver(configObserver)
        }
        // The timer calls back into recentsTimerFired; updateListState re-arms it with the next
        // recent that needs updating.
        recentsTimer.setEvents(this)
        languageManager.addObserver(this)

        viewModelScope.launch {
            pluginRegistry.recentsChanges.collect {
                invalidateListState()
            }
        }

        viewModelScope.launch {
            contactListNotificationManager.observeContactListChanges().collect { invalidateListState() }
        }

        // Coalesces bursts of invalidations: ten invalidations 50 ms apart produce a single
        // rebuild, about 300 ms after the last one.
        viewModelScope.launch {
            tickFlow
                .debounce(DEBOUNCE_MILLIS)
                .collect {
                    if (listRefreshPending) {
                        updateListState()
                    }
                }
        }

        // Bus event types in the first and last branches rebuild immediately; types in the second
        // branch go through the debounce; any other type is ignored.
        viewModelScope.launch {
            pttBus.flow.collect { event ->
                when (event.type) {
                    1, 22, 23, 87, 141 -> {
                        updateListState()
                    }
                    6, 41, 42, 46, 55, 56, 69, 100, 142, 166 -> {
                        invalidateListState()
                    }
                    7 -> {
                        // A failed cast yields null, so a type-7 event that is not a
                        // ContactListChangedEvent falls through to checkRecentContactRemoved.
                        if ((event as? ContactListChangedEvent)?.hasRecents(recents) == true) {
                            invalidateListState()
                        } else {
                            checkRecentContactRemoved()
                        }
                    }
                    57 -> {
                        val ri = event as? RecentsImageEvent
                        if (ri != null) {
                            // Only image events with isImageLarge false schedule a rebuild.
                            if (!ri.isImageLarge) {
                                invalidateListState()
                            }
                        }
                    }
                    130, 161 -> {
                        updateListState()
                    }
                }
            }
        }

        // Builds the first list right away instead of waiting for an event.
        updateListState()
    }

    override fun onNotificationEvent(ne: NotificationEvent?, type: Int) {
    }

    fun onTick() {
    }

    /**
     * Coroutines in viewModelScope are cancelled by the ViewModel itself; this only releases the
     * timer, the picture cache and the observers registered outside that scope.
     */
    override fun onCleared() {
        super.onCleared()
        longClickJob?.cancel()
        recentsTimer.stop()
        recents.resetPictureCache()
        for (entry in configEntries) {
            entry.deleteObserver(configObserver)
        }
        languageManager.removeObserver(this)
    }

    /**
     * Refreshes the header title, schedules a list rebuild and, if a context menu is open,
     * rebuilds its items.
     */
    override fun onLanguageChanged() {
        updateRecentsViewState()
        invalidateListState()
        updateContextMenuState()
    }

    override fun onLanguagesLoaded() {
        onLanguageChanged()
    }

    override fun recentsTimerFired() {
        invalidateListState()
    }

    private val isEmptyStateVisible: Boolean
        get() = emptyStateUseCase.invoke(QuickJoinType.RECENTS_EMPTY_STATE).isEnabled

    /**
     * History needs storage (either no write permission is required or the SD card is available)
     * and a nonzero retention. Example: permission required and no SD card gives false regardless
     * of retention.
     */
    private val isHistoryEnabled: Boolean
        get() = (!permissions.get().needWriteExternalStorageToSaveHistory() || persistingStorage.get().isSdAvailable()) &&
            accounts.historyRetention.value != 0

    /**
     * The flag is set inside the coroutine just before the emit, so the debounced collector sees
     * it as true when the emission arrives.
     */
    private fun invalidateListState() {
        viewModelScope.launch {
            listRefreshPending = true
            tickFlow.emit(time.getTickCount())
        }
    }

    /**
     * Schedules a rebuild only when "e##" is still in recents but can no longer be found in the
     * current account's contacts.
     */
    private fun checkRecentContactRemoved() {
        val current = accounts.current
        val recent = current.findContact("e##", false)
        if (recents.findContact("e##") != null) {
            if (recent == null) {
                invalidateListState()
            }
        }
    }

    /**
     * Returns without change when no menu is open or its parent item has no contact; parent item
     * and position are kept and only the items are replaced.
     */
    private fun updateContextMenuState() {
        val selectedListItem = contextMenuStateFlow.value.parentListItem
        val contact = selectedListItem?.contact ?: return
        contextMenuStateFlow.value = contextMenuStateFlow.value.copy(
            items = buildRecentContextMenu(contact, (selectedListItem as? RecentItem)?.recent)
        )
    }

    private fun updateListState() {
        listRefreshPending = false
        // The list is rebuilt off the main thread on a serial view of the computation dispatcher,
        // so rebuilds run one at a time in the order they were started. The pending flag is
        // cleared before the launch, so invalidations that arrive during a rebuild set it again
        // and schedule one more pass.
        viewModelScope.launch(listRebuildDispatcher) {
            // The theme is read once per pass so every item in one rebuild uses the same value.
            val light = config.getLightTheme().value.isLight
            var contactToFocus: ContactListItem? = null
            // The previously focused item is remembered so focus survives the rebuild; only a
            // RecentItem can carry focus over.
            val oldFocus = listViewStateFlow.value.getSelectedListItem() as? RecentItem
            val list = ArrayList<ContactListItem>()
            for (r in recents.recents) {
                // Adhoc entries get an item built from the adhoc with no Recent and no visibility
                // events; only the first item that matches the old focus is kept.
                if (r is Adhoc) {
                    val item = ContactListItem.createRecentItem(null, r, light, transcriptionStateUseCase, contactListItemDependencies)
                    item.setSelected(true)
                    list.add(item)
                    if (oldFocus != null && contactToFocus == null) {
                        if (item.isSameAs(oldFocus)) {
                            contactToFocus = item
                        }
                    }
                    continue
                }

                if (r !is Recent) {
                    continue
                }

                val c = r.contact ?: continue
                // Adhoc contacts are hidden when adhocs are disabled in config or the current
                // account does not support them.
                if (c is Adhoc &&
                    (!config.getAdhocs().value || !accounts.current.settings.adhocsSupported)
                ) {
                    continue
                }

                // A chatbot is listed only while it is still in the current contact list.
                if (c.isChatbot && currentContactList.find(c) == null) {
                    continue
                }

                val item = ContactListItem.createRecentItem(r, null, light, transcriptionStateUseCase, contactListItemDependencies)
                item.setVisibilityEvents(this@ContactsDlgRecentsViewModel)
                item.setSelected(true)
                list.add(item)
                if (oldFocus != null && contactToFocus == null) {
                    if (item.isSameAs(oldFocus)) {
                        contactToFocus = item
                    }
                }
            }
            if (list.isNotEmpty()) {
                // Java's sort can throw IllegalArgumentException when the comparator is
                // inconsistent; the error is reported, and focus is dropped because the binary
                // search below relies on a correctly sorted list.
                try {
                    list.sortWith(ContactListItem.getRecentsComparator())
                } catch (e: IllegalArgumentException) {
                    diagnostics.reportNonFatalException(e)
                    contactToFocus = null
                }
            }
            // The index is found by searching the sorted list with the same comparator; it stays
            // -1 when there is nothing to focus.
            val contactToFocusIndex = if (contactToFocus != null)
                Algorithms.sortedListFindIndex(ContactListItem.getRecentsComparator(), list, contactToFocus)
            else -1

            recents.resetPictureCache()

            listViewStateFlow.value = ContactsDlgListViewState(
                list,
                contactToFocus,
                contactToFocusIndex,
                !signInManager.alwaysShowContacts && signInManager.isSignedOut,
                list.isEmpty()
            )

            // Sums badges over every recent, including those filtered out of the list. Example:
            // badges 2, none and 5 give a count of 7.
            var count = 0
            for (r in recents.recents) {
                r.contact?.let { contact ->
                    count += contact.badge?.count ?: 0
                }
            }

            tabBadgeStateFlow.value = ContactsDlgScreenTabBadgeState(
                count = count,
                alert = pluginRegistry.getRecentsBadge()
            )

            recentsTimer.setRecent(recents.findFirstToUpdateRecentItem())
        }
    }

    /**
     * Only trial networks (on the account or its contact list) can show the invite cell; the use
     * case is told whether the list has items.
     */
    fun isTrialInviteVisible(): Boolean {
        val current = accounts.current
        if (current.trialNetwork || current.contactList.trialNetwork) {
            val items = listViewStateFlow.value.getItemList()
            return showInviteFriendsCellUseCase.invoke(items.isNotEmpty())
        }
        return false
    }

    fun inviteUsers() {
        viewModelScope.launch {
            launchQuickJoinUseCase.get().invoke(QuickJoinType.RECENTS_INVITE_TEAM)
        }
    }

    /**
     * The add button is shown for a valid account unless both the empty state is enabled and the
     * list shows its empty text. Example: valid account, empty state enabled, empty list gives
     * false.
     */
    fun updateRecentsViewState(): ContactsDlgScreenRecentsViewState {
        val state = recentsViewStateFlow.value.copy(
            title = languageManager.optString("recents"),
            showAddButton = accounts.current.valid &&
                (!isEmptyStateVisible || !listViewStateFlow.value.shouldShowEmptyText())
        )
        recentsViewStateFlow.value = state
        return state
    }

    /**
     * Also stops the bus collector started by a long click, so a closed menu is not rebuilt.
     */
    fun clearContextMenu() {
        contextMenuStateFlow.value = ContactsDlgContextMenuState(emptyList(), null, -1)
        longClickJob?.cancel()
    }

    /**
     * The badge is set from the contact list's missed-message count here and is replaced by the
     * badge sum on the next rebuild.
     */
    fun removeRecent(item: ContactListItem) {
        val contact = item.contact ?: return
        recents.remove(contact)
        contactManagerProvider.get().removeAllMissedMessages(contact)
        tabBadgeStateFlow.value = ContactsDlgScreenTabBadgeState(
            count = currentContactList.missedMessagesCount,
            alert = pluginRegistry.getRecentsBadge()
        )
    }

    /**
     * A contact in the current list opens its details. Otherwise a profile opens only on a
     * non-mesh account for a named contact of type 0 or 1; all other cases emit nothing.
     */
    fun onRecentItemClick(item: ContactListItem?) {
        val c = item?.contact ?: return
        val selected = currentContactList.find(c)
        val eventToEmit: ContactsDlgNavigationEvent
        if (selected != null) {
            eventToEmit = ContactsDlgNavigationEvent.ViewContactDetails(
                item = c,
                source = ContactSelectionSource.Recents
            )
        } else {
            if (accounts.current.mesh) {
                return
            }

            val name = c.name ?: return
            val type = c.type
            if (type != 0 &&
                type != 1) {
                return
            }

            eventToEmit = ContactsDlgNavigationEvent.ViewContactProfile(
                accountName = name,
                contactType = type
            )
        }
        viewModelScope.launch {
            navigationEventFlow.emit(eventToEmit)
        }
    }

    private val currentContactList: ContactList
        get() = accounts.current.contactList

    /**
     * Ignores a null or empty id or a null image without releasing anything; otherwise the
     * caller's reference is released once the cache has added the image.
     */
    fun cachePicture(id: String?, ri: ReferencedImage?) {
        if (id.isNullOrEmpty() || ri == null) {
            return
        }

        recents.addCachePicture(id, ri)
        ri.releaseRef()
    }

    /**
     * Only a RecentItem with a contact opens a menu. While it stays open, its items are rebuilt on
     * every bus event, and the previous collector is cancelled so only one runs.
     */
    fun onRecentItemLongClick(item: ContactListItem?, position: Int) {
        val ri = item as? RecentItem ?: return
        val contact = ri.contact ?: return
        val recent = ri.recent
        contextMenuStateFlow.value = ContactsDlgContextMenuState(
            buildRecentContextMenu(contact, recent),
            item,
            position
        )
        longClickJob?.cancel()
        longClickJob = viewModelScope.launch {
            pttBus.flow.collect {
                contextMenuStateFlow.value = contextMenuStateFlow.value.copy(
                    items = buildRecentContextMenu(contact, recent)
                )
            }
        }
    }

    /**
     * Deletes only the item's own user name; an item without a contact or name does nothing.
     */
    fun deleteNetworkUser(item: ContactListItem) {
        val userList = item.contact?.name?.let { listOf(it) } ?: return
        deleteNetworkUserUseCase.invoke(accounts.current, userList, viewModelScope, ::onDeleteUserResponse)
    }

    private fun onDeleteUserResponse(response: DeleteUserResponse) {
    }

    /**
     * Items are added in a fixed order: history, favorite, default contact, mute, connect or
     * disconnect, one copy or location action chosen by recent type, clear missed messages, then
     * exactly one of leave adhoc or delete recent. Contact-dependent items appear only when the
     * contact is found in the current contact list.
     */
    private fun buildRecentContextMenu(
        contact: Contact,
        recent: Recent?
    ): List<ContextMenuItemState> {
        val menu = ArrayList<ContextMenuItemState>()
        if (isHistoryEnabled) {
            menu.add(ContextMenuItemState.OpenHistory)
        }
        val selected = currentContactList.find(contact)
        val type = contact.type
        if (selected != null) {
            addFavoriteItem(selected, menu)
            val noActions = selected.restrictContactActions
            if (!defaultContactTracker.defaultContactLocked &&
                !noActions.contains(ContactActions.DEFAULT_CONTACT)
            ) {
                menu.add(
                    if (selected.isDefaultContact)
                        ContextMenuItemState.ClearDefaultContact
                    else
                        ContextMenuItemState.SetDefaultContact
                )
            }
            if (!config.getDisableContactMute().value &&
                !noActions.contains(ContactActions.MUTE)
            ) {
                menu.add(
                    if (selected.muted)
                        ContextMenuItemState.Unmute(contact)
                    else
                        ContextMenuItemState.Mute(contact)
                )
            }
            val status = selected.status
            // Types 1, 3 and 4 are handled as channels. Status 2 or 6 offers Disconnect, status 0
            // offers Connect unless the power button is hidden, and optionNoDisconnect suppresses
            // both.
            if (type == 1 ||
                type == 3 ||
                type == 4) {
                val ch = contact as Channel
                if (!ch.optionNoDisconnect) {
                    if (status == 2 ||
                        status == 6) {
                        menu.add(ContextMenuItemState.Disconnect(contact, signInManager.isOnline))
                    } else if (status == 0) {
                        if (!ch.optionHidePowerButton) {
                            menu.add(ContextMenuItemState.Connect(contact, signInManager.isOnline))
                        }
                    }
                }
            }
        }
        if (recent != null &&
            recent.type == 2) {
            if (!Utils.isEmpty(recent.text)) {
                menu.add(ContextMenuItemState.CopyAlert)
            }
        } else if (recent != null &&
            recent.type == 512) {
            menu.add(ContextMenuItemState.OpenLocation)
            if (!recent.text.isNullOrEmpty()) {
                menu.add(ContextMenuItemState.CopyLocation)
            }
        } else if (recent != null &&
            recent.type == 4096 &&
            !Utils.isEmpty(recent.text)
        ) {
            menu.add(ContextMenuItemState.CopyText)
        }
        menu.add(ContextMenuItemState.ClearMissedMessages)
        if (selected != null &&
            type == 4
        ) {
            menu.add(ContextMenuItemState.LeaveAdhoc(signInManager.isOnline))
        }
        // Example: a type-4 contact in the list gets LeaveAdhoc and no DeleteRecent; the same
        // contact missing from the list gets DeleteRecent.
        if (type != 4 || selected == null) {
            menu.add(ContextMenuItemState.DeleteRecent)
        }
        return menu
    }

    /**
     * Adds the item only for contacts that can be favorited; it is enabled only while online and
     * the contact is not smart-pending.
     */
    private fun addFavoriteItem(existing: Contact, items: MutableList<ContextMenuItemState>) {
        if (favorites.canFavorite(existing)) {
            val fav = existing.isFavorite
            val canFav = signInManager.isOnline && !existing.isSmartPending
            items.add(
                if (fav)
                    ContextMenuItemState.Unfavorite(canFav)
                else
                    ContextMenuItemState.Favorite(canFav)
            )
        }
    }

    override fun onRecentEvent(item: Recent?) {
    }

    companion object {
        /**
         * Quiet period in milliseconds after the last invalidation before the list is rebuilt.
         */
        const val DEBOUNCE_MILLIS: Long = 300L
    }
}
