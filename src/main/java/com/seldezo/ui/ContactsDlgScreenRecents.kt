/*
 * Runs the Recents tab of the contacts dialog, showing state from ContactsDlgRecentsViewModel and
 * passing taps, long presses and context menu choices back to it. At construction it starts
 * collectors for the view model's context menu, list and navigation flows. It also ticks the view
 * model each time the activity resumes, and re-renders when the dialog's visibility changes. List
 * states all go through updateList, which applies one only when needsRefresh is set and either the
 * tab is on screen or the initial load is still pending. Context menu states become a bottom sheet
 * in showContextMenu, whose choices are dispatched by the companion object.
 */
package com.seldezo.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AdapterView
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.seldezo.R
import com.seldezo.analytics.ContactAnalyticsEventSource
import com.seldezo.call.CallSource
import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.Recent
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.plugins.PlugInUiTooltip
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.ui.usermanagement.helper.DeleteNetworkUserDialogs
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The screen type is fixed to RECENT, and container, languageManager and onSelectionChanged go to
 * ContactsDlgScreen; the other services feed menus, the add button and dialogs.
 */
abstract class ContactsDlgScreenRecents
(
    container: View,
    onSelectionChanged: () -> Unit,
    private val activity2: MainActivity,
    val contactsDlg: ContactsDlg,
    private val languageManager: LanguageManager,
    private val config: Config,
    private val pttBus: PttBus,
    private val signInManager: SignInManager,
    private val contactManager: ContactManager,
    private val displayNames: DisplayNames,
    private val logger: Logger,
    private val imageLoader: ImageLoader
) : ContactsDlgScreen(ContactsDlgScreen.Type.RECENT, container, activity2, languageManager, onSelectionChanged) {
    // Public alias of activity2; the resume ticker below reads the lifecycle through it.
    val activity: MainActivity
            get() = activity2

    // The provider is scoped to the activity, so the view model outlives this screen and is shared
    // with any other user of the same activity.
    private val viewModel = ViewModelProvider(activity2).get(ContactsDlgRecentsViewModel::class.java)
    // Set by every list state emission and cleared only once updateList passes its visibility
    // gate, so a held-back state is kept for a later call.
    private var needsRefresh = false
    // The bottom sheet built by showContextMenu, or null when none is tracked.
    private var menuDialog: BottomSheetListDialog? = null
    // While true, one update may be applied even if the tab is hidden or not current; only that
    // hidden-tab path clears it, and reload sets it again.
    private var awaitingInitialLoad = true

    init {
        // The row id, not the position, is used to look up the item.
        listView?.setOnItemClickListener { adapterView, view, position, id ->
            onItemClick(this, adapterView, view, position, id)
        }
        // Returning true consumes the long press, so no item click follows it.
        listView?.setOnItemLongClickListener { adapterView, view, position, id ->
            onItemLongClick(this, adapterView, view, position, id)
        }
        // Every menu state goes to showContextMenu, which decides whether to drop, rebuild or
        // recreate the sheet.
        CoroutineExtensions.launchCollection(activity2, viewModel.contextMenuState, object : FlowCollector<ContactsDlgContextMenuState> {
            override suspend fun emit(state: ContactsDlgContextMenuState) {
                showContextMenu(state)
            }
        })
        CoroutineExtensions.launchCollection(activity2, viewModel.listViewState, object : FlowCollector<ContactsDlgListViewState> {
            override suspend fun emit(state: ContactsDlgListViewState) {
                // The flag is raised first; if updateList then holds the state back, the
                // visibility collector below applies it later.
                needsRefresh = true
                updateList(state)
            }
        })
        CoroutineExtensions.launchCollection(activity2, viewModel.navigationEvents, object : FlowCollector<ContactsDlgNavigationEvent> {
            override suspend fun emit(event: ContactsDlgNavigationEvent) {
                contactsDlg.handleNavigationEvent(event)
            }
        })
        // onTick runs once each time the activity enters RESUMED; the block is cancelled when it
        // leaves that state.
        activity2.lifecycleScope.launch {
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.onTick()
            }
        }
        activity2.lifecycleScope.launch {
            // Each visibility value re-runs updateList with the latest list state, and a state
            // arriving while hidden shows once the tab becomes visible.
            contactsDlg.visibleState.collect {
                updateList(viewModel.listViewState.value)
            }
        }
    }

    // The helpers take the screen as an explicit argument instead of capturing it.
    private companion object {
        /**
         * Cancel callback for the delete-network-user confirmation.
         */
        private fun doNothing() = Unit

        private fun onItemClick(recents: ContactsDlgScreenRecents, parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            recents.viewModel.onRecentItemClick(UiHelper.getContactListItem(parent, id.toInt()))
        }

        private fun onItemLongClick(recents: ContactsDlgScreenRecents, parent: AdapterView<*>, view: View?, position: Int, id: Long): Boolean {
            recents.viewModel.onRecentItemLongClick(UiHelper.getContactListItem(parent, id.toInt()), position)
            return true
        }

        /**
         * Only LinearLayoutEx children count as rows when images are refreshed.
         */
        private fun isListChild(recents: ContactsDlgScreenRecents, child: View): Boolean {
            return child is LinearLayoutEx
        }

        /**
         * Runs after the confirmation is accepted and asks the view model to delete the network
         * user for item.
         */
        private fun removeRecent(recents: ContactsDlgScreenRecents, item: ContactListItem) {
            recents.viewModel.deleteNetworkUser(item)
        }

        /**
         * The three copy entries put r.text on the clipboard and toast menuItem.errorText if that
         * fails; they do nothing when the row carries no Recent.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun onContextMenuItemSelected
        (r: Recent?,
         recents: ContactsDlgScreenRecents,
         item: ContactListItem,
         contact: Contact,
         menuItem: ContextMenuItem,
         position: Int
        ) {
            when (menuItem) {
                ContextMenuItemState.CopyAlert -> {
                    if (r != null) {
                        val success = UiHelper.setClipboardText(recents.activity2.applicationContext, r.text)
                        if (!success) {
                            recents.activity2.showToast(menuItem.errorText)
                        }
                    }
                }
                ContextMenuItemState.CopyLocation -> {
                    if (r != null) {
                        val success = UiHelper.setClipboardText(recents.activity2.applicationContext, r.text)
                        if (!success) {
                            recents.activity2.showToast(menuItem.errorText)
                        }
                    }
                }
                ContextMenuItemState.CopyText -> {
                    if (r != null) {
                        val success = UiHelper.setClipboardText(recents.activity2.applicationContext, r.text)
                        if (!success) {
                            recents.activity2.showToast(menuItem.errorText)
                        }
                    }
                }
                // Removal goes straight to the view model with no confirmation, unlike
                // DeleteNetworkUser.
                ContextMenuItemState.DeleteRecent -> {
                    recents.viewModel.removeRecent(item)
                }
                ContextMenuItemState.ClearMissedMessages -> {
                    recents.activity2.handleContactMenu(contact, menuItem.id, null, null)
                }
                ContextMenuItemState.OpenLocation -> {
                    // r is passed even when null, for rows that are not RecentItem.
                    UiHelper.openPickMap(recents.activity2, contact, null, r, true)
                }
                is ContextMenuItemState.DeleteNetworkUser -> {
                    // Nothing is deleted until the user confirms; cancelling calls doNothing.
                    DeleteNetworkUserDialogs.showConfirmation(
                        recents.activity2,
                        recents.languageManager,
                        contact.displayName,
                        { removeRecent(recents, item) },
                        ::doNothing
                    )
                }
                else -> {
                    // Every other entry is handed to the activity tagged with CallSource.RECENTS.
                    recents.activity2.handleContactMenuWithSource(contact, menuItem.id, null, null, CallSource.RECENTS)
                }
            }
        }

        /**
         * Runs on sheet dismissal, clearing the view model's menu state and undoing the addDialog
         * registration made in showContextMenu.
         */
        private fun onContextMenuClosed(current: ContactsDlgScreenRecents) {
            current.viewModel.clearContextMenu()
            current.contactsDlg.removeDialog(current.menuDialog)
        }
    }

    private fun getContextMenuItems(): List<ContextMenuItemState> = viewModel.contextMenuState.value.getMenuItems()

    // Each visible row's picture is handed to the view model cache, keyed by the view's imageId.
    private fun refreshVisibleImages() {
        val items = listView?.children?.filter { isListChild(this, it) } ?: sequenceOf()
        for (item in items) {
            val imageView: HistoryImageView? = item.findViewById(R.id.picture)
            if (imageView != null) {
                viewModel.cachePicture(imageView.imageId, imageView.acquireImage(false))
            }
        }
    }

    // Example: a root state arriving while the sheet is showing matches neither early return, so
    // all dialogs are closed and, with no parentListItem, nothing new is built.
    private fun showContextMenu(state: ContactsDlgContextMenuState) {
        val dialog = menuDialog
        // Nothing is showing and nothing should be shown
        if ((dialog == null || !dialog.isShowing) && state.isRootMenu) {
            menuDialog = null
            return
        }

        // Rebuild the menu page
        if ((dialog != null) && dialog.isShowing && !state.isRootMenu) {
            dialog.rebuildItems()
            return
        }

        // Create a new menu page
        contactsDlg.closeDialogs()
        menuDialog = null

        // Without a parent item or contact nothing is shown, and menuDialog is already null.
        val listItem = state.parentListItem ?: return
        val contact = listItem.contact ?: return
        val recent = (listItem as? RecentItem)?.recent

        val title = displayNames.getContactDisplayNameSafe(contact)
        menuDialog = BottomSheetListDialog(activity2, activity2.isLightTheme, languageManager, logger, imageLoader)
        menuDialog!!.setTitle(title)
        menuDialog?.setMenuItems(getContextMenuItems())

        // The icon is copied from the row at state.position; if that row has no child view, the
        // sheet gets no icon.
        val childItem = UiHelper.getChildAtPosition(listView, state.position)
        childItem?.let { view ->
            val image = listItem.findTileImageView(view)
            val imageBitmap = UiHelper.viewToBitmap(image)
            menuDialog?.setIconBitmap(imageBitmap)
        }
        menuDialog?.setOnDismiss { onContextMenuClosed(this) }
        menuDialog?.setItemClickListener { item, position ->
            onContextMenuItemSelected(recent, this, listItem, contact, item, position)
        }
        menuDialog?.show()
        // Registering lets contactsDlg.closeDialogs close this sheet later.
        contactsDlg.addDialog(menuDialog)
    }

    // Re-arms the initial-load gate, but updateList still skips the current state unless
    // needsRefresh is set.
    fun reload() {
        awaitingInitialLoad = true
        viewModel.onTick()
        updateList(viewModel.listViewState.value)
    }

    // Recomputed from the view model on every call.
    override fun getFooterText(): String =
        viewModel.updateRecentsViewState().title

    override fun getQuickJoinType(): QuickJoinType =
        QuickJoinType.RECENTS_EMPTY_STATE

    override fun isSearchEnabled(): Boolean = true

    override fun getBadgeState(): StateFlow<ContactsDlgScreenTabBadgeState> =
            viewModel.tabBadgeState

    override fun onInviteClicked() {
        viewModel.inviteUsers()
    }

    override fun getFabIcon(): Drawable? =
        imageLoader.getDrawable("ic_new_adhoc_lg", ImageType.WHITE)

    // A button is built only when the view state allows it; otherwise null is returned.
    override fun createButton(): PlugInUiButton? {
        val state = viewModel.updateRecentsViewState()
        if (state.showAddButton) {
            return PlugInAddAdhocButtonImpl(
                ContactAnalyticsEventSource.RECENTS,
                languageManager,
                config,
                pttBus,
                signInManager,
                contactManager
            )
        }
        return null
    }

    override fun createFooterView(): View? {
        return null
    }

    override fun createTooltip(): PlugInUiTooltip? {
        return null
    }

    // Example: with the tab hidden and awaitingInitialLoad false, the call returns with
    // needsRefresh still true, so the visibility collector applies this state later.
    private fun updateList(listState: ContactsDlgListViewState) {
        if (!needsRefresh) {
            return
        }

        if (contactsDlg.currentScreen != this || !contactsDlg.visibleState.value) {
            // While the Recents tab is not shown, only the initial load
            // goes through; later updates wait for the tab to be shown.
            if (!awaitingInitialLoad) {
                return
            }
            awaitingInitialLoad = false
        }

        var listAdapter: ListAdapter? = UiHelper.getListAdapter(listView)
        // A fresh adapter is used when none exists or the state asks for a scroll reset; setting
        // it on the list starts it at the top.
        val createAdapter = (listAdapter == null) || listState.shouldResetScroll()
        if (createAdapter) {
            listAdapter = ListAdapter()
        }
        needsRefresh = false
        val items = listAdapter?.getItems()
        val newItems = listState.getItemList()
        val currentShowFooter = isEmptyStateVisible()
        val newShowFooter = listState.shouldShowEmptyText()
        // Identical items and footer visibility skip the redraw; needsRefresh is already cleared
        // by then.
        if ((items == newItems) && (currentShowFooter == newShowFooter)) {
            return
        }
        listAdapter?.setItems(newItems)
        listView?.visibility = View.VISIBLE
        setEmptyStateVisible(newShowFooter)
        // The selected position is briefly set so the saved list state carries it, then reset;
        // that state is restored after the data change to keep the scroll place.
        val p = if (listState.shouldResetScroll()) null else {
            val list = listView
            list?.setCheaterSelectedItemPosition(listState.getSelectedPosition())
            list?.setCheaterSelectedItemId(listState.getSelectedPosition().toLong())
            val p = list?.onSaveInstanceState()
            list?.resetCheaterSelectedItemPosition()
            list?.resetCheaterSelectedItemId()
            p
        }
        if (createAdapter) {
            listView?.adapter = listAdapter
        } else {
            listAdapter?.notifyDataSetChanged()
        }
        if (p != null) {
            listView?.onRestoreInstanceState(p)
        }
        // The list takes focus only if the adapter has some enabled item.
        listView?.isFocusable = listAdapter?.findEnabledItem() ?: false
        refreshVisibleImages()
        // The base class callback runs after each applied update, before the invite header and
        // button are refreshed.
        callback?.invoke()

        if (viewModel.isTrialInviteVisible()) {
            addInviteHeader()
        } else {
            removeInviteHeader()
        }
        bindButton()
    }
}
