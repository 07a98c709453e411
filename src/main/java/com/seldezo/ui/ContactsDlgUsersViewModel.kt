/*
 * Drives the users tab of the contacts dialog by keeping four pieces of state: header text with
 * the add button, the contact list, the context menu of a long-pressed row, and the tab badge
 * count. Each piece sits in a MutableStateFlow and is exposed through stateIn or shareIn wrappers
 * that run only while the UI subscribes. Config observers, language callbacks, PttBus events and
 * invitation count changes recompute the header and badge at once. They then either rebuild the
 * list immediately through updateListState, or mark it invalidated and emit a tick that a
 * debounced collector turns into a single rebuild. List builds run one at a time on a
 * single-parallelism computation dispatcher, and clicks or menu actions become navigation events
 * or client calls.
 */
package com.seldezo.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.call.compatibility.CallCompatibility
import com.seldezo.call.compatibility.VideoCallGate
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.ContactListImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager
import com.seldezo.config.AddressbookConfig
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.config.IapConfig
import com.seldezo.config.PlaceholderAccountsConfig
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactActions
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.DefaultContactTracker
import com.seldezo.contacts.Recent
import com.seldezo.contacts.User
import com.seldezo.core.ContactSelectionSource
import com.seldezo.core.Diagnostics
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.di.ComputationDispatcher
import com.seldezo.events.ContactListChangedEvent
import com.seldezo.events.ContactRequestEvent
import com.seldezo.events.NotificationEvent
import com.seldezo.localization.LanguageManager
import com.seldezo.localization.LanguageManagerEvents
import com.seldezo.messages.MessageEnvironment
import com.seldezo.platform.Environment
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.emptystate.ShowInviteFriendsCellUseCase
import com.seldezo.ui.favorites.Favorites
import com.seldezo.ui.quickjoin.LaunchQuickJoinUseCase
import com.seldezo.ui.usermanagement.domain.DeleteNetworkUserUseCase
import com.seldezo.ui.usermanagement.domain.ShouldShowUserManagementUseCase
import com.seldezo.ui.usermanagement.model.DeleteUserResponse
import com.seldezo.util.Bool
import com.seldezo.util.Time
import com.seldezo.utils.Algorithms
import dagger.Lazy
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

/**
 * View model which drives the users tab within Contacts dialog
 */
