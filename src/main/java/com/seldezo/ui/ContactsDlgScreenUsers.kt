/*
 * Renders the users tab of the contacts dialog from an activity-scoped ContactsDlgUsersViewModel
 * and sends user actions back to it. The init block wires list clicks and long clicks to the view
 * model, then collects its list, navigation and context-menu flows. Each list emission marks the
 * adapter stale and calls updateList. updateList applies the emission only while this screen is
 * current and visible, except for one pass while awaitingInitialLoad is set. Context-menu states
 * open, rebuild or drop a BottomSheetListDialog that is registered with the parent ContactsDlg,
 * and the add-user button is chosen from the view model's addButtonType.
 */
package com.seldezo.ui

import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInUiButton
import com.seldezo.plugins.PlugInUiTooltip
import com.seldezo.plugins.PluginRegistry
import com.seldezo.pttbus.PttBus
import com.seldezo.quickjoin.QuickJoinType
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.ui.linkinvitecoworkers.ShowShareLinkUiButton
import com.seldezo.ui.linkinvitecoworkers.domain.InviteLinkUseCase
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteScreenUseCase
import com.seldezo.ui.usermanagement.helper.DeleteNetworkUserDialogs
import com.seldezo.util.Runner
import dagger.Lazy
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class ContactsDlgScreenUsers(
    view: View,
    onSelectionChanged: () -> Unit,
    private val activity: MainActivity,
    private val parent: ContactsDlg,
    private val pluginRegistry: Lazy<PluginRegistry>,
    private val firebaseConfig: Lazy<FirebaseConfig>,
    private val displayNames: DisplayNames,
    private val accounts: Lazy<Accounts>,
    private val pttBus: PttBus,
    private val inviteLinkUseCase: InviteLinkUseCase,
    private val logger: Logger,
    private val config: Config,
    private val languageManager: Lazy<LanguageManager>,
    private val uiRunner: Lazy<Runner>,
    private val analytics: Lazy<AnalyticsController>,
    private val imageLoader: ImageLoader
) : ContactsDlgScreen(
    ContactsDlgScreen.Type.USERS,
    view,
    activity,
    languageManager.get(),
    onSelectionChanged,
) {

    /**
     * Set on every list-state emission and cleared inside updateList, so updateList does nothing
     * unless a newer state has arrived.
     */
    private var needsAdapterRebuild = false
    private var contextMenuDialog: BottomSheetListDialog? = null
    /**
     * Lets one updateList pass through while the screen is hidden or not current; refresh sets it
     * again.
     */
    private var awaitingInitialLoad = true

    /**
     * Scoped to the activity through ViewModelProvider, so every owner using the same activity
     * shares this instance and its flows.
     */
    private val viewModel = ViewModelProvider(activity)[ContactsDlgUsersViewModel::class.java]

    init {
        // The clicked row's id, narrowed to Int, is passed to UiHelper.getContactListItem to find
        // the item.
        listView?.setOnItemClickListener { parent, _, _, id ->
            viewModel.onUserClicked(UiHelper.getContactListItem(parent, id.toInt()))
        }

        listView?.setOnItemLongClickListener { parent, _, position, id ->
            viewModel.onUserLongClicked(UiHelper.getContactListItem(parent, id.toInt()), position)
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            true
        }

        CoroutineExtensions.launchCollection(activity, viewModel.getListStateFlow()) { listState ->
            needsAdapterRebuild = true
            updateList(listState)
        }

        CoroutineExtensions.launchCollection(activity, viewModel.getNavigationEvents()) { navigationEvent ->
            parent.handleNavigationEvent(navigationEvent)
        }

        CoroutineExtensions.launchCollection(activity, viewModel.getContextMenuStateFlow()) { contextMenuState ->
            showContextMenu(contextMenuState)
        }

        activity.lifecycleScope.launch {
            // The resumed collector starts each time the activity reaches RESUMED and is cancelled
            // when it drops below that state.
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                parent.resumedLifecycleCollector(this@ContactsDlgScreenUsers)
            }
        }

        activity.lifecycleScope.launch {
            // Runs for the whole activity lifecycleScope, not only while resumed.
            parent.visibleState.collect(parent.viewModelStateCollector(this@ContactsDlgScreenUsers))
        }
    }

    fun refresh() {
        // Arms the one-time bypass so the next updateList also runs when the screen is not yet
        // visible.
        awaitingInitialLoad = true
        viewModel.onShown()
        // Uses the flow's current value, but nothing changes unless an emission is still pending
        // in needsAdapterRebuild.
        updateList(viewModel.getListStateFlow().value)
    }

    override fun createFooterView(): View? = null

    override fun getFabIcon(): Drawable? = imageLoader.getDrawable("ic_add_users_lg", ImageType.WHITE)

    override fun getQuickJoinType(): QuickJoinType = QuickJoinType.CONTACTS

    override fun getBadgeState(): StateFlow<ContactsDlgScreenTabBadgeState?> {
        return viewModel.getTabBadgeStateFlow()
    }

    override fun getFooterText(): String? {
        return viewModel.createLanguageUsersState().title
    }

    override fun onInviteClicked() {
        viewModel.showInviteFriends()
    }

    override fun isSearchEnabled(): Boolean = true

    override fun createButton(): PlugInUiButton? {
        // A null addButtonType means the tab shows no add-user button.
        return when (viewModel.createLanguageUsersState().addButtonType) {
            ContactsDlgAddUserButtonType.CONSUMER -> PlugInAddUserButtonImpl(pttBus, config, languageManager.get())
            ContactsDlgAddUserButtonType.SELDEZO_WORK -> createAddUserShareButton()
            null -> null
        }
    }

    override fun createTooltip(): PlugInUiTooltip? = null

    private fun createAddUserShareButton(): PlugInUiButton? {
        val showShareUseCase = ShouldShowLinkInviteScreenUseCase(
            accounts = accounts.get(),
            firebaseConfig = firebaseConfig.get(),
            config = config
        )
        // The use case is invoked to decide on the link-share button; when it returns false, the
        // plugin registry's custom button is used, which may be null.
        return if (showShareUseCase()) {
            ShowShareLinkUiButton(
                shouldShowLinkInviteScreenUseCase = showShareUseCase,
                logger = logger,
                config = config,
                languageManager = languageManager.get(),
                uiRunner = uiRunner.get(),
                pttBus = pttBus,
                pluginRegistry = pluginRegistry.get(),
                analytics = analytics.get(),
                inviteLinkUseCase = inviteLinkUseCase,
                imageLoader = imageLoader
            )
        } else {
            pluginRegistry.get().getCustomAddUserButton()
        }
    }

    private fun updateList(listState: ContactsDlgListViewState) {
        if (!needsAdapterRebuild) return

        // For example, if a state arrives while another tab is current, it is shown only if
        // awaitingInitialLoad is still true; that flag is then cleared, so later hidden updates
        // wait.
        if (parent.currentScreen != this || !parent.visibleState.value) {
            // We are not ready to show the list. The list will be refreshed
            // when the screen becomes visible.
            if (awaitingInitialLoad) {
                // Unless the list is not loaded yet.
                awaitingInitialLoad = false
            } else {
                return
            }
        }

        // get or create the list adapter
        val currentAdapter = UiHelper.getListAdapter(listView)?.takeIf { !listState.shouldResetScroll() }
        val reuseAdapter = currentAdapter != null
        val adapter = currentAdapter ?: ListAdapter()
        // Cleared before the item comparison, so an identical state still counts as handled.
        needsAdapterRebuild = false

        // check if the items need to be updated
        val currentItems = adapter.getItems()
        val newItems = listState.getItemList()
        // Skips the update only when both the items and the empty-text visibility already match.
        if (isEmptyStateVisible() == listState.shouldShowEmptyText() && currentItems == newItems) {
            return
        }

        // update the list adapter
        adapter.setItems(newItems)

        // show list
        listView?.visibility = View.VISIBLE

        // show empty text
        setEmptyStateVisible(listState.shouldShowEmptyText())

        // save the scroll position
        val position: Parcelable?
        if (listState.shouldResetScroll()) {
            position = null
        } else {
            // The cheater selected position and id are set only around onSaveInstanceState, so the
            // saved state records the view model's selected position, and both are reset right
            // after.
            listView?.setCheaterSelectedItemPosition(listState.getSelectedPosition())
            listView?.setCheaterSelectedItemId(listState.getSelectedPosition().toLong())
            position = listView?.onSaveInstanceState()
            listView?.resetCheaterSelectedItemPosition()
            listView?.resetCheaterSelectedItemId()
        }

        // set new adapter
        if (!reuseAdapter) {
            // A new adapter must be attached, while a reused one only needs a change notification.
            listView?.adapter = adapter
        } else {
            adapter.notifyDataSetChanged()
        }

        // restore the scroll position
        if (position != null) {
            // Restored after the adapter change, so the saved position applies to the new items.
            listView?.onRestoreInstanceState(position)
        }

        // The list takes focus only if findEnabledItem reports an enabled row.
        listView?.isFocusable = adapter.findEnabledItem()

        updateFabExtension()

        callback?.invoke()

        if (viewModel.hasFilterContacts()) {
            addInviteHeader()
        } else {
            removeInviteHeader()
        }
    }

    private fun showContextMenu(state: ContactsDlgContextMenuState) {
        // If no dialog is showing and the state is the root menu, there is nothing to display, so
        // the stale reference is dropped.
        if ((contextMenuDialog?.isShowing() != true) && state.isRootMenu) {
            contextMenuDialog = null
            return
        }

        // If a dialog is already showing a submenu state, its items are rebuilt in place instead
        // of opening a new dialog.
        if ((contextMenuDialog?.isShowing() == true) && !state.isRootMenu) {
            contextMenuDialog?.rebuildItems()
            return
        }

        // The remaining cases (root state with a dialog showing, or submenu state with none) close
        // every parent dialog and build a new one.
        parent.closeDialogs()
        contextMenuDialog = null

        // With no parent item or contact, no dialog is created.
        val item = state.parentListItem ?: return
        val contact = item.contact ?: return

        val title = displayNames.getContactDisplayName(contact) ?: ""

        contextMenuDialog = BottomSheetListDialog(
            ctx = activity,
            lightTheme = activity.isLightTheme,
            languageManager = languageManager.get(),
            logger = logger,
            imageLoader = imageLoader,
        )

        contextMenuDialog?.also { dialog ->
            dialog.setTitle(title)
            // Items come from the flow's current value, not from the state parameter.
            dialog.setMenuItems(getContextMenuItems())

            // The icon is copied from the tile on screen at state.position; if that row has no
            // child view, the dialog has no icon.
            val view = UiHelper.getChildAtPosition(listView, state.position)
            if (view != null) {
                val image = item.findTileImageView(view)
                val bitmap = UiHelper.viewToBitmap(image)
                dialog.setIconBitmap(bitmap)
            }

            // Dismissing resets the view model's menu state and unregisters the dialog from the
            // parent.
            dialog.setOnDismiss {
                viewModel.clearContextMenu()
                parent.removeDialog(contextMenuDialog)
            }

            // Contact requests, blocking and deletion go to the view model or a confirmation; any
            // other item is handled by the activity using its id.
            dialog.setItemClickListener { clickedItem, _ ->
                when (clickedItem) {
                    is ContextMenuItemState.AcceptContactRequest -> {
                        viewModel.acceptContactRequest(clickedItem)
                    }
                    is ContextMenuItemState.DeclineContactRequest -> {
                        viewModel.declineContactRequest(clickedItem)
                    }
                    is ContextMenuItemState.BlockContact -> {
                        viewModel.blockContact(clickedItem)
                    }
                    is ContextMenuItemState.DeleteNetworkUser -> {
                        confirmDeleteNetworkUser(clickedItem)
                    }
                    else -> {
                        activity.handleContactMenu(contact, clickedItem.id, null, null)
                    }
                }
            }

            dialog.show()
            // Registered so that parent.closeDialogs can close it later.
            parent.addDialog(dialog)

            viewModel.trackContextMenuShown()
        }
    }

    private fun confirmDeleteNetworkUser(clickedItem: ContextMenuItemState.DeleteNetworkUser) {
        // Without a contact, no confirmation is shown.
        val contact = clickedItem.contact ?: return

        DeleteNetworkUserDialogs.showConfirmation(
            context = activity,
            languageManager = languageManager.get(),
            userName = contact.displayName,
            onDeleteUser = { viewModel.deleteContact(contact) },
            onCancel = ::doNothing
        )
    }

    private fun getContextMenuItems() = viewModel.getContextMenuStateFlow().value.getMenuItems()

    private fun doNothing() = Unit
}
