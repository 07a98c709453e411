/*
 * Drives the channels tab of the contacts dialog, turning state flows from an activity-scoped view
 * model into list adapter updates and a bottom-sheet context menu. Each list emission sets a
 * rebuild flag and goes through applyListState. That call is run again on every resume and on
 * every change of the dialog's visibility, so an update skipped while hidden is applied later.
 * Clicks and long presses go to the view model, which answers through the navigation and
 * context-menu flows. The tab's button, tooltip, footer text and badge are read from the view
 * model on demand.
 */
package com.seldezo.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.plugins.PlugInUiTooltip
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.channelmanagement.CreateChannelUiButton
import com.seldezo.ui.channelmanagement.CreateChannelUiTooltip
import com.seldezo.ui.extensions.launchCollection
import dagger.Lazy
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

abstract class ContactsDlgScreenChannels(
    view: View,
    onSelectionChanged: () -> Unit,
    private val activity: MainActivity,
    private val contactsDlg: ContactsDlg,
    private val pttBus: PttBus,
    private val config: Config,
    private val displayNames: DisplayNames,
    private val accounts: Lazy<Accounts>,
    private val languageManager: LanguageManager,
    private val logger: Logger,
    private val imageLoader: ImageLoader
) : ContactsDlgScreen(
    Type.CHANNELS,
    view,
    activity,
    languageManager,
    onSelectionChanged
) {

    /**
     * Keyed on the activity, so this view model is shared with anything else that asks the same
     * activity for it.
     */
    private val viewModel = ViewModelProvider(activity)[ContactsDlgChannelsViewModel::class.java]
    /**
     * A getter, so each read returns the menu items of the current context-menu state, not a
     * cached list.
     */
    private val contextMenuItems get() = viewModel.contextMenuFlow.value.getMenuItems()
    private var contextMenuDialog: BottomSheetListDialog? = null
    /**
     * Set by each list emission and cleared only once applyListState gets past its visibility
     * check; while it is true, later triggers retry with the latest list value.
     */
    private var needsRebuild = false
    /**
     * Lets one list state through while this screen is hidden or not current; refresh sets it
     * again.
     */
    private var initialLoad = true

    init {
        listView?.onItemClickListener = AdapterView.OnItemClickListener { parent, _, _, id ->
            viewModel.onChannelClicked(UiHelper.getContactListItem(parent, id.toInt()))
        }

        listView?.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, _, position, id ->
            viewModel.openContextMenu(UiHelper.getContactListItem(parent, id.toInt()), position)
            // Returning true consumes the long press.
            true
        }

        activity.launchCollection(viewModel.listFlow) { state ->
            needsRebuild = true
            applyListState(state)
        }

        activity.launchCollection(viewModel.navigationFlow) { event ->
            contactsDlg.handleNavigationEvent(event)
        }

        activity.launchCollection(viewModel.contextMenuFlow) { contextMenuState ->
            showContextMenu(contextMenuState)
        }

        activity.lifecycleScope.launch {
            // repeatOnLifecycle runs the block each time the activity reaches RESUMED, so a list
            // held back while paused is applied then.
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                applyListState(viewModel.listFlow.value)
            }
        }

        activity.lifecycleScope.launch {
            // Each visibility emission retries a pending list, which covers an update skipped
            // while the dialog was hidden.
            contactsDlg.visibleState.collect {
                applyListState(viewModel.listFlow.value)
            }
        }
    }

    /**
     * Re-arms the hidden-screen pass, but it only takes effect if a list emission is still
     * pending, because needsRebuild is not set here.
     */
    fun refresh() {
        initialLoad = true
        viewModel.clearNewIncomingChannels()
        applyListState(viewModel.listFlow.value)
    }

    override fun createFooterView(): View? = null

    override fun createTooltip(): PlugInUiTooltip? {
        return if (viewModel.shouldShowCreationTooltip()) {
            CreateChannelUiTooltip(pttBus, config, accounts, languageManager) {
                viewModel.markCreationInteracted()
            }
        } else {
            null
        }
    }

    override fun getFabIcon(): Drawable? =
        imageLoader.getDrawable("ic_add_channel_lg", ImageType.WHITE)

    override fun getQuickJoinType(): QuickJoinType = QuickJoinType.CHANNELS

    override fun getBadgeState(): StateFlow<ContactsDlgScreenTabBadgeState> = viewModel.tabBadgeFlow

    override fun getFooterText() = viewModel.refreshChannelsState().title

    /**
     * The create-channel button wins when creation is allowed; otherwise the add button appears
     * only if the refresh state asks for it.
     */
    override fun createButton(): PlugInUiButton? {
        return if (viewModel.canCreateChannel()) {
            CreateChannelUiButton(pttBus, config) {
                viewModel.markCreationInteracted()
                activity.startCreateChannel()
            }
        } else if (viewModel.refreshChannelsState().showAddButton) {
            PlugInAddChannelButtonImpl(pttBus, config, languageManager)
        } else {
            null
        }
    }

    override fun isSearchEnabled() = true

    private fun showContextMenu(state: ContactsDlgContextMenuState) {
        // With a dialog open and a submenu state, items are rebuilt in place. With an open dialog
        // and a root state, or no dialog and a submenu state, the dialog is rebuilt. With no
        // dialog and a root state, the reference is just dropped.
        if (contextMenuDialog?.isShowing == true || !state.isRootMenu) {
            if (contextMenuDialog?.isShowing == true && !state.isRootMenu) {
                contextMenuDialog?.rebuildItems()
                return
            }
            contactsDlg.closeDialogs()
            contextMenuDialog = null
            // If the state has no item or contact, the menu stays closed after the reset above.
            val item = state.parentListItem ?: return
            val contact = item.contact ?: return
            val contactDisplayName = displayNames.getContactDisplayNameSafe(contact)
            contextMenuDialog = BottomSheetListDialog(
                activity,
                activity.isLightTheme,
                activity._locale!!,
                logger,
                imageLoader
            ).apply {
                setTitle(contactDisplayName)
            }
            contextMenuDialog?.setMenuItems(contextMenuItems)
            // The header icon is copied from the row's tile and is skipped when no child view is
            // found at that position.
            val contactView = UiHelper.getChildAtPosition(listView, state.position)
            if (contactView != null) {
                contextMenuDialog?.setIconBitmap(UiHelper.viewToBitmap(item.findTileImageView(contactView)))
            }
            // Dismissal resets the view model's menu state and unregisters the dialog from
            // contactsDlg.
            contextMenuDialog?.setOnDismiss {
                viewModel.resetContextMenu()
                contactsDlg.removeDialog(contextMenuDialog)
            }
            contextMenuDialog?.setItemClickListener { menuItem, _ ->
                when (menuItem) {
                    is ContextMenuItemState.AcceptChannelInvitation -> viewModel.acceptChannelInvitation(menuItem)
                    is ContextMenuItemState.DeclineChannelInvitation -> viewModel.declineChannelInvitation(menuItem)
                    else -> activity.handleContactMenu(contact, menuItem.id, null, null)
                }
            }
            contextMenuDialog?.show()
            // Registered so that contactsDlg.closeDialogs can close it on a later rebuild.
            contactsDlg.addDialog(contextMenuDialog)
        } else {
            contextMenuDialog = null
            return
        }
    }

    private fun applyListState(listState: ContactsDlgListViewState) {
        // Nothing has been emitted since the last applied state.
        if (!needsRebuild) return
        // While the screen is hidden, only the first load after a refresh is applied
        if (contactsDlg.currentScreen != this || !contactsDlg.visibleState.value) {
            if (initialLoad) {
                initialLoad = false
            } else {
                return
            }
        }
        val resetAdapter: Boolean
        var adapter: ListAdapter? = UiHelper.getListAdapter(listView)
        // A fresh adapter is made when none is attached or the state asks for a scroll reset.
        if (adapter == null || listState.shouldResetScroll()) {
            adapter = ListAdapter()
            resetAdapter = true
        } else {
            resetAdapter = false
        }
        // Cleared only here, after the visibility check, so a skipped state stays pending.
        needsRebuild = false
        val items = adapter.getItems()
        val list = listState.getItemList()
        val emptyStateVisible = isEmptyStateVisible
        val showEmptyText = listState.shouldShowEmptyText()
        // Skips the redraw when the items match and the empty state is already correct. For
        // example, an equal list with the empty text showing but showEmptyText false still
        // applies.
        if (items != list || (emptyStateVisible != showEmptyText)) {
            adapter.setItems(list)
            listView?.visibility = View.VISIBLE
            setEmptyStateVisible(showEmptyText)
            var state: android.os.Parcelable? = null
            // Saved state is captured with the selected position from the list state set, and then
            // the override is reset. Restoring it after the data change keeps that position.
            if (!listState.shouldResetScroll()) {
                listView?.setCheaterSelectedItemPosition(listState.getSelectedPosition())
                listView?.setCheaterSelectedItemId(listState.getSelectedPosition().toLong())
                state = listView?.onSaveInstanceState()
                listView?.resetCheaterSelectedItemPosition()
                listView?.resetCheaterSelectedItemId()
            }
            if (resetAdapter) {
                listView?.adapter = adapter
            } else {
                adapter.notifyDataSetChanged()
            }
            if (state != null) {
                listView?.onRestoreInstanceState(state)
            }
            // The list is focusable only when the adapter reports an enabled item.
            listView?.isFocusable = adapter.findEnabledItem()
            updateFabExtension()
            callback?.invoke()
        }
    }
}