class ContactsDlgUsersViewModel @Inject constructor(
    private val accounts: Accounts,
    private val pttBus: PttBus,
    private val config: Config,
    private val languageManager: LanguageManager,
    private val signInManager: SignInManager,
    private val logger: Logger,
    private val diagnostics: Diagnostics,
    private val contactInvitationNotificationManager: ContactInvitationNotificationManager,
    private val addressbookConfig: AddressbookConfig,
    private val favorites: Favorites,
    private val time: Time,
    private val defaultContactTracker: DefaultContactTracker,
    private val messageEnvironmentProvider: Lazy<MessageEnvironment>,
    private val placeholderAccountsConfig: PlaceholderAccountsConfig,
    private val iapConfig: IapConfig,
    @ComputationDispatcher private val computationDispatcher: CoroutineDispatcher,
    private val contactManager: ContactManager,
    private val analyticsController: AnalyticsController,
    private val displayNames: DisplayNames,
    private val showInviteFriendsCellUseCase: ShowInviteFriendsCellUseCase,
    private val launchQuickJoinUseCaseProvider: Lazy<LaunchQuickJoinUseCase>,
    private val contactListItemDependencies: ContactListItemDependencies,
    private val contactDependencies: ContactDependencies,
    private val shouldShowUserManagementUseCase: ShouldShowUserManagementUseCase,
    private val deleteNetworkUserUseCase: DeleteNetworkUserUseCase,
    private val videoCallGate: VideoCallGate
) : ViewModel(), LanguageManagerEvents, ContactListItemVisibilityEvents {
    /**
     * Actual state for list under the tab.
     */
    private val listViewState = MutableStateFlow(ContactsDlgListViewState(emptyList(), null, -1, false, false))

    /**
     * State for top elements in tab.
     */
    private val usersViewState = MutableStateFlow(createUsersState())

    /**
     * State for context menu in [listViewState]
     */
    private val contextMenuState = MutableStateFlow(ContactsDlgContextMenuState(emptyList(), null, -1))

    /**
     * Flow for the users tab badge state
     */
    private val tabBadgeState = MutableStateFlow(createTabBadgeState())

    /**
     * Flow for [ContactsDlgNavigationEvent]s.
     */
    private val navigationEventFlow = MutableSharedFlow<ContactsDlgNavigationEvent>()

    /**
     * Flow of tick counts emitted when the list is invalidated. It is debounced before the list is rebuilt.
     */
    private val tickFlow = MutableSharedFlow<Long>()

    /**
     * Current filter text, or null when the list is not filtered.
     */
    private var filterText: String? = null

    /**
     * Set when the list needs to be rebuilt on the next debounced tick.
     */
    private var listInvalidated: Boolean = false

    /**
     * Runs list builds one at a time, in the order they were started.
     */
    private val listBuildDispatcher = computationDispatcher.limitedParallelism(1)

    /**
     * Job which follows bus events while the context menu is open.
     */
    private var longPressJob: Job? = null

    /**
     * Relays changes of [configEntries] to [tabBadgeState], [usersViewState] and the list.
     */
    private val configObserver = object : ConfigEntryObserver {
        // The header and badge are cheap to recompute, so they are refreshed at once. The list
        // goes through the debounced path, so several entries changing together cost one rebuild.
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<*>) {
            tabBadgeState.value = createTabBadgeState()
            usersViewState.value = createUsersState()
            invalidateListState()
        }
    }

    // The observer is registered on these three entries in init and removed in onCleared. Other
    // config values read later, such as sortContactsByTitle or allowTextMessages, are picked up
    // only when a rebuild or menu build happens for another reason. This list must be declared
    // before the init block, because initializers and init blocks run in declaration order.
    private val configEntries = listOf(
        config.allowAddingContacts,
        config.allowContactRequests,
        config.lightTheme
    )

    // This is a read-only mirror of listViewState. Upstream collection stops as soon as the last
    // subscriber leaves and restarts with the next one, which then reads the upstream StateFlow's
    // current value again.
    private val listStateFlow = listViewState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0),
        initialValue = listViewState.value
    )

    // Exposes the badge count through the same subscribe-while-collected mirror as the list state.
    private val tabBadgeStateFlow = tabBadgeState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0),
        initialValue = tabBadgeState.value
    )

    // Exposes the context menu state through the same subscribe-while-collected mirror.
    private val contextMenuStateFlow = contextMenuState.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0),
        initialValue = contextMenuState.value
    )

    // The wrapped flow has no replay, so a navigation event emitted while nothing collects is not
    // delivered to a later subscriber.
    private val navigationEvents = navigationEventFlow.shareIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(0)
    )

    // Runs after all property initializers above, so configEntries, the state flows and
    // listBuildDispatcher already exist here.
    init {
        configEntries.forEach { entry ->
            entry.addObserver(configObserver)
        }

        // Registers this view model for language callbacks; the registration is undone in
        // onCleared.
        languageManager.addObserver(this)

        viewModelScope.launch {
            // Each invalidateListState call emits one tick, and debounce passes on only a tick
            // followed by 300 ms of quiet. For example, ticks at 0, 100 and 250 ms lead to one
            // rebuild at about 550 ms.
            tickFlow
                .debounce(debounceMillis)
                .collect {
                    // An immediate updateListState between the tick and the debounce deadline has
                    // already cleared the flag, so this check avoids a second, redundant build.
                    if (listInvalidated) {
                        updateListState()
                    }
                }
        }

        viewModelScope.launch {
            pttBus.flow.collect { event ->
                // Bus event type codes
                when (event.type) {
                    // These codes refresh badge, header and list, and the list is rebuilt
                    // immediately, bypassing the debounce.
                    1, 22, 23, 62, 87, 141 -> {
                        tabBadgeState.value = createTabBadgeState()
                        usersViewState.value = createUsersState()
                        updateListState()
                    }
                    // These codes refresh the header now and defer the list to the debounced
                    // rebuild; the badge is left unchanged.
                    6, 41, 42, 46, 69, 100, 142, 166 -> {
                        usersViewState.value = createUsersState()
                        invalidateListState()
                    }
                    7 -> {
                        // If the event is not a ContactListChangedEvent, the safe cast gives null
                        // and the comparison with true fails. The list is therefore invalidated
                        // only for list changes that report users.
                        val changedEvent = event as? ContactListChangedEvent
                        if (changedEvent?.hasUsers() == true) {
                            invalidateListState()
                        }
                    }
                    // Header and an immediate list rebuild, without recomputing the badge.
                    130, 161 -> {
                        usersViewState.value = createUsersState()
                        updateListState()
                    }
                }
            }
        }

        viewModelScope.launch {
            // Each invitation count change refreshes the header and rebuilds the list at once; the
            // badge is not recomputed on this path.
            contactInvitationNotificationManager.notificationCountChanges.collect {
                usersViewState.value = createUsersState()
                updateListState()
            }
        }

        // The first build runs asynchronously on listBuildDispatcher, so subscribers see the empty
        // initial state until it finishes.
        updateListState()
    }

    // viewModelScope is cancelled by the ViewModel base class. The config and language
    // registrations are external, though, and have to be removed here, or those objects keep
    // calling into this cleared instance.
    override fun onCleared() {
        super.onCleared()
        configEntries.forEach { entry ->
            entry.deleteObserver(configObserver)
        }

        languageManager.removeObserver(this)
        longPressJob?.cancel()
    }

    // The header, the list (through the debounce) and any open context menu are all rebuilt, so
    // every visible string comes from the new language.
    override fun onLanguageChanged() {
        usersViewState.value = createUsersState()
        invalidateListState()
        refreshContextMenuState()
    }

    // A finished language load is handled exactly like a language switch.
    override fun onLanguagesLoaded() {
        onLanguageChanged()
    }

    // Overridden as a no-op.
    override fun onRecentEvent(item: Recent?) {
    }

    fun onShown() {
    }

    // Each getter returns the shared wrapper created once above, so every caller observes the same
    // flow instance.
    fun getListStateFlow(): StateFlow<ContactsDlgListViewState> = listStateFlow

    fun getContextMenuStateFlow(): StateFlow<ContactsDlgContextMenuState> = contextMenuStateFlow

    fun getNavigationEvents(): SharedFlow<ContactsDlgNavigationEvent> = navigationEvents

    fun getTabBadgeStateFlow(): StateFlow<ContactsDlgScreenTabBadgeState> = tabBadgeStateFlow

    // The conditions are checked top to bottom. If hasFilterContacts is true, or the account is
    // invalid, no button is shown. Otherwise a valid non-mesh account gets CONSUMER and a valid
    // mesh account gets SELDEZO_WORK.
    private fun resolveAddUserButtonType(): ContactsDlgAddUserButtonType? {
        val current = accounts.current
        return when {
            hasFilterContacts() -> null
            !current.valid -> null
            !current.mesh -> ContactsDlgAddUserButtonType.CONSUMER
            else -> ContactsDlgAddUserButtonType.SELDEZO_WORK
        }
    }

    /**
     * Creates screen state for tab. This defines the "top" part of the tab. See more @ [ContactsDlgScreenUsersViewState].
     *
     * @return Tab state
     */
    private fun createUsersState(): ContactsDlgScreenUsersViewState {
        // hasFilterContacts reads the last built list, so the button and the empty text reflect
        // the previous list state, not the one being built.
        val addButtonType = resolveAddUserButtonType()
        // The longer empty text is used only when the button type reports that it handles a tap on
        // the empty list. A null button type falls through to the simple text.
        val emptyMessageId = when {
            addButtonType?.handlesEmptyListTap == true -> "contacts_empty"
            else -> "contacts_empty_simple"
        }
        return ContactsDlgScreenUsersViewState(
            languageManager.optString("contacts_users"),
            languageManager.optString(emptyMessageId),
            addButtonType
        )
    }

    // Builds the same header as createUsersState, but always with the simple empty text, whatever
    // the button type.
    fun createLanguageUsersState() = ContactsDlgScreenUsersViewState(
        languageManager.optString("contacts_users"),
        languageManager.optString("contacts_empty_simple"),
        resolveAddUserButtonType()
    )

    private fun createTabBadgeState(): ContactsDlgScreenTabBadgeState {
        // Worked example: with adding allowed, visibleInvitedCount 2, requests allowed and
        // requestCount 3, the badge is 5. With adding disallowed it is 3, and with both flags off
        // it is 0.
        var count = if (config.allowAddingContacts.value) {
            contactInvitationNotificationManager.visibleInvitedCount
        } else {
            0
        }

        if (config.allowContactRequests.value) {
            count += contactInvitationNotificationManager.requestCount
        }

        // The second argument is always false here; only the count varies.
        return ContactsDlgScreenTabBadgeState(count, false)
    }

    /**
     * Marks the list as outdated and schedules a debounced rebuild.
     */
    private fun invalidateListState() {
        // emit is a suspending call, so it is wrapped in a coroutine. The flag is set inside the
        // coroutine, just before the tick is sent.
        viewModelScope.launch {
            listInvalidated = true
            tickFlow.emit(time.tickCount)
        }
    }

    fun hasFilterContacts(): Boolean {
        // Passes the use case whether the current list has any rows and returns its answer
        // unchanged.
        return showInviteFriendsCellUseCase.invoke(listViewState.value.getItemList().isNotEmpty())
    }

    private fun canShowPlaceholders(): Boolean {
        // All five conditions must hold. If any one fails, for example a non-trial network or a
        // non-admin contact list, no placeholder rows are added.
        return placeholderAccountsConfig.enablePlaceholderForAccounts &&
                accounts.current.mesh &&
                !iapConfig.isUserInIapExperiment &&
                accounts.current.trialNetwork &&
                accounts.current.contactList.isAdmin
    }

    /**
     * Refreshes menu items of the opened [ContactListItem] in [contextMenuState].
     */
    private fun refreshContextMenuState() {
        // With no long-pressed target there is no open menu to refresh. copy replaces only the
        // item list and keeps the target and its adapter position.
        val currentLongPressTarget = contextMenuState.value.parentListItem ?: return
        contextMenuState.value = contextMenuState.value.copy(buildContextMenuItems(currentLongPressTarget))
    }

    /**
     * Creates state for list under the tab. This defines the list part of the tab. See more @ [ContactsDlgListViewState].
     */
    private fun updateListState() {
        // The flag is cleared before the build is launched, so a debounced tick that is already
        // pending does not start a second build. Any invalidation after this point sets the flag
        // again.
        listInvalidated = false
        // Builds run one at a time on the computation dispatcher, so the last one started writes
        // listViewState last.
        viewModelScope.launch(listBuildDispatcher) {
            // The selection is taken from the previously published state so it can be carried over
            // to the rebuilt list.
            val currentSelectedItem = listViewState.value.getSelectedListItem()
            val isSignedIn = signInManager.isSignedIn
            val isMesh = accounts.current.mesh
            val isLightTheme = config.lightTheme.value.isLight

            val items = ArrayList<ContactListItem>()
            val unresolvedItems = ArrayList<ContactListItem>()

            // filterText is read once, so the whole build uses one value even if setFilterText
            // changes it while this coroutine runs.
            val filter = filterText
            val noFilter = filter == null
            // Request and address book rows are added only for a signed-in, non-mesh account with
            // no filter, and they always go first.
            if (isSignedIn && !isMesh && noFilter) {
                if (config.allowAddingContacts.value) {
                    if (config.allowContactRequests.value) {
                        val latestRequest = contactInvitationNotificationManager.contactRequest
                        val requestCount = contactInvitationNotificationManager.requestCount
                        // A request row appears when there is a latest request, or when more than
                        // one request is pending with no latest one. For example, requestCount 2
                        // and no latest request gives a summary row.
                        if (latestRequest != null || requestCount > 1) {
                            val item = ContactListItem.createRequestItem(
                                latestRequest,
                                isLightTheme,
                                true,
                                contactListItemDependencies
                            )
                            if (latestRequest == null) {
                                // With no single request to show, the row gets a bare UserImpl
                                // together with the pending count.
                                val contact = UserImpl(contactDependencies, null, null, 0)
                                item.setContact(contact, requestCount)
                            }

                            // Both header rows report visibility back to this view model and start
                            // unselected.
                            item.setVisibilityEvents(this@ContactsDlgUsersViewModel)
                            item.setSelected(false)
                            items.add(item)
                        }
                    }

                    val invitedContactCount = contactInvitationNotificationManager.invitedContactCount
                    // The address book row is shown when some contacts were already invited, or
                    // when inviting friends is not disabled.
                    if (invitedContactCount > 0 || !addressbookConfig.disableInviteFriends) {
                        val item = ContactListItem.createAddressBookItem(
                            invitedContactCount,
                            isLightTheme,
                            contactListItemDependencies
                        )

                        item.setVisibilityEvents(this@ContactsDlgUsersViewModel)
                        item.setSelected(false)
                        items.add(item)
                    }
                }
            }

            // match can set this Bool as an extra flag. It is reset to false for every contact, so
            // a flag from the previous contact does not carry over.
            val newSelectedItemObject = Bool()
            val currentContactList = accounts.current.contactList

            // The lambda returns either the row built for the contact that matches the previous
            // selection, or the value it was given unchanged. The outcome becomes selectedItem.
            var selectedItem = currentContactList.applyToEachContact<ContactListItem?>(null) { contact, selectedItemAlternative ->
                if (contact.shouldDisplay &&
                    contact.canSelect &&
                    contact.type == 0) {
                    newSelectedItemObject.set(false)
                    if (contact.match(filter, newSelectedItemObject)) {
                        // Only contacts that pass shouldDisplay, canSelect, the type check and the
                        // filter match get a row.
                        val item = ContactListItem.createUserItem(
                            contact,
                            ContactListItem.Container.CONTACT_LIST,
                            false,
                            isLightTheme,
                            contactListItemDependencies
                        )

                        // Contacts for which match() sets the flag are listed after the others
                        if (newSelectedItemObject.get()) {
                            unresolvedItems.add(item)
                        } else {
                            items.add(item)
                        }

                        // Only the first contact equal to the previous selection under the contact
                        // comparator is taken, because a non-null value passed in skips this
                        // check.
                        if (selectedItemAlternative == null && currentSelectedItem != null &&
                            ContactListImpl.getContactComparator().compare(currentSelectedItem, contact) == 0) {
                            return@applyToEachContact item
                        }
                    }
                }
                selectedItemAlternative
            }

            // -1 means the selection was not found in the rebuilt list.
            var selectedItemIndex = -1
            // Regular and flagged rows share this comparator. Order by title depends on
            // sortContactsByTitle, read at build time.
            val comparator = ContactListItem.getContactComparatorFull(
                false,
                true,
                config.sortContactsByTitle.value,
                true,
                displayNames
            )

            if (items.isNotEmpty()) {
                try {
                    // sortWith throws IllegalArgumentException when the comparator is
                    // inconsistent. The rows then stay in a partly sorted order, so the selection
                    // is dropped instead of searched for, and the error is reported as non-fatal.
                    items.sortWith(comparator)
                } catch (e: IllegalArgumentException) {
                    selectedItem = null
                    diagnostics.reportNonFatalException(e)
                }

                if (selectedItem != null) {
                    // The search relies on items being sorted with the same comparator. On a hit,
                    // the state carries the index and selectedItem is cleared. On a miss,
                    // selectedItem is kept and checked against the flagged rows.
                    val index = Algorithms.sortedListFindIndex(comparator, items, selectedItem!!)
                    if (index >= 0) {
                        selectedItemIndex = index
                        selectedItem = null
                    }
                }
            }

            if (unresolvedItems.isNotEmpty()) {
                try {
                    // Flagged rows are sorted on their own and appended after all regular rows. A
                    // failed sort here is only reported and does not drop the selection.
                    unresolvedItems.sortWith(comparator)
                } catch (e: java.lang.IllegalArgumentException) {
                    diagnostics.reportNonFatalException(e)
                }

                for (unresolvedItem in unresolvedItems) {
                    if (selectedItem != null && comparator.compare(unresolvedItem, selectedItem) == 0) {
                        // items.size is taken before the add, so it is this row's position. For
                        // example, with 5 regular rows and the selection being the first flagged
                        // row, the index is 5.
                        selectedItemIndex = items.size
                        selectedItem = null
                    }

                    items.add(unresolvedItem)
                }
            }

            // Placeholder rows come after all contact rows and only when the list is unfiltered.
            if (canShowPlaceholders() && noFilter) {
                items.addAll(createPlaceholderItems(isLightTheme) { accountName: String ->
                    showInviteCoworkersScreen(accountName)
                })
            }

            // The disconnected state is shown only when signed out and the sign-in manager does
            // not ask to always show contacts.
            val showDisconnected = !signInManager.alwaysShowContacts && signInManager.isSignedOut
            // Header and placeholder rows count as items too. A filtered list that ends up empty
            // never shows the empty message.
            val showEmptyMessage = items.isEmpty() && noFilter

            // This single write publishes the whole build. The state carries either an index, or a
            // leftover selectedItem with index -1, or neither.
            listViewState.value = ContactsDlgListViewState(
                items,
                selectedItem,
                selectedItemIndex,
                showDisconnected,
                showEmptyMessage
            )
        }
    }

    fun showInviteFriends() {
        viewModelScope.launch {
            // The use case is resolved from its Lazy provider only on the first call.
            launchQuickJoinUseCaseProvider.get().invoke(QuickJoinType.CONTACTS_INVITE_TEAM)
        }
    }

    private fun showInviteCoworkersScreen(requestTitle: String) {
        viewModelScope.launch {
            // The string key and the placeholder's account name go into the navigation event for
            // the invite screen.
            navigationEventFlow.emit(
                ContactsDlgNavigationEvent.ViewInviteCoworkersScreen(
                    "contacts_placeholder_cta",
                    requestTitle
                )
            )
        }
    }

    /**
     * Called when a [ContactListItem] has been clicked. Emits [ContactsDlgNavigationEvent] corresponding the [item] type.
     *
     * @param item Clicked item
     */
    fun onUserClicked(item: ContactListItem?) {
        // Address book rows open the import screen. A request row with a notification opens that
        // notification, and one without opens the multiple-notifications view for its itemKind.
        // Placeholder rows open the invite screen.
        val navigationEvent = when (item) {
            is AddressBookContactItem -> {
                ContactsDlgNavigationEvent.ViewImportAddressbook
            }
            is ContactRequestItem -> {
                item.notificationEvent?.let { request ->
                    ContactsDlgNavigationEvent.ViewNotification(request)
                } ?: ContactsDlgNavigationEvent.ViewMultipleNotifications(item.itemKind)
            }
            is PlaceholderAccountItem -> {
                ContactsDlgNavigationEvent.ViewInviteCoworkersScreen(
                    "contacts_placeholder_name",
                    item.accountName!!
                )
            }
            else -> {
                // Any other row opens its contact's details. A null item or a row without a
                // contact yields null, and nothing is emitted.
                item?.contact?.let { contact ->
                    ContactsDlgNavigationEvent.ViewContactDetails(
                        contact,
                        ContactSelectionSource.Contacts
                    )
                }
            }
        }

        if (navigationEvent != null) {
            viewModelScope.launch {
                navigationEventFlow.emit(navigationEvent)
            }
        }
    }

    fun setFilterText(text: String) {
        // The comparison ignores case, so typing "Abc" after "abc" keeps the stored text and skips
        // the rebuild. An empty string differs from null, so it is stored and counts as a filter,
        // which hides the header and placeholder rows.
        if (text.equals(filterText, true)) {
            return
        }

        filterText = text
        updateListState()
    }

    fun clearContextMenu() {
        // Restores the closed-menu state: no items, no target and position -1, matching the
        // initial value.
        contextMenuState.value = ContactsDlgContextMenuState(emptyList(), null, -1)
        // Stops the bus collector started by onUserLongClicked, so the closed menu is no longer
        // rebuilt.
        longPressJob?.cancel()
    }

    fun resetFilter() {
        // Going back to null, rather than to an empty string, brings the header rows, placeholders
        // and empty message back on the next build.
        filterText = null
        updateListState()
    }

    fun trackContextMenuShown() {
        // Records one analytics event with the long-press gesture on a contact card; the rest of
        // the view model does not depend on it.
        analyticsController.trackEvent(
            AnalyticsEvent2.create("control_interaction", "screen_name", "Contacts", "action_type", "display_context_menu")
                .addProperty("gesture", "long_press")
                .addProperty("screen_location", "contact_card")
        )
    }

    override fun onNotificationEvent(event: NotificationEvent?, behavior: Int) {
        when (behavior) {
            1 -> {
                // For behavior 1, the contact manager's new-request marker is reset.
                contactManager.resetNewContactRequests()
            }
            16 -> {
                Environment.seldezoClient()?.fastReconnectWindowEnd
            }
        }
    }

    private fun createPlaceholderItems(isLightTheme: Boolean, onPlaceholderAccountInviteClick: OnPlaceholderAccountInviteClick): List<ContactListItem> {
        val items = ArrayList<ContactListItem>()
        // The first contact is excluded from the count. numberOfEntries 0 adds all three
        // placeholders, 1 adds the second and third, 2 adds only the third, and any other value
        // adds none.
        val numberOfEntries = accounts.current.contactList.userCount - 1
        val teamMate0 = ContactListItem.createPlaceholderAccountItem(
            languageManager.optString("teammate_1"),
            languageManager.optString("invite_your_first_teammate"),
            isLightTheme,
            onPlaceholderAccountInviteClick,
            contactListItemDependencies
        )

        val teamMate1 = ContactListItem.createPlaceholderAccountItem(
            languageManager.optString("teammate_2"),
            languageManager.optString("invite_your_second_teammate"),
            isLightTheme,
            onPlaceholderAccountInviteClick,
            contactListItemDependencies
        )

        val teamMate2 = ContactListItem.createPlaceholderAccountItem(
            languageManager.optString("teammate_3"),
            languageManager.optString("invite_your_third_teammate"),
            isLightTheme,
            onPlaceholderAccountInviteClick,
            contactListItemDependencies
        )

        // For example, userCount 2 gives 1, so only the teammate 2 and teammate 3 rows are
        // returned.
        when (numberOfEntries) {
            0 -> {
                items.add(teamMate0)
                items.add(teamMate1)
                items.add(teamMate2)
            }
            1 -> {
                items.add(teamMate1)
                items.add(teamMate2)
            }
            2 -> {
                items.add(teamMate2)
            }
        }

        return items
    }

    /**
     * Called when a [ContactListItem] has been long-pressed. This sets the target item in [contextMenuState].
     *
     * @param item Long-pressed item
     * @param adapterPosition Position of the item in the list
     */
    fun onUserLongClicked(item: ContactListItem?, adapterPosition: Int) {
        // A null item is ignored, and the previous menu state stays as it was.
        if (item == null) {
            return
        }

        // The menu is shown at once for the pressed row, together with its adapter position.
        contextMenuState.value = ContactsDlgContextMenuState(buildContextMenuItems(item), item, adapterPosition)

        // Any earlier tracking job is cancelled first, so only one bus collector is live. After
        // that, every bus event, of any type, rebuilds the menu items for this row while keeping
        // its target and position.
        longPressJob?.cancel()
        longPressJob = viewModelScope.launch {
            pttBus.flow.collect {
                contextMenuState.value = contextMenuState.value.copy(buildContextMenuItems(item))
            }
        }
    }

    private fun buildContextMenuItems(item: ContactListItem): List<ContextMenuItemState> {
        val contact = item.contact
        val menuItems = mutableListOf<ContextMenuItemState>()

        // Request rows get only the request actions. Other rows get items only when their contact
        // is a User, and the list is empty otherwise.
        when {
            item is ContactRequestItem -> {
                addContactRequestMenuItems(menuItems, item)
            }
            contact is User -> {
                addUserMenuItems(menuItems, contact)
            }
        }

        return menuItems
    }

    private fun addUserMenuItems(menuItems: MutableList<ContextMenuItemState>, contact: User) {
        // The contact is looked up again in the current account's list. If it is not found, the
        // menu stays empty. Most checks use this found contact, while isChatbot, imageSupport and
        // the network-user deletion use the passed-in one.
        val existing = accounts.current.contactList.find(contact) ?: return
        menuItems.add(ContextMenuItemState.OpenTalk)

        // Call is offered only when video calls are enabled and CallCompatibility accepts the
        // contact for the current username.
        if (videoCallGate.isEnabled) {
            val compat = CallCompatibility.isCompatible(existing, accounts.current.username)
            if (compat) {
                menuItems.add(ContextMenuItemState.Call)
            }
        }

        addFavoriteMenuItem(existing, menuItems)
        val lockedContactActions = existing.restrictContactActions
        // The default-contact toggle is hidden when the tracker locks the default contact, or when
        // this contact restricts that action.
        if (!defaultContactTracker.defaultContactLocked &&
            !lockedContactActions.contains(ContactActions.DEFAULT_CONTACT)) {
            menuItems.add(
                when  {
                    existing.isDefaultContact -> ContextMenuItemState.ClearDefaultContact
                    else -> ContextMenuItemState.SetDefaultContact
                }
            )
        }

        // Echo contacts get no messaging or authorization items.
        if (!existing.isEcho) {
            if (existing.isAuthorized) {
                // History counts as storable when outgoing messages are not blocked and history
                // retention is not 0. This is required by the text, image and alert items below,
                // though alerts can also be enabled just by being online.
                val historyStorable = !messageEnvironmentProvider.get().blocksOutgoingMessage(false) &&
                        accounts.historyRetention.value != 0
                if (config.allowTextMessages.value) {
                    // Text is enabled unless the contact disabled it. It also needs either text
                    // support or no restriction on direct non-voice messages, plus storable
                    // history.
                    val enabled = !existing.hasDisabledTextMessages &&
                            (existing.supportsTextMessages || !existing.restrictContactActions.contains(ContactActions.DIRECT_NON_VOICE_MESSAGE)) &&
                            historyStorable
                    menuItems.add(ContextMenuItemState.SendText(enabled))
                }

                if (!contact.isChatbot) {
                    // Alerts need the config flag, need to be online or have storable history, and
                    // need no restriction on direct non-voice messages.
                    val enabled = config.allowAlertMessages.value &&
                            (signInManager.isOnline || historyStorable) &&
                            !existing.restrictContactActions.contains(ContactActions.DIRECT_NON_VOICE_MESSAGE)
                    menuItems.add(ContextMenuItemState.SendAlert(enabled))

                    if (config.allowImageMessages.value) {
                        menuItems.add(ContextMenuItemState.SendImage(contact.imageSupport != 1 && historyStorable))
                    }

                    // && binds tighter than ||, so disabled is (location disallowed, or (location
                    // unsupported and restricted), or offline), and then offlineLocations <= 0.
                    // For example, offline with offlineLocations 1 gives not disabled, so the item
                    // is enabled.
                    val disabled =
                        (!config.allowLocationMessages.value ||
                                !existing.getSupportsSendLocation(accounts.current.mesh)
                                && existing.restrictContactActions.contains(ContactActions.DIRECT_NON_VOICE_MESSAGE) ||
                                !signInManager.isOnline) &&
                                config.offlineLocations.value <= 0
                    menuItems.add(ContextMenuItemState.SendLocation(!disabled))
                }
            } else {
                // Unauthorized contacts get only a resend item, enabled when online and not
                // smart-pending.
                menuItems.add(ContextMenuItemState.ResendAuthRequest(signInManager.isOnline && !existing.isSmartPending))
            }
        }

        // A mute toggle is offered unless muting is disabled in config or locked for this contact.
        if (!config.disableContactMute.value && !lockedContactActions.contains(ContactActions.MUTE)) {
            menuItems.add(
                if (existing.muted) {
                    ContextMenuItemState.Unmute(existing)
                } else {
                    ContextMenuItemState.Mute(existing)
                }
            )
        }

        menuItems.add(ContextMenuItemState.ClearMissedMessages)

        // Deleting a contact is offered only on non-mesh accounts that allow adding contacts.
        if (!accounts.current.mesh && config.allowAddingContacts.value) {
            menuItems.add(ContextMenuItemState.DeleteContact)
        }

        if (shouldShowUserManagementUseCase.invoke()) {
            menuItems.add(ContextMenuItemState.DeleteNetworkUser(contact))
        }
    }

    private fun addContactRequestMenuItems(
        menuItems: MutableList<ContextMenuItemState>,
        item: ContactRequestItem
    ) {
        // If the row's notification is not a ContactRequestEvent, the cast yields null and no
        // request actions are added.
        val notification = item.notificationEvent as? ContactRequestEvent ?: return
        menuItems.add(ContextMenuItemState.AcceptContactRequest(notification))
        menuItems.add(ContextMenuItemState.DeclineContactRequest(notification))
        menuItems.add(ContextMenuItemState.BlockContact(notification))
    }

    private fun addFavoriteMenuItem(
        existing: Contact,
        menuItems: MutableList<ContextMenuItemState>
    ) {
        // Unfavorite or Favorite is chosen from the contact's current state, and both are enabled
        // only when online and the contact is not smart-pending.
        if (favorites.canFavorite(existing)) {
            val isFavorite = existing.isFavorite
            val enabled = signInManager.isOnline && !existing.isSmartPending
            menuItems.add(
                if (isFavorite) {
                    ContextMenuItemState.Unfavorite(enabled)
                } else {
                    ContextMenuItemState.Favorite(enabled)
                }
            )
        }
    }

    fun acceptContactRequest(state: ContextMenuItemState.AcceptContactRequest) {
        // Each client call is null-checked on its own, so when there is no client both calls are
        // skipped. The notification is handled after the contact is added.
        Environment.seldezoClient()?.addContactAsync(state.contactRequest.contact, true)
        Environment.seldezoClient()?.handleNotification(state.contactRequest)
    }

    fun declineContactRequest(state: ContextMenuItemState.DeclineContactRequest) {
        // Declines the request first, then hands the same notification to handleNotification.
        Environment.seldezoClient()?.declineContactRequest(state.contactRequest.contact)
        Environment.seldezoClient()?.handleNotification(state.contactRequest)
    }

    fun blockContact(state: ContextMenuItemState.BlockContact) {
        // Blocks the requesting contact first, then hands the same notification to
        // handleNotification.
        Environment.seldezoClient()?.blockContact(state.contactRequest.contact)
        Environment.seldezoClient()?.handleNotification(state.contactRequest)
    }

    fun deleteContact(contact: Contact) {
        // A contact without a name is ignored. Otherwise the use case gets a one-name list and
        // this view model's scope, and reports back through onDeleteResponse.
        val username = contact.name ?: return
        deleteNetworkUserUseCase(
            accounts.current,
            listOf(username),
            viewModelScope,
            ::onDeleteResponse
        )
    }

    private fun onDeleteResponse(response: DeleteUserResponse) {
    }

    companion object {
        /**
         * The debounce window, in milliseconds, that a list invalidation waits before rebuilding.
         */
        const val debounceMillis = 300.toLong()
    }

}
