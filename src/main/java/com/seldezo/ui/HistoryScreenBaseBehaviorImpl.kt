/*
 * Runs the views of a chat-history screen for a history view model. onCreate binds the views once:
 * the list, texting bar, playback toolbar, pinned-message header and missed/new-message chips. It
 * then collects the view model's state flows, and each emission re-runs the matching update
 * method. onListStateChanged is the main path: it gives new rows to the list adapter, keeps or
 * restores the scroll position, decides whether to follow the bottom, and shows either the list or
 * an empty/availability panel. Lifecycle calls (onShow, onHide, setActive, onContactChanged,
 * onDestroy) start and stop the keyboard listener, gate updates on isScreenActive and drop view
 * references, so every update tolerates null views.
 */
package com.seldezo.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.client.history.HistoryItemImage
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.client.history.HistoryItemLocation
import com.seldezo.client.history.HistoryItemPin
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.config.ConfigEntryObserver
import com.seldezo.contacts.Channel
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.core.links.DynamicLinkHandler
import com.seldezo.di.ForegroundScope
import com.seldezo.history.DetailsDlgHistoryBottomBarState
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistoryPlayerSpeed
import com.seldezo.localization.LanguageManager
import com.seldezo.pin.PinnedStoredData
import com.seldezo.platform.SystemInformation
import com.seldezo.platform.Utils
import com.seldezo.platform.history.HistoryPlayerAccessibilityDelegate
import com.seldezo.platform.history.HistoryRetentionIntegration
import com.seldezo.plugins.dispatch.DispatchChannel
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.ui.dispatch.DispatchCallHistoryActivity
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.ui.history.EditMode
import com.seldezo.ui.history.HistoryIndicatorView
import com.seldezo.ui.history.HistoryListAvailabilityInfoViewModel
import com.seldezo.ui.history.HistoryListItemAiSummary
import com.seldezo.ui.history.HistoryListItemButtonType
import com.seldezo.ui.history.HistoryListItemCallStatus
import com.seldezo.ui.history.HistoryListItemContactSelectionEvents
import com.seldezo.ui.history.HistoryListItemEvents
import com.seldezo.ui.history.HistoryListItemPinStatus
import com.seldezo.ui.history.HistoryListItemTask
import com.seldezo.ui.history.HistoryListItemTruncation
import com.seldezo.ui.history.HistoryObservableListItem
import com.seldezo.ui.history.pinnedmessages.PinnedMessagesHeader
import com.seldezo.ui.settings.history.SettingsHistoryActivity
import com.seldezo.util.Runner
import com.seldezo.util.StringUtils
import com.seldezo.util.TextWatcherAdapter
import com.seldezo.util.ThemeHelper
import com.seldezo.util.TimeHelper
import dagger.Lazy
import java.text.NumberFormat
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Built by injection. The injected context must be a SeldezoActivity, because activity is cast
 * from it during construction. screen and viewModel are lateinit, so they must be assigned before
 * onCreate or any other member that reads them.
 */
class HistoryScreenBaseBehaviorImpl @Inject constructor(
    val context: Context,
    private val dynamicLinkHandler: DynamicLinkHandler,
    private val uiManager: UiManager,
    private val textResolver: ViewStateTextResolver,
    private val config: Config,
    private val accounts: Accounts,
    private val historyRetentionIntegration: HistoryRetentionIntegration,
    private val displayNames: DisplayNames,
    private val contactListItemDependencies: ContactListItemDependencies,
    private val permissionsProvider: Lazy<Permissions>,
    @ForegroundScope private val uiRunner: Runner,
    private val languageManager: LanguageManager,
    private val logger: Logger,
    private val imageLoader: ImageLoader
) : HistoryScreenBaseBehavior {

    /**
     * Both distances count adapter rows. With 50 rows, the list follows new items only while the
     * last visible position is 48 or 49 (above 50 minus 3). Older items are requested once the
     * first visible position is 5 or less.
     */
    companion object {
        // How close to the end the list has to be for new items to scroll it to the bottom
        private const val SCROLL_TO_BOTTOM_DISTANCE = 3

        // How close to the top the list has to be to request older items
        private const val LOAD_MORE_DISTANCE = 5
    }

    /**
     * Set from outside before use; supplies the contact, shown/standalone flags, the header and
     * dialog registration.
     */
    override lateinit var screen: DetailsDlgScreen
    /**
     * Set from outside before onCreate; its state flows drive almost every update here.
     */
    override lateinit var viewModel: HistoryViewModel

    /**
     * Throws ClassCastException if the context is not a SeldezoActivity.
     */
    override val activity: SeldezoActivity = context as SeldezoActivity

    /**
     * Draws a floating date header for the list; onMissedMessagesCountChanged turns it off while
     * the missed-messages chip is showing.
     */
    private var stickyHeaderLayout: StickyHeaderLayout<HistoryListItemGroup>? = null
    private var pinnedMessagesView: ComposeView? = null
    private var pinnedMessagesDivider: View? = null

    /**
     * The history list. Several places convert between adapter indices and list child indices by
     * adding or subtracting headerViewsCount.
     */
    private var listView: ListViewEx? = null
    private var textingEditText: TextingEditText? = null
    private var textingBottomEdge: View? = null
    private var historyBottomEdge: View? = null
    private var leftActionButton: ImageButtonEx? = null

    private var sendButton: ImageButtonEx? = null
    private var pttButton: RoundButton? = null
    private var pttButtonGuide: View? = null
    private var loadingView: ProgressBar? = null
    private var emptyLayout: LinearLayout? = null
    private var emptyTitle: TextView? = null
    private var emptyDescription: TextView? = null
    private var emptyLink: TextView? = null
    private var playButton: ImageButtonEx? = null
    private var pauseButton: ImageButtonEx? = null
    private var stopButton: ImageButtonEx? = null
    private var previousButton: ImageButtonEx? = null
    private var nextButton: ImageButtonEx? = null
    private var speedButton: ImageButtonEx? = null
    private var editButton: View? = null
    private var deleteButton: Button? = null
    private var cancelButton: Button? = null
    private var toolbar: SlidingFrameLayout? = null
    private var seekBar: SeekBar? = null
    private var seekBarText: TextView? = null

    /**
     * The progress dialog opened by the latest non-null progress emission; any emission dismisses
     * it first.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * The bottom sheet currently open, either the send menu or an item context menu;
     * showContextMenu checks it to reuse or replace the sheet.
     */
    private var contextMenuDialog: BottomSheetListDialog? = null
    private var missedMessagesIndicator: HistoryIndicatorView? = null
    private var newMessagesIndicator: HistoryIndicatorView? = null
    private var textingFab: ExtendedFloatingActionButton? = null
    private var textingBackground: View? = null
    private var textingSeparator: View? = null

    /**
     * Written only by setActive. onListStateChanged returns early while it is false, and
     * updateControls and the push-to-talk animation also require it.
     */
    private var isScreenActive: Boolean = false

    /**
     * Created once in onCreate and attached to each seek bar handed over through onSeekBarBound.
     */
    private var seekBarListener: SeekBar.OnSeekBarChangeListener? = null
    /**
     * Reset to false on every ACTION_DOWN in the seek-bar touch listener. onStopTrackingTouch
     * reports onSeekFinished only while it is false, and the touch listener returns it for most
     * events.
     */
    private var seekGestureHandled: Boolean = false
    /**
     * Set when an adapter update changes the row count, so the first onScroll after the swap
     * neither recomputes isScrolledToBottom nor calls loadMore.
     */
    private var ignoreNextScroll: Boolean = false
    /**
     * Rebuilt from availabilityInfo.linkType on each list-state change; null hides the empty-state
     * link.
     */
    private var linkListener: Clickify.Span.OnClickListener? = null
    private var isTextPending: Boolean = false
    /**
     * Kept current by the keyboard listener; together with editor focus it decides whether the
     * screen header is hidden.
     */
    private var isKeyboardOpen: Boolean = false
    /**
     * The registered global-layout listener, kept so stopKeyboardListener can remove that same
     * instance.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Set on contact change so that the first non-empty list jumps to the bottom whatever the
     * scroll position; cleared once a non-empty item list arrives.
     */
    private var scrollToBottomOnLoad: Boolean = false
    /**
     * Works out the empty, truncated and link state of the list from each list update. Its
     * listener rebuilds the list so those texts and headers refresh.
     */
    private val availabilityInfo = HistoryListAvailabilityInfoViewModel(languageManager, uiRunner)
    /**
     * The truncation header view. It is reused through getView and added to the list only when no
     * header was present.
     */
    private var truncationHeader: View? = null
    /**
     * Changing either entry can change isPinnedMessagesEnabled. onCreate adds the observer to each
     * entry and onDestroy removes it.
     */
    private val observedConfigEntries: List<ConfigEntry<out Any>> = listOf(config.pinnedMessagesEnabled, accounts.historyRetention)
    /**
     * Any change to an observed entry re-applies the pinned-messages contact and visibility.
     */
    private val pinnedMessagesObserver = object : ConfigEntryObserver {
        override fun onConfigEntryChanged(changedEntry: ConfigEntry<out Any>) {
            updatePinnedMessagesEnabled()
        }
    }

    /**
     * The setter rebuilds the bottom bar. When false, the text input and texting fab stay hidden
     * even if the state says texting is shown.
     */
    override var isSoftKeysAvailable: Boolean = true
        set(value) {
            field = value
            updateBottomBar()
        }

    /**
     * True when the last visible row is the last row. onScroll updates it, except on a scroll
     * marked by ignoreNextScroll.
     */
    override var isScrolledToBottom: Boolean = true
        private set

    override var contactSelectionEvents: HistoryListItemContactSelectionEvents? = null
    /**
     * When true, both bottom-edge spacers are hidden, whatever the bottom-bar state.
     */
    private var hidePlaceholders: Boolean = false

    /**
     * Taken from the activity's ViewModelProvider, so every caller in the same activity that asks
     * for this class gets the same instance.
     */
    override val pinnedMessagesViewModel: PinnedMessagesViewModel =
        ViewModelProvider(activity).get(PinnedMessagesViewModel::class.java)

    /**
     * Activity-scoped like the pinned-messages view model; tracks seen state and the missed/new
     * counters that drive the chips.
     */
    override val messageIndicatorsViewModel: HistoryMessageIndicatorsViewModel =
        ViewModelProvider(activity).get(HistoryMessageIndicatorsViewModel::class.java)

    /**
     * Each tap advances the header to the next pin and reports the tap. If that message is among
     * the loaded rows, the list scrolls to it and the method stops. Otherwise the view model is
     * asked to load it by uumid, unless there is no usable uumid.
     */
    private fun onPinnedMessagesClicked() {
        pinnedMessagesViewModel.selectNextPinnedMessage()
        val currentItem = pinnedMessagesViewModel.getSelectedHistoryItem()
        val uumid: String? = currentItem?.uumid
        currentItem?.let { item ->
            pinnedMessagesViewModel.onPinClickedFromTopBar(item)
        }
        // A null uumid or a missing item both become -1, so only a loaded row takes the scroll
        // path.
        val idx = uumid?.let { viewModel.findItem(it) }
            ?.first
            ?: -1
        if (idx >= 0) {
            scrollToItem(idx)
            return
        }
        // Nothing can be loaded without an id, so a null or blank uumid ends the tap here.
        if (uumid.isNullOrBlank()) {
            return
        }

        viewModel.loadItem(uumid = uumid)
    }

    /**
     * Only a standalone screen supplies its own title; an embedded one returns null.
     */
    override val title: String?
        get() {
            return if (screen.isStandalone) {
                viewModel.title
            }
            else {
                null
            }
        }

    override val pushToTalkButton: RoundButton?
        get() = pttButton

    override val isEditMode: Boolean
        get() {
            return viewModel.isEditMode
        }

    override val isStandalone: Boolean
        get() = screen.isStandalone

    /**
     * Row selection is available exactly while the view model is in edit mode.
     */
    override fun isSelectionEnabled(): Boolean = isEditMode

    override fun getSeekbarState(): DetailsDlgHistorySeekbarState = viewModel.currentSeekbarState

    /**
     * Detects the soft keyboard by comparing the root view height with the visible window frame; a
     * gap over 100 dp counts as open. Any earlier listener is removed first, so at most one is
     * registered. Nothing is registered when there is no content view.
     */
    private fun startKeyboardListener() {
        stopKeyboardListener()
        val container = getContentView() ?: return

        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private var isOpen = false
            private val thresholdDp = 100
            // The threshold is converted to pixels once per listener. At density 2.0, 100 dp is
            // 200 px, so a 1920 px root with a 1500 px visible frame (a 420 px gap) reads as open.
            private val threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp.toFloat(), activity.resources.displayMetrics).roundToInt()
            private val rec = Rect()

            override fun onGlobalLayout() {
                container.getWindowVisibleDisplayFrame(rec)
                val isVisible = container.rootView.height - rec.height() > threshold
                // Only changes of state (closed to open or open to closed) reach
                // onKeyboardToggled; repeated layouts in the same state are ignored.
                if (isVisible == isOpen) {
                    return
                }

                isOpen = isVisible
                onKeyboardToggled(isVisible)
            }
        }

        keyboardListener = listener
        container.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * A negative playing index means nothing is playing, so nothing scrolls; otherwise it scrolls
     * to the playing index plus one.
     */
    private fun scrollToPlayingItem() {
        val position = viewModel.playerState.value.playingIndex
        if (position >= 0) {
            listView?.quickScroll(position + 1)
        }
    }

    private fun sendAlert() {
        activity.sendAlert(screen.contact)
    }

    private fun sendLocation() {
        activity.sendLocation(screen.contact)
    }

    /**
     * Updates in two steps. First it resets the highlight flag on the background state of the
     * selected pin (true) and of the previously selected one (false). Then, after a post so
     * visible positions reflect the current layout, it repaints only those of the two rows that
     * are on screen.
     */
    private fun updatePinnedHighlight() {
        val selectedMessageUUMID = pinnedMessagesViewModel.getSelectedUumidFlow().value
        val quotedMessageUUMID = pinnedMessagesViewModel.getLastSelectedUumidFlow().value

        val selectedMessageInfo = selectedMessageUUMID?.let { viewModel.findItem(it) }
        val quotedMessageInfo = quotedMessageUUMID?.let { viewModel.findItem(it) }

        selectedMessageInfo?.second?.backgroundState?.resetHighlight(true)
        quotedMessageInfo?.second?.backgroundState?.resetHighlight(false)

        val list = listView
        list?.post {
            val firstVisiblePosition = list.firstVisiblePosition
            val lastVisiblePosition = list.lastVisiblePosition
            val quotedIndex = quotedMessageInfo?.first ?: -1
            val selectedIndex = selectedMessageInfo?.first ?: -1
            if (quotedIndex >= 0 && firstVisiblePosition <= quotedIndex && quotedIndex <= lastVisiblePosition) {
                // The child index is headerViewsCount plus the offset from the first visible
                // position. With 1 header, first visible 10 and item 12, child 3 is repainted.
                val child = list.getChildAt(list.headerViewsCount + (quotedIndex - firstVisiblePosition))
                if (child != null && quotedMessageInfo != null) {
                    quotedMessageInfo.second?.updateBackgroundState(child)
                }
            }
            if (selectedIndex >= 0 && firstVisiblePosition <= selectedIndex && selectedIndex <= lastVisiblePosition) {
                val child = list.getChildAt(list.headerViewsCount + (selectedIndex - firstVisiblePosition))
                if (child != null && selectedMessageInfo != null) {
                    selectedMessageInfo.second?.updateBackgroundState(child)
                }
            }
        }
    }

    /**
     * The header shows only when the feature is enabled and there is at least one pin. The divider
     * also stays visible on every non-standalone screen.
     */
    private fun updatePinnedMessagesVisibility() {
        val isPinnedMessagesShown = isPinnedMessagesEnabled() && pinnedMessagesViewModel.getDisplayItemsFlow().value.isNotEmpty()
        pinnedMessagesView?.isVisible = isPinnedMessagesShown
        pinnedMessagesDivider?.isVisible = isPinnedMessagesShown || !screen.isStandalone
    }

    /**
     * Asks before deleting the whole history of the current contact, and does nothing without one.
     * A channel and a user get different message texts. The contact's display name replaces
     * %name%, styled as a link to match the theme. deleteAll runs only after the positive button.
     */
    private fun showDeleteAllWarning() {
        val contact = screen.contact ?: return
        val dialog = object : PopupDialog(true, true, true) {}
        val resId = if (contact is Channel) {
            "delete_contact_history_channel"
        } else {
            "delete_contact_history_user"
        }
        val styleResId = if (activity.isDarkTheme) {
            R.style.TextStyle_White_Link
        } else {
            R.style.TextStyle_Black_Link
        }
        val text = CoreUiHelper.buildSpannedString(activity, languageManager.optString(resId), "%name%", displayNames.getContactDisplayNameSafe(contact), styleResId)

        dialog.setIcon(activity.warningIcon)
        dialog.setMessage(text)
        // The created dialog is registered with the screen before its buttons are set up and it is
        // shown.
        screen.addDialog(dialog.create(activity, languageManager.optString("delete_contact_history_title"), null))
        dialog.setupButtonPositive(languageManager.optString("button_yes"), null) { _, _ ->
            dialog.dismiss()
            viewModel.deleteAll()
        }
        dialog.setupButtonNegative(languageManager.optString("button_no"), null) { _, _ ->
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Marks messages after the last visible row as seen, then posts a selection at list.count (one
     * past the last row index) so it runs after pending layout.
     */
    private fun onNewMessagesIndicatorClicked() {
        dismissNewMessagesIndicator()
        val list = listView
        list?.post { list.setSelection(list.count) }
    }

    /**
     * Marks messages before the first visible row as seen and takes the first of them. A loaded
     * one is scrolled to after a post; one that is not loaded is requested from the view model. If
     * nothing is returned, the tap does nothing.
     */
    private fun onMissedMessagesIndicatorClicked() {
        val messageId = messageIndicatorsViewModel.markBeforeFirstVisibleAsSeen()?.id ?: return
        val position = viewModel.findItemPosition(messageId)
        if (position >= 0) {
            listView?.post { listView?.quickScroll(position) }
        }
        else {
            viewModel.loadItem(messageId)
        }
    }

    /**
     * Builds the send menu from whichever of image, location and alert the bottom-bar state shows,
     * always in that order. Dismissing it tells the view model and unregisters it from the screen.
     * It is stored in contextMenuDialog so showContextMenu can see it.
     */
    private fun showSendMenu() {
        val state = viewModel.bottomBarState.value
        val menuItems = mutableListOf<ContextMenuItem>()

        if (state.imageButtonViewState.show) {
            menuItems.add(SendTextingMenuItem.Image)
        }
        if (state.locationButtonState.show) {
            menuItems.add(SendTextingMenuItem.Location)
        }
        if (state.alertButtonViewState.show) {
            menuItems.add(SendTextingMenuItem.Alert)
        }

        val dialog = BottomSheetListDialog(activity, activity.isDarkTheme, languageManager, logger, imageLoader)

        dialog.setMenuItems(menuItems)
        dialog.setOnDismiss {
            viewModel.onContextMenuDismissed()
            screen.removeDialog(dialog)
        }
        dialog.setItemClickListener { item, _ ->
            when (item) {
                is SendTextingMenuItem.Alert -> sendAlert()
                is SendTextingMenuItem.Location -> sendLocation()
                is SendTextingMenuItem.Image -> pickImage()
                else -> {}
            }
        }

        screen.addDialog(dialog)

        dialog.show()
        contextMenuDialog = dialog
    }

    /**
     * Returns at once when nothing is registered, so onHide, onDestroy and startKeyboardListener
     * can all call it.
     */
    private fun stopKeyboardListener() {
        if (keyboardListener == null) {
            return
        }

        // The listener is removed from the current content view. If that view is null, the
        // reference is still dropped.
        getContentView()?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardListener)
        keyboardListener = null
    }

    /**
     * The seek bar's tag holds the item it was bound for. When the state's messageId differs, or
     * no bar is bound, the rows are redrawn instead of writing state into a bar that belongs to
     * another row. Visibility and progress are written only when they differ from what the bar
     * already shows.
     */
    private fun updateSeekbar() {
        val state = viewModel.seekbarState.value
        if (state.messageId != (seekBar?.tag as? HistoryItemImpl)?.id) {
            listView?.invalidateViews()
            return
        }

        seekBar?.let { view ->
            val shouldShow = state.visible
            if (view.visibility != View.VISIBLE && shouldShow) {
                view.visibility = View.VISIBLE
            }
            else if (view.visibility != View.GONE && !shouldShow) {
                view.visibility = View.GONE
            }
        }

        if (seekBar?.progress != state.progress) {
            seekBar?.progress = state.progress
        }
        seekBarText?.text = state.text
        seekBarText?.isSelected = state.selected

        // Each update installs a new accessibility delegate built from the view model's current
        // actions.
        seekBar?.accessibilityDelegate = HistoryPlayerAccessibilityDelegate(viewModel.accessibilityActions)
    }

    /**
     * The separator depends on whether edit mode is active. The scroll position is saved before
     * and restored after the divider change, so the list stays where it was.
     */
    private fun updateListSeparator() {
        val separator = uiManager.getListViewSeparator(true, true, viewModel.controlsState.value.editMode != EditMode.NONE)

        listView?.let {
            it.saveScrollPos()
            it.divider = separator
            it.dividerHeight = uiManager.listViewSeparatorHeight
            it.restoreScrollPos()
        }
    }

    /**
     * Runs on the main dispatcher, so the view work happens on the UI thread whichever thread
     * delivers the config change. When disabled, the contact is cleared so no pins are loaded. The
     * adapter is notified so rows redraw their pin state.
     */
    private fun updatePinnedMessagesEnabled() {
        CoroutineScope(Dispatchers.Main).launch {
            if (isPinnedMessagesEnabled()) {
                pinnedMessagesViewModel.setCurrentContact(screen.contact)
            }
            else {
                pinnedMessagesViewModel.setCurrentContact(null)
            }

            updatePinnedMessagesVisibility()
            UiHelper.getListAdapter(listView)?.notifyDataSetChanged()
        }
    }

    /**
     * Mirrors playerState onto the toolbar: visibility of play, stop and pause, enabled flags, and
     * content descriptions from the state's localization.
     */
    private fun updatePlayerButtons() {
        val state = viewModel.playerState.value

        playButton?.let { view ->
            val show = state.playVisible
            if (view.visibility != View.VISIBLE && show) {
                view.visibility = View.VISIBLE
            }
            else if (view.visibility != View.GONE && !show) {
                view.visibility = View.GONE
            }
        }
        playButton?.isEnabled = state.playEnabled

        stopButton?.let { view ->
            val show = state.stopVisible
            if (view.visibility != View.VISIBLE && show) {
                view.visibility = View.VISIBLE
            }
            else if (view.visibility != View.GONE && !show) {
                view.visibility = View.GONE
            }
        }

        pauseButton?.let { view ->
            val show = state.pauseVisible
            if (view.visibility != View.VISIBLE && show) {
                view.visibility = View.VISIBLE
            }
            else if (view.visibility != View.GONE && !show) {
                view.visibility = View.GONE
            }
        }
        pauseButton?.isEnabled = state.pauseEnabled

        previousButton?.isEnabled = state.previousEnabled

        nextButton?.isEnabled = state.nextEnabled

        val contentDescription = state.localization
        playButton?.contentDescription = contentDescription.playContentDescription
        stopButton?.contentDescription = contentDescription.stopContentDescription
        pauseButton?.contentDescription = contentDescription.pauseContentDescription
        previousButton?.contentDescription = contentDescription.previousContentDescription
        nextButton?.contentDescription = contentDescription.nextContentDescription
    }

    private fun updatePlayer() {
        updatePlayerButtons()
        updateSeekbar()
    }

    /**
     * Animation runs only while the screen is both shown and active.
     */
    private fun updatePttButtonAnimation() {
        pushToTalkButton?.setAnimationEnabled(screen.isShown && isScreenActive)
    }

    /**
     * 1.25 and 1.5 have their own icons; every other speed uses ic_speed_1.
     */
    private fun updateSpeedButton() {
        val speed = viewModel.playerState.value.speed
        val src = when (speed) {
            HistoryPlayerSpeed.SPEED_1_25 -> "ic_speed_2"
            HistoryPlayerSpeed.SPEED_1_5 -> "ic_speed_3"
            else -> "ic_speed_1"
        }
        imageLoader.setDrawable(speedButton, src)
    }

    /**
     * The header hides when the keyboard is open while the editor has focus, or when fab mode is
     * on and the screen is active (&& binds before ||). Title, toolbar and controls are refreshed
     * afterwards.
     */
    private fun updateHeaderState() {
        screen.setHeaderHidden(isKeyboardOpen && textingEditText?.hasFocus() == true || viewModel.isTextingFabEnabled && isScreenActive)
        (activity as? TitleTracker)?.updateTitle()
        activity.refreshToolbar()
        updateControls()
    }

    /**
     * Focus and the keyboard are requested only for an editor that exists and is visible.
     */
    override fun focusTextingEditText() {
        val editText = textingEditText

        if (editText != null && editText.isVisible) {
            SoftKeyboard.focusAndShowKeyboard(editText)
        }
    }

    override fun onStop() {
        viewModel.onStop()
    }

    /**
     * The view model is told first. Then list rows are recycled and the toolbar size events and
     * list recycler listener are detached before the references are dropped. Last, the keyboard
     * listener, availability listener and config observers are removed so no callback reaches this
     * instance after destruction.
     */
    override fun onDestroy() {
        viewModel.onDestroy()

        ContactListItem.recycleList(listView)
        toolbar?.setSizeEvents(null)

        toolbar = null

        listView?.setRecyclerListener(null)
        listView = null

        textingEditText = null
        leftActionButton = null
        sendButton = null
        pttButton = null
        pttButtonGuide = null
        loadingView = null

        emptyLayout = null
        emptyTitle = null
        emptyDescription = null
        emptyLink = null
        seekBar = null
        seekBarText = null

        deleteButton = null
        cancelButton = null
        editButton = null
        playButton = null
        pauseButton = null
        stopButton = null
        previousButton = null
        nextButton = null

        linkListener = null

        pinnedMessagesView = null
        pinnedMessagesDivider = null

        stopKeyboardListener()
        availabilityInfo.setListener(null)
        observedConfigEntries.forEach {
            it.deleteObserver(pinnedMessagesObserver)
        }
    }

    /**
     * Only toolbar resizes matter, since the delete and cancel labels may need to be dropped to
     * fit the new width.
     */
    override fun onFrameLayoutExSizeEventsSizeChanged(view: FrameLayoutEx?, w: Int, h: Int) {
        if (view == toolbar) {
            updateToolbarLabels(viewModel.controlsState.value)
        }
    }

    /**
     * Clearing focus triggers the editor's focus listener, which hides the keyboard.
     */
    override fun onPause() {
        textingEditText?.clearFocus()
    }

    override fun onResume() {
        viewModel.onResume()
    }

    /**
     * Does nothing unless the list is bound and the screen is active and shown. A standalone
     * screen hides the toolbar. Otherwise it applies toolbar and edit-button visibility, delete
     * enablement and labels, then pushes checked and edit state to every row, then slides the
     * toolbar panels.
     */
    override fun updateControls() {
        val list = listView
        if (list != null && isScreenActive && screen.isShown) {
            updatePinnedMessagesVisibility()
            if (screen.isStandalone) {
                toolbar?.visibility = View.GONE
            }
            else {
                val state = viewModel.controlsState.value

                toolbar?.let { view ->
                    val show = state.showControls
                    if (view.visibility != View.VISIBLE && show) {
                        view.visibility = View.VISIBLE
                    }
                    else if (view.visibility != View.GONE && !show) {
                        view.visibility = View.GONE
                    }
                }

                editButton?.let { view ->
                    val show = state.showStartDelete
                    if (view.visibility != View.VISIBLE && show) {
                        view.visibility = View.VISIBLE
                    }
                    else if (view.visibility != View.GONE && !show) {
                        view.visibility = View.GONE
                    }
                }
                editButton?.isEnabled = state.enableStartDelete

                deleteButton?.isEnabled = viewModel.controlsState.value.enableFinishDelete

                updateToolbarLabels(viewModel.controlsState.value)

                // Show selections
                val adapter = UiHelper.getListAdapter(list)
                val editMode = state.editMode
                if (adapter != null) {
                    val firstVisibleItem = list.firstVisiblePosition
                    val cnt = adapter.count
                    // Loops over every adapter item, not only the visible ones. For off-screen
                    // rows getChildAt returns null, so the item gets its state without a view.
                    for (i in 0 until cnt) {
                        val listItem = adapter.getItem(i) as? HistoryListItem ?: continue

                        val child = list.getChildAt(list.headerViewsCount + (i - firstVisibleItem))

                        listItem.setChecked(listItem.isChecked, child)
                        listItem.applyEditMode(editMode, child, false)
                    }
                }

                // Panels
                if (editMode == EditMode.NONE) {
                    // Child 1 of the toolbar is the panel shown outside edit mode and child 2 the
                    // one shown in it. The old panel slides out first and the new one slides in
                    // from its completion callback.
                    toolbar?.animateChild(2, false, SlidingFrameLayout.Side.LEFT) {
                        toolbar?.animateChild(1, true, SlidingFrameLayout.Side.LEFT)
                    }
                }
                else {
                    toolbar?.animateChild(1, false, SlidingFrameLayout.Side.LEFT) {
                        toolbar?.animateChild(2, true, SlidingFrameLayout.Side.LEFT)
                    }
                }
            }
        }
    }

    /**
     * Focuses the list when it has rows. Otherwise, in fab mode, focuses the texting fab if it is
     * visible. Returns false when nothing took focus.
     */
    override fun requestListFocus(): Boolean {
        val adapter = UiHelper.getListAdapter(listView)
        if (adapter != null && adapter.count > 0) {
            return listView?.requestFocus() ?: false
        }
        if (viewModel.isTextingFabEnabled) {
            val fab = textingFab
            if (fab != null && fab.visibility == View.VISIBLE) {
                textingFab?.let { return it.requestFocus() }
            }
        }
        return false
    }

    override fun onStart() {
        viewModel.onStart()
    }

    /**
     * Returns the first child of android.R.id.content, which is the root of the activity's own
     * layout.
     */
    private fun getContentView(): View? {
        val view = activity.findViewById<View>(android.R.id.content)
        return (view as ViewGroup).getChildAt(0)
    }

    /**
     * True only for a dispatch channel where the user is the dispatcher and no unread messages are
     * counted.
     */
    override fun shouldShowDispatchControls(): Boolean {
        val channel = screen.contact as? DispatchChannel ?: return false
        return channel.dispatchInfo?.dispatcher == true && !hasUnreadMessages()
    }

    private fun hasUnreadMessages(): Boolean {
        return messageIndicatorsViewModel.counterFlow.value.total > 0
    }

    /**
     * The two spacers exclude each other. textingBottomEdge shows when any bottom-bar control is
     * shown, and historyBottomEdge when none is. hidePlaceholders hides both. With texting hidden
     * but PTT shown, the texting edge is visible and the history edge gone.
     */
    private fun updateBottomEdges() {
        val state = viewModel.bottomBarState.value

        val textMessagingViewShown = state.textMessagingViewState.shown && isSoftKeysAvailable
        val pttButtonShown = state.shouldShowPttButton
        val alertButtonShown = state.leftActionButtonState.show
        val bottomEdgeShown = textMessagingViewShown || pttButtonShown || alertButtonShown

        textingBottomEdge?.let { view ->
            val hidden = hidePlaceholders || !bottomEdgeShown
            if (view.visibility != View.GONE && hidden) {
                view.visibility = View.GONE
            }
            else if (view.visibility != View.VISIBLE && !hidden) {
                view.visibility = View.VISIBLE
            }
        }

        historyBottomEdge?.let { view ->
            val hidden = hidePlaceholders || bottomEdgeShown
            if (view.visibility != View.GONE && hidden) {
                view.visibility = View.GONE
            }
            else if (view.visibility != View.VISIBLE && !hidden) {
                view.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Applies the base overscroll from the UI manager, then refreshes the separator, which depends
     * on the edit mode.
     */
    private fun updateListOverscroll() {
        listView?.setBaseBottomOverscroll(uiManager.listViewOverscroll)

        updateListSeparator()
    }

    override fun clearTextingFocus() {
        textingEditText?.clearFocus()
    }

    /**
     * The view model is told first, then the header state is applied and keyboard detection
     * starts.
     */
    override fun onShow() {
        viewModel.onShow()
        updateHeaderState()
        startKeyboardListener()
    }

    /**
     * Passes the current state to the view model, then reads bottomBarState again rather than
     * reuse that value. In fab mode with texting collapsed, only the fab (when texting is shown
     * and soft keys exist) and the history edge remain. Otherwise the full texting bar is laid out
     * from the state.
     */
    override fun updateBottomBar() {
        viewModel.updateBottomBar(viewModel.bottomBarState.value)

        val state = viewModel.bottomBarState.value
        val edit = viewModel.isTextingFabEnabled

        if (edit && !viewModel.textingExpanded.value) {
            textingEditText?.visibility = View.GONE
            sendButton?.visibility = View.GONE
            leftActionButton?.visibility = View.GONE

            textingBackground?.visibility = View.GONE
            textingSeparator?.visibility = View.GONE

            pushToTalkButton?.visibility = View.GONE
            pttButtonGuide?.visibility = View.GONE

            textingFab?.visibility = if (state.textMessagingViewState.shown && isSoftKeysAvailable) View.VISIBLE else View.GONE

            textingBottomEdge?.visibility = View.GONE

            historyBottomEdge?.let { view ->
                if (view.visibility != View.GONE && hidePlaceholders) {
                    view.visibility = View.GONE
                }
                else if (view.visibility != View.VISIBLE && !hidePlaceholders) {
                    view.visibility = View.VISIBLE
                }
            }
        }
        else {
            textingFab?.visibility = View.GONE

            val textingShown = state.textMessagingViewState.shown && isSoftKeysAvailable
            // PTT is also hidden while fab mode is on, which covers the expanded fab layout that
            // reaches this branch.
            val pttShown = state.shouldShowPttButton && !viewModel.isTextingFabEnabled
            val leftButtonShown = state.leftActionButtonState.show

            val bottomEdgeVisible = textingShown || pttShown || leftButtonShown

            textingBackground?.visibility = if (bottomEdgeVisible) View.VISIBLE else View.GONE
            textingSeparator?.visibility = if (bottomEdgeVisible) View.VISIBLE else View.GONE

            if (textingShown) {
                textingEditText?.visibility = View.VISIBLE
            }
            else {
                // When other bar controls show, the editor becomes INVISIBLE rather than GONE, so
                // it keeps its space in the row.
                textingEditText?.visibility = if (bottomEdgeVisible) View.INVISIBLE else View.GONE
            }

            sendButton?.let { view ->
                val visible = state.sendTextButtonViewState.show

                if (view.visibility != View.VISIBLE && visible) {
                    view.visibility = View.VISIBLE
                }
                else if (view.visibility != View.GONE && !visible) {
                    view.visibility = View.GONE
                }
            }

            pushToTalkButton?.let { view ->
                if (view.visibility != View.VISIBLE && pttShown) {
                    view.visibility = View.VISIBLE
                }
                else if (view.visibility != View.GONE && !pttShown) {
                    view.visibility = View.GONE
                }
            }
            pttButtonGuide?.let { view ->
                if (view.visibility != View.VISIBLE && pttShown) {
                    view.visibility = View.VISIBLE
                }
                else if (view.visibility != View.GONE && !pttShown) {
                    view.visibility = View.GONE
                }
            }

            sendButton?.isEnabled = state.sendTextButtonViewState.enable

            updateLeftAction(state)

            updateBottomEdges()

            imageLoader.setDrawable(
                    sendButton,
                    "ic_send",
                    if (state.sendTextButtonViewState.enable) {
                        ImageType.BLUE
                    }
                    else {
                        ImageType.DEFAULT
                    })
            // 255 is fully opaque; disabled buttons take their alpha from the theme attribute.
            sendButton?.setNormalImageAlpha(if (state.sendTextButtonViewState.enable) 255 else CoreUiHelper.resolveColorAttr(activity, com.seldezo.core.R.attr.icPrimaryDisabledStateAlpha))

            // setText runs only when the text differs. Writing equal text would still fire the
            // text watcher, send it to viewModel.setText and move the cursor.
            if (state.textMessagingViewState.text != textingEditText?.text?.toString()) {
                textingEditText?.setText(state.textMessagingViewState.text)
            }
            textingEditText?.hint = state.textMessagingViewState.hint
            textingEditText?.isFocusable = state.textMessagingViewState.enabled
            // A disabled editor stays clickable when there is an error string, so its click
            // handler in onCreate can show that error as a toast.
            textingEditText?.isLongClickable = state.textMessagingViewState.enabled || StringUtils.isNullOrEmpty(state.textMessagingViewState.errorString).not()
            textingEditText?.isClickable = state.textMessagingViewState.enabled || StringUtils.isNullOrEmpty(state.textMessagingViewState.errorString).not()
            textingEditText?.isFocusableInTouchMode = state.textMessagingViewState.enabled
            textingEditText?.imeOptions = 524288
            // Contacts that support text messages get text mode; all others get alert mode.
            textingEditText?.setMode(if (screen.contact?.supportsTextMessages == true) {
                TextingEditText.Mode.TEXT
            }
            else {
                TextingEditText.Mode.ALERT
            })
        }
    }

    /**
     * Only the spacers depend on this flag, so only updateBottomEdges is re-run.
     */
    override fun setPlaceholdersHidden(hidePlaceholders: Boolean) {
        this.hidePlaceholders = hidePlaceholders
        updateBottomEdges()
    }

    private fun onLocationClicked(view: View) {
        SoftKeyboard.hide(view)
        sendLocation()
    }

    private fun dismissMissedMessagesIndicator() {
        messageIndicatorsViewModel.markBeforeFirstVisibleAsSeen()
    }

    private fun onImageClicked(view: View) {
        SoftKeyboard.hide(view)
        pickImage()
    }

    /**
     * A long press picks with BROWSE_AND_EXTERNAL_CAMERA instead of the default CAMERA type, and
     * returns true to consume the press.
     */
    private fun onImageLongClicked(view: View): Boolean {
        SoftKeyboard.hide(view)
        pickImage(ImagePickType.BROWSE_AND_EXTERNAL_CAMERA)
        return true
    }

    private fun onLeftActionClicked(view: View) {
        SoftKeyboard.hide(view)
        showSendMenu()
    }

    // Hands the images of the visible rows to the view model
    private fun reportVisibleImages() {
        // Walks the on-screen child rows. The adapter item is taken at first visible position plus
        // i, and the row view at headerViewsCount plus i. Non-image rows, rows without a picture
        // view and pictures with an empty imageId are skipped. Each remaining image is acquired
        // and reported with its id.
        val list = listView ?: return
        val adapter = UiHelper.getListAdapter(list) ?: return
        val firstVisibleItem = list.firstVisiblePosition
        val visibleItems = list.childCount

        for (i in 0 until visibleItems) {
            val loopItem = adapter.getItem(i + firstVisibleItem) as? HistoryListItem ?: continue
            loopItem.historyItem as? HistoryItemImage ?: continue
            val rowView = list.getChildAt(list.headerViewsCount + i) ?: continue
            val picture = rowView.findViewById<HistoryImageView>(R.id.picture) ?: continue
            val imageId = picture.imageId

            if (Utils.isEmpty(imageId)) {
                continue
            }
            val image = picture.acquireImage(true)

            viewModel.onImageVisible(imageId!!, image)
        }
    }

    /**
     * The button animation is re-evaluated after each PTT state change.
     */
    override fun onPttStateChanged(value: Boolean) {
        viewModel.onPttStateChanged(value)
        updatePttButtonAnimation()
    }

    private fun dismissNewMessagesIndicator() {
        messageIndicatorsViewModel.markAfterLastVisibleAsSeen()
    }

    /**
     * Enabling applies at once; disabling applies only after the user confirms in the dialog.
     */
    override fun setTranslationsEnabled(enable: Boolean) {
        if (enable) {
            viewModel.setTranslationsEnabled(true)
            return
        }

        // Show a confirmation if the users tries to disable translations.
        val dialog = PopupDialog(true, true, true)

        dialog.setMessage(languageManager.optString("translations_switch_message"))
        screen.addDialog(dialog.create(activity, languageManager.optString("translations_switch_title"), null))
        dialog.setupButtonPositive(languageManager.optString("translations_switch_disable"), null) { _, _ ->
            dialog.dismiss()
            viewModel.setTranslationsEnabled(false)
        }
        dialog.setupButtonNegative(languageManager.optString("button_cancel"), null) { _, _ ->
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Clears pending text and the editor. Any throwable from setText is caught so the rest of the
     * hide steps still run. Keyboard state is reset, detection stops and the header is shown
     * again.
     */
    override fun onHide() {
        viewModel.onHide()
        isTextPending = false

        try {
            textingEditText?.setText("")
        }
        catch (e: Throwable) {
        }

        isKeyboardOpen = false
        stopKeyboardListener()

        screen.setHeaderHidden(false)
    }

    /**
     * Ignored while the screen is hidden. Becoming active refreshes the view model, and the bottom
     * bar is rebuilt whenever a contact is set.
     */
    override fun onStatusChanged(active: Boolean) {
        if (screen.isShown) {
            if (active) {
                viewModel.refresh()
            }

            if (screen.contact != null) {
                updateBottomBar()
            }
        }
    }

    /**
     * The bound seek bar belonged to the old contact's rows, so it is dropped. The next non-empty
     * load jumps to the bottom. All three view models get the new contact; the pinned one gets
     * null while the feature is off.
     */
    override fun onContactChanged() {
        scrollToBottomOnLoad = true
        seekBar = null
        seekBarText = null

        viewModel.setContact(screen.contact)
        messageIndicatorsViewModel.setContact(screen.contact)

        pinnedMessagesViewModel.setCurrentContact(if (isPinnedMessagesEnabled()) screen.contact else null)
    }

    /**
     * Needs both the config flag and a non-zero history retention; a retention of 0 turns pins off
     * even when the flag is set.
     */
    override fun isPinnedMessagesEnabled(): Boolean {
        return config.pinnedMessagesEnabled.value && accounts.historyRetention.value.toInt() != 0
    }

    /**
     * pos is an adapter position from the disabled-items click listener. Only pin-status rows that
     * carry pinned data open the pinned message.
     */
    private fun onPinStatusItemClicked(pos: Int) {
        val adapter = UiHelper.getListAdapter(listView) ?: return
        val statusItem = adapter.getItem(pos) as? HistoryListItemPinStatus ?: return
        val pinnedData = statusItem.item.pinnedData ?: return
        showPinnedMessage(pinnedData)
    }

    /**
     * Finds all views, then throws if a required control is missing (the speed button, fab,
     * indicators and pinned views are optional). Next it wires listeners and runs the first
     * updates. The flow collectors start last, so their first emissions find the views bound.
     */
    override fun onCreate(view: View, restore: Bundle?) {
        val layout = view.findViewById<StickyHeaderLayout<HistoryListItemGroup>>(R.id.sticky_header_layout)
        stickyHeaderLayout = layout
        // Positions given here include list headers, so headerViewsCount is subtracted to get the
        // adapter index. Group rows are the sticky positions.
        layout?.headerIdentifier = (object : StickyHeaderLayout.HeaderIdentifier<HistoryListItemGroup> {
            override fun isStickyPosition(position: Int): Boolean {
                val adapter = UiHelper.getListAdapter(listView) ?: return false
                val index = position - (listView?.headerViewsCount ?: 0)
                if (index >= 0 && index < adapter.count) {
                    return adapter.getItem(index) is HistoryListItemGroup
                }
                return false
            }

            // A group row supplies its own timestamp. The listed message-like rows have their
            // system timestamp converted to local time. Other row types, and timestamps of 0 or
            // less, give no header. With 1 header, position 3 reads adapter index 2.
            override fun getHeaderItem(position: Int): HistoryListItemGroup? {
                val adapter = UiHelper.getListAdapter(listView) ?: return null
                val index = position - (listView?.headerViewsCount ?: 0)
                if (index >= 0 && index < adapter.count) {
                    val item = adapter.getItem(index)
                    val time = if (item is HistoryListItemGroup) {
                        item.timestamp
                    }
                    else {
                        if (item !is HistoryListItem && item !is HistoryListItemPinStatus &&
                                item !is HistoryListItemCallStatus && item !is HistoryListItemTask &&
                                item !is HistoryListItemAiSummary && item !is HistoryListItemLoadingOffline) {
                            return null
                        }
                        val timestamp = (item as HistoryListItemBase).timestamp
                        if (timestamp <= 0L) {
                            return null
                        }
                        TimeHelper.systemTimeToLocalTime(context, timestamp)
                    }
                    return viewModel.createGroupHeader(time)
                }
                return null
            }
        })
        stickyHeaderLayout?.headerViewHolder = HistoryListItemGroup.ViewHolder(context, languageManager, 3.0f)
        stickyHeaderLayout?.headerClickListener = { group ->
            viewModel.onGroupHeaderClicked(group?.timestamp ?: -1L, group?.separatorText)
        }
        pinnedMessagesView = view.findViewById(R.id.historyPinnedMessagesComposeView)
        pinnedMessagesDivider = view.findViewById(R.id.historyPinnedMessagesBottomDivider)
        // The composable collects the pins and the highlighted uumid, so it recomposes when either
        // changes; visibility is recomputed on each composition.
        pinnedMessagesView?.setContent {
            val pinnedMessages by pinnedMessagesViewModel.getDisplayItemsFlow().collectAsState()
            val highlightedUumid by pinnedMessagesViewModel.getSelectedUumidFlow().collectAsState()
            val model = pinnedMessagesViewModel
            PinnedMessagesHeader(pinnedMessages, !ThemeHelper.isLightTheme(activity), highlightedUumid, ::onPinnedMessagesClicked, model::getImageBitmap)
            updatePinnedMessagesVisibility()
        }
        listView = view.findViewById(R.id.details_history_list)
        textingEditText = view.findViewById(R.id.textingEditText)
        textingBottomEdge = view.findViewById(R.id.textingBottomEdge)
        historyBottomEdge = view.findViewById(R.id.historyBottomEdge)
        leftActionButton = view.findViewById(R.id.textingLeftActionButton)
        sendButton = view.findViewById(R.id.textingSendButton)
        pttButton = view.findViewById(R.id.textingPttButton)
        pttButtonGuide = view.findViewById(R.id.textingPttButtonGuide)
        loadingView = view.findViewById(R.id.details_history_loading)
        val emptyView = view.findViewById<LinearLayout>(R.id.details_history_empty_layout)
        emptyLayout = emptyView
        emptyTitle = emptyView?.findViewById(R.id.details_history_empty)
        emptyDescription = emptyLayout?.findViewById(R.id.details_history_empty_description)
        emptyLink = emptyLayout?.findViewById(R.id.details_history_empty_link)
        playButton = view.findViewById(R.id.details_history_play)
        pauseButton = view.findViewById(R.id.details_history_pause)
        stopButton = view.findViewById(R.id.details_history_stop)
        previousButton = view.findViewById(R.id.details_history_previous)
        nextButton = view.findViewById(R.id.details_history_next)
        speedButton = view.findViewById(R.id.details_history_speed)
        deleteButton = view.findViewById(R.id.details_history_button_delete)
        cancelButton = view.findViewById(R.id.details_history_button_delete_cancel)
        editButton = view.findViewById(R.id.details_history_edit)
        toolbar = view.findViewById(R.id.details_history_toolbar)
        newMessagesIndicator = view.findViewById(R.id.details_history_new_missed_messages_chip)
        missedMessagesIndicator = view.findViewById(R.id.details_history_old_missed_messages_chip)
        textingFab = view.findViewById(R.id.historyTextingFab)
        textingBackground = view.findViewById(R.id.textingBackground)
        textingSeparator = view.findViewById(R.id.textingSeparator)
        // These controls are used without null checks in several places, so a layout missing any
        // of them fails here.
        if (listView == null || textingEditText == null || leftActionButton == null || sendButton == null ||
                playButton == null || pauseButton == null || stopButton == null || previousButton == null ||
                nextButton == null || deleteButton == null || cancelButton == null || editButton == null ||
                toolbar == null || pushToTalkButton == null) {
            throw RuntimeException("can't find a history control")
        }
        textingEditText?.setMode(TextingEditText.Mode.TEXT)
        pushToTalkButton?.setSmallTalkMode(true)
        pushToTalkButton?.setButtonType(PttButtonType.History)
        toolbar?.setSizeEvents(this)
        Clickify.prepare(emptyLink, config.lightTheme.value.isLight)
        deleteButton?.let {
            TextViewCompat.setCompoundDrawablesRelative(it, imageLoader.getDrawable("ic_delete"), null, null, null)
        }
        cancelButton?.let {
            TextViewCompat.setCompoundDrawablesRelative(it, imageLoader.getDrawable("ic_cancel"), null, null, null)
        }
        imageLoader.setDrawable(editButton, "ic_edit")
        editButton?.setOnClickListener { viewModel.enterEditMode() }
        // In fab mode, the list gets extra bottom padding equal to the fab size plus its margin,
        // so the last row can scroll clear of the fab. D-pad focus can then move between list and
        // fab.
        if (viewModel.isTextingFabEnabled) {
            listView?.let { list ->
                val fabSize = list.resources.getDimensionPixelSize(R.dimen.fab_size_small)
                val fabMargin = list.resources.getDimensionPixelSize(R.dimen.fab_margin)
                list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, fabSize + fabMargin)
            }
            // D-pad down on the last selected row scrolls half the list height over 200 ms while
            // that row's bottom is below the list. Once it fits, focus moves to the fab if it is
            // visible. All other keys get default handling.
            listView?.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.action == KeyEvent.ACTION_DOWN) {
                    val list = v as? ListView ?: return@setOnKeyListener false
                    if (list.selectedItemPosition == list.count - 1) {
                        val child = list.getChildAt(list.childCount - 1)
                        if (child != null && child.bottom > list.height) {
                            list.smoothScrollBy(list.height / 2, 200)
                            return@setOnKeyListener true
                        }
                        val fab = textingFab
                        if (fab != null && fab.visibility == View.VISIBLE) {
                            textingFab?.requestFocus()
                            return@setOnKeyListener true
                        }
                    }
                }
                false
            }
            textingFab?.let { fab ->
                imageLoader.setDrawable(fab, "ic_edit", ImageType.WHITE)
                fab.setOnClickListener { viewModel.onTextingFabClicked() }
                // D-pad up or down on the fab selects the last row and posts list focus. The key
                // is consumed even when the list is null; other keys pass through.
                fab.setOnKeyListener { _, keyCode, event ->
                    if ((keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) || event.action != KeyEvent.ACTION_DOWN) {
                        return@setOnKeyListener false
                    }
                    val list = listView
                    if (list != null) {
                        if (list.count > 0) {
                            list.setSelection(list.count - 1)
                        }
                        list.post { list.requestFocus() }
                    }
                    true
                }
            }
        }
        // The row id is passed on as the adapter index of the clicked item.
        listView?.setOnItemClickListener { _, itemView, _, id ->
            onItemClicked(id.toInt(), itemView)
        }
        // Clears editor focus and tells the view model about the long press, together with whether
        // the item can be pinned. It always consumes the press.
        listView?.setOnItemLongClickListener { _, _, _, id ->
            textingEditText?.clearFocus()
            val item = UiHelper.getListAdapter(listView)?.getItem(id.toInt()) as? HistoryListItem
            if (item != null) {
                viewModel.onItemLongClicked(item, canPinMessage(item.historyItem!!))
            }
            true
        }
        listView?.setKeepLastItemVisible(true)
        // When a row is recycled, the drawable of its translation toggle is set not visible.
        listView?.setRecyclerListener { itemView ->
            val toggle: ImageView? = itemView.findViewById<ImageButton>(R.id.translation_toggle)
            toggle?.drawable?.setVisible(false, false)
        }
        // Each scroll event rebuilds the visible history items in one reused list and hands them
        // to the indicators view model. Then, unless the scroll is ignored, it updates
        // isScrolledToBottom and asks for older items near the top. Example: first 3, 10 visible,
        // 13 total counts as bottom, and 3 is at most 5, so loadMore gets the item at index 5.
        listView?.addOnScrollListener(object : AbsListView.OnScrollListener {
            private val visibleItems = ArrayList<HistoryItem>()

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (viewModel.listState.value.items != null) {
                    visibleItems.clear()
                    val items = viewModel.listState.value.items
                    if (items != null) {
                        for (i in firstVisibleItem until firstVisibleItem + visibleItemCount) {
                            val listItem = items.getOrNull(i) as? HistoryListItem ?: continue
                            val historyItem = listItem.historyItem ?: continue
                            visibleItems.add(historyItem)
                        }
                    }
                    messageIndicatorsViewModel.setVisibleHistoryItems(visibleItems)
                }
                if (ignoreNextScroll) {
                    ignoreNextScroll = false
                    return
                }
                isScrolledToBottom = visibleItemCount + firstVisibleItem == totalItemCount
                if (firstVisibleItem <= LOAD_MORE_DISTANCE && totalItemCount > 0) {
                    val item = UiHelper.getListAdapter(listView)?.getItem(LOAD_MORE_DISTANCE)
                    viewModel.loadMore(item as? HistoryListItem, LOAD_MORE_DISTANCE)
                }
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }
        })
        textingEditText?.setSendListener { _ ->
            sendButton?.performClick()
        }
        sendButton?.setOnClickListener { viewModel.sendText() }
        textingEditText?.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                SoftKeyboard.hide(v)
            }
        }
        // afterTextChanged sends each edit to the view model. onTextChanged adjusts the line cap
        // and keeps the last row in view when the editor's height changes.
        textingEditText?.addTextChangedListener(object : TextWatcherAdapter() {
            private var lastLineCount = 1

            override fun afterTextChanged(s: Editable?) {
                viewModel.setText(s.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val lineCount = textingEditText?.lineCount ?: 0
                // Non-empty text may use as many lines as it currently has; empty text is held to
                // 1 line.
                textingEditText?.setMaxLines(if (s != null && s.length > 0) lineCount else 1)
                // Example: text wrapping from 1 to 2 lines while the last row is visible posts a
                // scroll back to that row.
                if (lineCount > 0 && lastLineCount != lineCount) {
                    lastLineCount = lineCount
                    val list = listView
                    if (list != null) {
                        val lastVisiblePosition = list.lastVisiblePosition
                        val itemCount = UiHelper.getListAdapter(listView)?.count ?: 0
                        if (itemCount > 0 && lastVisiblePosition == itemCount - 1) {
                            list.post { list.quickScroll(lastVisiblePosition) }
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        // Tapping a disabled editor moves focus to the list and shows its error as a toast, if
        // there is one. An enabled editor just takes focus.
        textingEditText?.setOnClickListener {
            val textMessagingViewState = viewModel.bottomBarState.value.textMessagingViewState
            if (!textMessagingViewState.enabled) {
                textingEditText?.clearFocus()
                listView?.requestFocus()
                if (!Utils.isEmpty(textMessagingViewState.errorString)) {
                    activity.showToast(textMessagingViewState.errorString)
                }
            }
            else {
                textingEditText?.requestFocus()
            }
        }
        // Releasing the d-pad center key opens the keyboard and consumes the key.
        textingEditText?.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.action == KeyEvent.ACTION_UP) {
                SoftKeyboard.show(v)
                true
            }
            else {
                false
            }
        }
        // fromUser is not checked, so progress written by updateSeekbar is forwarded to
        // onSeekProgress as well.
        seekBarListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                viewModel.onSeekProgress(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                viewModel.onSeekStarted()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (!seekGestureHandled) {
                    viewModel.onSeekFinished(seekBar.progress)
                }
            }
        }
        // Play, pause, stop, previous and next each call the view model; their icons are loaded
        // alongside.
        playButton?.setOnClickListener { viewModel.startPlayback() }
        imageLoader.setDrawable(playButton, "ic_media_play")
        pauseButton?.setOnClickListener { viewModel.pausePlayback() }
        imageLoader.setDrawable(pauseButton, "ic_media_pause")
        stopButton?.setOnClickListener { viewModel.pausePlayback() }
        imageLoader.setDrawable(stopButton, "ic_media_stop")
        previousButton?.setOnClickListener { viewModel.playPrevious() }
        imageLoader.setDrawable(previousButton, "ic_media_previous")
        nextButton?.setOnClickListener { viewModel.playNext() }
        imageLoader.setDrawable(nextButton, "ic_media_next")
        speedButton?.setOnClickListener { onSpeedClicked() }
        deleteButton?.setOnClickListener { viewModel.deleteSelected() }
        cancelButton?.setOnClickListener { viewModel.cancelEditMode() }
        missedMessagesIndicator?.setOnCloseIconClickListener { dismissMissedMessagesIndicator() }
        missedMessagesIndicator?.setOnClickListener { onMissedMessagesIndicatorClicked() }
        newMessagesIndicator?.setOnCloseIconClickListener { dismissNewMessagesIndicator() }
        newMessagesIndicator?.setOnClickListener { onNewMessagesIndicatorClicked() }
        // First updates apply the current state before any flow emits.
        updateListOverscroll()
        updatePlayer()
        updateSpeedButton()
        observedConfigEntries.forEach {
            it.addObserver(pinnedMessagesObserver)
        }
        // Every collector is launched with the activity. A list change also refreshes the
        // separator, since its choice depends on edit mode.
        CoroutineExtensions.launchCollection(activity, viewModel.listState, FlowCollector { state ->
            onListStateChanged(state)
            updateListSeparator()
        })
        CoroutineExtensions.launchCollection(activity, viewModel.seekbarState, FlowCollector { _ ->
            updateSeekbar()
        })
        CoroutineExtensions.launchCollection(activity, viewModel.playerState, FlowCollector { _ ->
            updatePlayer()
        })
        CoroutineExtensions.launchCollection(activity, viewModel.controlsState, FlowCollector { _ ->
            updateControls()
            updateListSeparator()
        })
        CoroutineExtensions.launchCollection(activity, viewModel.bottomBarState, FlowCollector { _ ->
            updateBottomBar()
        })
        CoroutineExtensions.launchCollection(activity, viewModel.textingExpanded, FlowCollector { expanded ->
            onTextingExpandedChanged(expanded)
        })
        CoroutineExtensions.launchCollection(activity, viewModel.errors, FlowCollector { state ->
            activity.showToast(textResolver(state.text))
        })
        // Each emission dismisses the open dialog; a non-null text opens a new one, so null only
        // closes.
        CoroutineExtensions.launchCollection(activity, viewModel.progress, FlowCollector { text ->
            progressDialog?.dismiss()
            if (text != null) {
                val dialog = object : ProgressDialog() {}
                screen.addDialog(dialog.open(activity, text))
                progressDialog = dialog
            }
        })
        CoroutineExtensions.launchCollection(activity, viewModel.contextMenuState, FlowCollector { state ->
            showContextMenu(state)
        })
        // Rows are redrawn before the smooth scroll to the requested position.
        CoroutineExtensions.launchCollection(activity, viewModel.scrollRequests, FlowCollector { position ->
            listView?.invalidateViews()
            listView?.smoothScroll(position)
        })
        CoroutineExtensions.launchCollection(activity, viewModel.visibleImagesRequests, FlowCollector { _ ->
            reportVisibleImages()
        })
        CoroutineExtensions.launchCollection(activity, viewModel.navigationEvents, FlowCollector { event ->
            when (event) {
                is DetailsDlgNavigationEvent.DispatchCallHistory -> {
                    activity.startActivity(DispatchCallHistoryActivity.createIntent(activity, event.channelName, event.channelUser, event.senderDisplayName, event.dispatchCallId))
                }
                is DetailsDlgNavigationEvent.HistoryPicture -> {
                    uiManager.viewHistoryPicture(activity, event.contact, event.message)
                }
                is DetailsDlgNavigationEvent.HistoryLocation -> {
                    uiManager.viewHistoryLocation(activity, event.contact, event.message)
                }
            }
        })
        // One counter update drives both chips: old for missed and newCount for new messages.
        CoroutineExtensions.launchCollection(activity, messageIndicatorsViewModel.counterFlow, FlowCollector { counter ->
            onMissedMessagesCountChanged(counter.old)
            onNewMessagesCountChanged(counter.newCount)
        })
        CoroutineExtensions.launchCollection(activity, pinnedMessagesViewModel.getErrorToastFlow(), FlowCollector { state ->
            activity.showToast(textResolver(state.text))
        })
        CoroutineExtensions.launchCollection(activity, pinnedMessagesViewModel.getSelectedUumidFlow(), FlowCollector { _ ->
            updatePinnedHighlight()
        })
        // The truncation header is removed and the list state re-applied, which rebuilds the
        // header and empty texts. The re-apply happens only when the adapter already has items.
        availabilityInfo.setListener { _ ->
            listView?.removeHeader(truncationHeader)
            truncationHeader = null
            if (UiHelper.getListAdapter(listView)?.items != null) {
                onListStateChanged(viewModel.listState.value)
            }
        }
    }

    /**
     * On DOWN, the listener copies the event, resets the flag, selects the view and consumes it. A
     * MOVE more than touch slop away horizontally starts a seek and replays the saved DOWN into
     * the seek bar. UP and CANCEL deselect the bar, report release and recycle the copy. Example
     * with a 16 px slop and DOWN at x=100: a move to x=110 is consumed, a move to x=120 starts
     * seeking.
     */
    private fun createSeekBarTouchListener(messageIndex: Int): View.OnTouchListener {
        return object : View.OnTouchListener {
            private var downEvent: MotionEvent? = null
            private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
            private val gestureDetector: GestureDetector = getGestureDetectorSeekBar(messageIndex)

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Without a bound seek bar, the event is not processed and the current flag is
                // returned.
                if (seekBar == null) {
                    return seekGestureHandled
                }

                val action = event.action

                gestureDetector.onTouchEvent(event)

                if (action == MotionEvent.ACTION_DOWN) {
                    downEvent = MotionEvent.obtain(event)
                    seekGestureHandled = false
                    v.isSelected = true
                    return true
                }
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        val sourceEvent = downEvent
                        if (sourceEvent != null) {
                            if (abs(event.x - sourceEvent.x) > touchSlop) {
                                if (!seekGestureHandled) {
                                    viewModel.onSeekStarted()
                                    seekBar?.onTouchEvent(sourceEvent)
                                }
                                // The copy from MotionEvent.obtain is recycled once it has been
                                // replayed, and cleared so later moves skip the slop check.
                                sourceEvent.recycle()
                                downEvent = null
                                return seekGestureHandled
                            }
                            return true
                        }
                        if (!seekGestureHandled) {
                            viewModel.onSeekStarted()
                        }
                        return seekGestureHandled
                    }
                    // Events other than DOWN, MOVE, UP and CANCEL only return the flag; UP and
                    // CANCEL fall through to the release steps below.
                    if (action != MotionEvent.ACTION_CANCEL) {
                        return seekGestureHandled
                    }
                }

                seekBar?.isSelected = false
                viewModel.onSeekReleased()

                downEvent?.recycle()
                downEvent = null

                return seekGestureHandled
            }
        }
    }

    /**
     * At zero the chip becomes INVISIBLE rather than GONE, so it keeps its layout space.
     */
    private fun onNewMessagesCountChanged(count: Int) {
        val show = count > 0
        if (show) {
            newMessagesIndicator?.text = languageManager.optString("history_message_indicator_new")
        }
        newMessagesIndicator?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun openLocation(message: HistoryItemImpl) {
        if (message is HistoryItemLocation) {
            UiHelper.openPickMap(activity, screen.contact, message.id, null, true)
        }
    }

    /**
     * Picks one of three text sets: removal when the message is pinned, adding when there is room
     * for another pin, replacing otherwise. The positive button calls pinMessage; cancel reports
     * onPinCanceled.
     */
    private fun showPinMessageConfirmation(message: HistoryItem) {
        pinnedMessagesViewModel.onPinMenuSelected(message)

        val isPinned = message.isPinned

        val (titleId, messageId, btnId) = when {
            isPinned -> {
                Triple("pin_remove_message_dialog_title", "pin_remove_message_dialog_message", "pin_remove_message_dialog_positive_button")
            }
            pinnedMessagesViewModel.canPinMoreMessages() -> {
                Triple("pin_add_message_dialog_title", "pin_add_message_dialog_message", "pin_add_message_dialog_positive_button")
            }
            else -> {
                Triple("pin_replace_message_dialog_title", "pin_replace_message_dialog_message", "pin_replace_message_dialog_positive_button")
            }
        }

        val dialog = object : PopupDialog(true, true, true) {}
        dialog.setMessage(languageManager.optString(messageId))
        screen.addDialog(dialog.create(activity, languageManager.optString(titleId), null))
        dialog.setupButtonPositive(languageManager.optString(btnId), null) { _, _ ->
            dialog.dismiss()
            pinnedMessagesViewModel.pinMessage(message)
        }
        dialog.setupButtonNegative(languageManager.optString("button_cancel"), null) { _, _ ->
            dialog.dismiss()
            pinnedMessagesViewModel.onPinCanceled(message)
        }

        dialog.show()
    }

    /**
     * The speed icon is refreshed right after cycling, without waiting for a playerState emission.
     */
    private fun onSpeedClicked() {
        viewModel.cycleSpeed()
        updateSpeedButton()
    }

    /**
     * Stops scrolling and recycles rows before the layout is refreshed for the new orientation.
     */
    override fun onOrientationChanged(portrait: Boolean) {
        listView?.stopScrolling()
        ContactListItem.recycleList(listView)
        updateListOverscroll()
        viewModel.refreshLayout()
    }

    /**
     * Does nothing for a negative index or an index already within the first..last visible range.
     * Otherwise posts a jump to headerViewsCount plus the index.
     */
    private fun scrollToItem(itemIndex: Int) {
        val first = listView?.firstVisiblePosition ?: -1
        val last = listView?.lastVisiblePosition ?: -1

        if (itemIndex >= 0) {
            // only scroll if the item isn't currently visible
            if (first <= itemIndex && itemIndex <= last) {
                return
            }
            val list = listView
            list?.post { list.quickScroll(list.headerViewsCount + itemIndex) }
        }
    }

    override fun refreshLayout() {
        viewModel.refreshLayout()
    }

    /**
     * Opening the keyboard pauses playback. In both cases the last row is selected after a post,
     * once layout has settled.
     */
    private fun onKeyboardToggled(isOpen: Boolean) {
        isKeyboardOpen = isOpen
        updateHeaderState()
        if (isOpen) {
            viewModel.pausePlayback()
        }
        listView?.post {
            val adapter = UiHelper.getListAdapter(listView)
            if (adapter != null && adapter.count > 0) {
                listView?.setSelection(adapter.count - 1)
            }
        }
    }

    private fun getGestureDetectorSeekBar(messageIndex: Int): GestureDetector {
        return GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {})
    }

    /**
     * Exactly 1 uses the singular text. Other counts fill %count% with the default locale's number
     * format, so 1200 shows as 1,200 in US English. The sticky date header is off while the chip
     * shows.
     */
    private fun onMissedMessagesCountChanged(count: Int) {
        val showOldMissedMessagesChip = count > 0
        if (showOldMissedMessagesChip) {
            missedMessagesIndicator?.text = if (count == 1) {
                languageManager.optString("history_message_indicator_missed_singular")
            }
            else {
                languageManager.optString("history_message_indicator_missed_plural")
                    .replace("%count%", NumberFormat.getInstance().format(count))
            }
        }
        missedMessagesIndicator?.visibility = if (showOldMissedMessagesChip) View.VISIBLE else View.INVISIBLE

        stickyHeaderLayout?.headerEnabled = !showOldMissedMessagesChip
    }

    /**
     * Null or blank text copies nothing; a toast appears only when setting the clipboard fails.
     */
    private fun copyText(message: HistoryItemImpl) {
        val text = message.text

        if (text != null && !text.isBlank() && !UiHelper.setClipboardText(activity.applicationContext, message.text)) {
            activity.showToast(languageManager.optString("error_unknown"))
        }
    }

    /**
     * Requires the pinned-messages feature on top of the view model's own check.
     */
    private fun canPinMessage(message: HistoryItem): Boolean {
        return isPinnedMessagesEnabled() && pinnedMessagesViewModel.canPinMessage(message)
    }

    /**
     * Applies only in fab mode. Collapsing clears focus, hides the keyboard and rebuilds the bar.
     * Expanding shows the texting row, rebuilds the bar and then focuses the editor, which is
     * visible only after that rebuild.
     */
    private fun onTextingExpandedChanged(expanded: Boolean) {
        if (!viewModel.isTextingFabEnabled) {
            return
        }

        if (expanded.not()) {
            textingEditText?.clearFocus()

            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            val windowToken = textingEditText?.windowToken
            if (windowToken != null && imm != null) {
                imm.hideSoftInputFromWindow(windowToken, 0)
            }
            updateBottomBar()
            return
        }

        textingFab?.visibility = View.GONE
        textingBackground?.visibility = View.VISIBLE
        textingSeparator?.visibility = View.VISIBLE
        updateBottomBar()
        textingEditText?.requestFocus()
    }

    private fun onAlertClicked(view: View) {
        SoftKeyboard.hide(view)
        sendAlert()
    }

    /**
     * Without an argument, picks with CAMERA.
     */
    private fun pickImage(type: ImagePickType = ImagePickType.CAMERA) {
        activity.sendImageWithLimit(screen.contact, type, screen.subchannel, screen.recipient, 10)
    }

    /**
     * Rows call this when binding a seek bar. The shared change listener and a new touch listener
     * are attached to it, then updateSeekbar syncs it with the state.
     */
    override fun onSeekBarBound(seekBar: SeekBar?, textView: TextView?) {
        this.seekBar = seekBar
        seekBarText = textView

        seekBar?.setOnSeekBarChangeListener(seekBarListener)
        this.seekBar?.setOnTouchListener(createSeekBarTouchListener(viewModel.playerState.value.playingIndex))

        updateSeekbar()
    }

    override fun getItemState(item: HistoryItemImpl): HistoryListItemEvents.ItemState {
        return viewModel.getItemState(item)
    }

    /**
     * Link buttons open the url with ACTION_VIEW in a new task; Aso buttons go to the dynamic link
     * handler with the button's source.
     */
    override fun onButtonClicked(type: HistoryListItemButtonType, url: String) {
        when (type) {
            is HistoryListItemButtonType.Link -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }

            is HistoryListItemButtonType.Aso -> {
                dynamicLinkHandler.handleAsoLinkAndLaunchUi(url, activity, type.source)
            }
        }
    }

    override fun onTranslationChanged(item: HistoryItem, language: String?, translated: Boolean) {
        viewModel.onTranslationToggled(item, language, translated)
    }

    /**
     * Only incoming messages that are still unseen can expand.
     */
    override fun isItemExpandable(item: HistoryItem): Boolean {
        return item.isIncoming && messageIndicatorsViewModel.isUnseen(item)
    }

    /**
     * The action is stored as the seen callback for the item in the indicators view model.
     */
    override fun postItemAction(item: HistoryItem, events: Runnable) {
        messageIndicatorsViewModel.setSeenCallback(item, events)
    }

    /**
     * Scrolls to the item's index in the current list state; it returns early when the state has
     * no items.
     */
    override fun setItemExpanded(item: HistoryListItemBase, expanded: Boolean) {
        val listItems = viewModel.listState.value.items ?: return
        val index = listItems.indexOf(item)
        listView?.quickScroll(index)
    }

    /**
     * Order matters: fab-mode header, view models, controls, and then the list state is
     * re-applied, since onListStateChanged skipped updates while inactive. The PTT animation is
     * refreshed last.
     */
    override fun setActive(active: Boolean) {
        isScreenActive = active

        if (viewModel.isTextingFabEnabled) {
            updateHeaderState()
        }

        viewModel.setActive(active)

        messageIndicatorsViewModel.setActive(active)

        updateControls()

        onListStateChanged(viewModel.listState.value)

        updatePttButtonAnimation()
    }

    /**
     * Sets the delete and cancel labels, then measures toolbar children 0 and 2 at wrap_content.
     * If their widths add up to more than the toolbar, both labels are cleared. Example: width 600
     * with children of 250 and 400 (650) drops the labels.
     */
    private fun updateToolbarLabels(state: DetailsDlgHistoryControlsState) {
        val layout = toolbar ?: return
        val start = layout.getChildAt(0) ?: return
        val end = layout.getChildAt(2) ?: return
        deleteButton?.text = state.finishDeleteText
        cancelButton?.text = state.cancelDeleteText
        UiHelper.measureWrapContent(start)
        UiHelper.measureWrapContent(end)
        if (layout.width < end.measuredWidth + start.measuredWidth) {
            deleteButton?.text = null
            cancelButton?.text = null
        }
        layout.requestLayout()
    }

    /**
     * Applies a list state in this order: wire row callbacks, decide follow-bottom or
     * keep-position, refresh availability and empty texts, set visibility, then post the adapter
     * update and scroll. It returns at once while the screen is inactive.
     */
    private fun onListStateChanged(listState: HistoryListState) {
        if (!isScreenActive) {
            return
        }
        val stateItems = listState.items
        if (stateItems != null) {
            // Observable rows send their events to this instance and contact-selection events to
            // contactSelectionEvents.
            for (item in stateItems) {
                val observableItem = item as? HistoryObservableListItem ?: continue
                observableItem.events = this
                observableItem.contactSelectionEvents = contactSelectionEvents
            }
        }
        val list = listView ?: return
        val adapter = UiHelper.getListAdapter(list)
        val count = adapter?.count ?: 0
        val lastVisiblePosition = list.lastVisiblePosition
        var scrollTop = 0
        var scrollPosition = -1
        // With 20 rows, a last visible position of 17 or less means not at bottom, while 18 or 19
        // means at bottom. No adapter or an empty one also counts as at bottom.
        val wasAtBottom = !(adapter != null && count >= 1 && lastVisiblePosition <= count - SCROLL_TO_BOTTOM_DISTANCE)
        val value = viewModel.listState.value
        // This stops the list from following the bottom when the new last item is a HistoryItemPin
        // and the new list holds exactly one row more than the old adapter.
        val pinAppended = stateItems != null && stateItems.lastOrNull() is HistoryItemPin &&
                adapter?.items?.size == stateItems.size - 1
        // For ITEMS_ADDED the last item always counts as changed; otherwise the ids of the old and
        // new last rows are compared.
        val lastItemChanged = if (value.updateReason != HistoryViewModel.UpdateReason.ITEMS_ADDED) {
            adapter?.items?.lastOrNull()?.id != stateItems?.lastOrNull()?.id
        }
        else {
            true
        }
        // Following the bottom needs allowAutoScroll, plus either the pending first-load flag or
        // being at bottom with a changed last item and no appended pin.
        val scrollToBottom = value.allowAutoScroll && (scrollToBottomOnLoad || wasAtBottom && lastItemChanged && !pinAppended)
        if (stateItems != null && !stateItems.isEmpty()) {
            scrollToBottomOnLoad = false
        }
        // On the first update there is no adapter yet, so a new one is created and attached later
        // in the post.
        val listAdapter = adapter ?: ListAdapter()
        // Position is kept only when an adapter already exists, items are non-empty and the list
        // is not following the bottom.
        if (listAdapter == adapter && stateItems != null && !stateItems.isEmpty() && !scrollToBottom) {
            val firstVisiblePosition = list.firstVisiblePosition
            if (firstVisiblePosition > -1) {
                val firstItem = listAdapter.getItem(firstVisiblePosition - list.headerViewsCount) as? HistoryListItemBase
                if (firstItem != null) {
                    val childCount = list.childCount
                    if (childCount > 0) {
                        // Assumes new rows were added above. With 30 old rows, 40 new and first
                        // visible 5, the guess is 15. The loop then walks back at most childCount
                        // plus 1 rows (with 8 children, 15 down to 6) to the first row that is the
                        // same item.
                        scrollPosition = stateItems.size - count + firstVisiblePosition
                        // The pixel top of the first visible row, restored with the position.
                        scrollTop = list.getItemViewTop(firstVisiblePosition)
                        // Look for the item that was at the top before the update
                        val start = scrollPosition
                        for (index in start downTo max(0, start - (childCount + 1))) {
                            if (firstItem.isSameItem(stateItems[index] as? HistoryListItemBase ?: continue)) {
                                scrollPosition = index
                                break
                            }
                        }
                    }
                }
            }
            reportVisibleImages()
        }
        val adapterItems = listAdapter.items
        // The permission check is passed as a lambda; it reads the storage permission state
        // through the lazily provided permissions.
        availabilityInfo.update(stateItems, listState.status, historyRetentionIntegration.retentionConfig, !viewModel.listState.value.showLoading) {
            val permissions = permissionsProvider.get()
            HistoryListAvailabilityInfoViewModel.HistoryPermissionCheckResult(
                !permissions.needWriteExternalStorageToSaveHistory() || permissions.checkWriteExternalStorage(),
                permissions.checkWriteExternalStorageSilentlyDenied(activity))
        }
        // getView reuses the earlier header view, so the header is added to the list only when
        // none was present before.
        if (availabilityInfo.isTruncated) {
            val hadHeader = truncationHeader != null
            val header = HistoryListItemTruncation(contactListItemDependencies, config, availabilityInfo) {
                activity.startActivity(Intent(activity, SettingsHistoryActivity::class.java))
            }.getView(truncationHeader, list)
            truncationHeader = header
            if (!hadHeader) {
                list.addTopHeader(header)
            }
        }
        // Animation needs an active, shown, foreground screen with an existing, non-empty adapter.
        val canAnimate = isScreenActive && adapter != null && count > 0 && screen.isShown && activity.isForeground
        var smoothScroll = scrollToBottom && canAnimate
        // Rows of the old adapter list are recycled before the new items are set.
        ContactListItem.recycleItems(adapterItems)
        val isEmpty = availabilityInfo.isEmpty
        val showList = !isEmpty
        linkListener = constructLinkListener(availabilityInfo.linkType)
        emptyTitle?.text = availabilityInfo.title
        emptyDescription?.visibility = if (Utils.isEmpty(availabilityInfo.description)) View.GONE else View.VISIBLE
        emptyDescription?.text = availabilityInfo.description
        emptyLink?.visibility = if (linkListener == null) View.GONE else View.VISIBLE
        if (linkListener != null) {
            Clickify.clickify(emptyLink, config.lightTheme.value.isLight, availabilityInfo.linkText, null, linkListener)
        }
        else {
            emptyLink?.text = null
        }
        // Seek bar references are dropped because rows are rebound; the matching row hands its bar
        // over again through onSeekBarBound.
        seekBar = null
        seekBarText = null
        // Fading applies only when the list is not already visible.
        val fadeIn = isScreenActive && screen.isShown && activity.isForeground && list.visibility != View.VISIBLE
        loadingView?.visibility = View.GONE
        if (fadeIn && !isEmpty) {
            UiHelper.animateVisibility(list, showList)
        }
        else {
            list.visibility = if (!isEmpty) View.VISIBLE else View.INVISIBLE
        }
        if (fadeIn && availabilityInfo.isEmpty) {
            UiHelper.animateVisibility(emptyLayout, availabilityInfo.isEmpty)
        }
        else {
            emptyLayout?.visibility = if (availabilityInfo.isEmpty) View.VISIBLE else View.INVISIBLE
        }
        smoothScroll = smoothScroll && scrollPosition > -1
        // The adapter update is posted. The first time, the instance state is saved and restored
        // around setting the adapter, so the saved position survives, and selection is reset
        // first. Later updates mark the next scroll as ignored when the row count changes, then
        // notify the adapter.
        list.post {
            if (adapter == null) {
                val parcelable = list.onSaveInstanceState()
                list.resetCheaterSelectedItemPosition()
                list.resetCheaterSelectedItemId()
                listAdapter.setItems(stateItems)
                list.adapter = listAdapter
                listAdapter.setOnDisabledItemsClickListener { position -> onPinStatusItemClicked(position) }
                list.onRestoreInstanceState(parcelable)
                scrollToPlayingItem()
                updatePinnedMessagesEnabled()
            }
            else {
                ignoreNextScroll = adapterItems?.size != stateItems?.size
                adapter.setItems(stateItems)
                adapter.notifyDataSetChanged()
            }
            // last above 0 needs at least two rows. With animation, the list first jumps to the
            // old anchor and then smooth-scrolls to the last row; otherwise a posted jump goes to
            // the last row.
            if (scrollToBottom) {
                val last = listAdapter.count - 1
                if (last > 0) {
                    if (smoothScroll && scrollPosition > -1) {
                        list.quickScroll(scrollPosition, scrollTop)
                        list.smoothScroll(last)
                    }
                    else {
                        list.post { list.quickScroll(last) }
                    }
                }
            }
            else if (scrollPosition > -1) {
                list.quickScroll(scrollPosition, scrollTop)
            }
            updatePinnedHighlight()
        }
        // After a REQUEST_MORE load, the list jumps to the index the view model asked for.
        if (value.updateReason == HistoryViewModel.UpdateReason.REQUEST_MORE && value.itemRequestedIndex >= 0) {
            list.post { list.quickScroll(value.itemRequestedIndex) }
        }
        // The list takes focus only when the adapter has at least one enabled item.
        list.isFocusable = listAdapter.findEnabledItem()
        updateBottomBar()
    }

    /**
     * Returns null when there is no link. The app and system settings links open from the activity
     * that is current at click time. The permissions link asks for storage access and re-applies
     * the list state when the request completes.
     */
    private fun constructLinkListener(linkType: HistoryListAvailabilityInfoViewModel.LinkType?): Clickify.Span.OnClickListener? {
        if (linkType == null) {
            return null
        }
        return Clickify.Span.OnClickListener { _, _ ->
            when (linkType) {
                HistoryListAvailabilityInfoViewModel.LinkType.APP_SETTING -> {
                    val current = SeldezoActivity.getCurrentActivity()
                    current?.startActivity(Intent(current, SettingsHistoryActivity::class.java))
                }
                HistoryListAvailabilityInfoViewModel.LinkType.SYSTEM_SETTING -> {
                    val current = SeldezoActivity.getCurrentActivity()
                    if (current != null) {
                        UiHelper.openAppSettings(current)
                    }
                }
                HistoryListAvailabilityInfoViewModel.LinkType.PERMISSIONS -> {
                    activity.requestStoragePermission { _, _ -> onListStateChanged(viewModel.listState.value) }
                }
            }
        }
    }

    /**
     * The left button prefers the send-menu action, then alert, then location, then image. Click
     * and long click are enabled only when a listener exists and the state enables the button. The
     * button is visible only when leftActionButtonState.show is set and an icon was chosen.
     */
    private fun updateLeftAction(state: DetailsDlgHistoryBottomBarState) {
        val onClick: ((View) -> Unit)?
        val icon: String?
        val onLongClick: ((View) -> Boolean)?
        if (state.leftActionButtonState.show) {
            onClick = ::onLeftActionClicked
            icon = "ic_add"
            onLongClick = null
        }
        else if (state.alertButtonViewState.show) {
            onClick = ::onAlertClicked
            icon = "ic_alert_message"
            onLongClick = null
        }
        else if (state.locationButtonState.show) {
            onClick = ::onLocationClicked
            icon = "ic_location"
            onLongClick = null
        }
        else if (state.imageButtonViewState.show) {
            // Devices with a camera show the camera icon; others show the image icon.
            icon = if (SystemInformation.hasCamera(activity.applicationContext)) "ic_camera" else "ic_image"
            if (state.imageButtonViewState.clickable) {
                onClick = ::onImageClicked
                onLongClick = ::onImageLongClicked
            }
            else {
                onClick = null
                onLongClick = null
            }
        }
        else {
            onClick = null
            icon = null
            onLongClick = null
        }
        val button = leftActionButton ?: return
        button.setOnClickListener(if (onClick != null) View.OnClickListener { onClick(it) } else null)
        button.isClickable = onClick != null && state.leftActionButtonState.enable
        button.setOnLongClickListener(if (onLongClick != null) View.OnLongClickListener { onLongClick(it) } else null)
        button.isLongClickable = onLongClick != null && state.leftActionButtonState.enable
        val show = state.leftActionButtonState.show && icon != null
        if (button.visibility != View.VISIBLE && show) {
            button.visibility = View.VISIBLE
        }
        else if (button.visibility != View.GONE && !show) {
            button.visibility = View.GONE
        }
        imageLoader.setDrawable(button, icon)
        button.setNormalImageAlpha(if (state.leftActionButtonState.enable) 255 else CoreUiHelper.resolveColorAttr(activity, com.seldezo.core.R.attr.icPrimaryDisabledStateAlpha))
    }

    /**
     * Both spacers get the same height; updateBottomEdges decides which one shows.
     */
    override fun setBottomEdgeHeight(height: Int) {
        UiHelper.setHeight(textingBottomEdge, height)
        UiHelper.setHeight(historyBottomEdge, height)
    }

    /**
     * The view model handles the click first, then the row's checked state is applied to its view.
     * A click the view model did not handle opens the link menu when the row has links.
     */
    private fun onItemClicked(index: Int, view: View) {
        textingEditText?.clearFocus()
        val adapter = UiHelper.getListAdapter(listView) ?: return
        val item = adapter.getItem(index)
        if (item is HistoryListItem) {
            val handled = viewModel.onItemClicked(index, item)
            item.setChecked(item.isChecked, view)
            val links = item.links
            if (!handled && links != null && !links.isEmpty()) {
                activity.showLinkMenu(activity, links)
            }
        }
    }

    /**
     * A timestamp below 1 returns the title unchanged. Otherwise the local time is appended after
     * a space, in the tertiary color.
     */
    private fun formatTitle(title: String?, timestamp: Long): CharSequence? {
        if (timestamp < 1L) {
            return title
        }
        return UiHelper.appendStyledText(title, TimeHelper.formatTime(context, TimeHelper.systemTimeToLocalTime(context, timestamp)), " ", 1.0f,
                CoreUiHelper.resolveColorAttr(activity, com.seldezo.core.R.attr.tertiaryColor))
    }

    /**
     * An open sheet is reused where possible. If it is showing and the state is incomplete, only
     * the reference is dropped. If it is showing and complete, title and items are updated in
     * place. Otherwise any earlier sheet is removed and, when the state has a parent item, a new
     * one is built.
     */
    private fun showContextMenu(state: DetailsDlgHistoryContextMenuState) {
        val dialog = contextMenuDialog
        if (dialog != null) {
            if (dialog.isShowing && state.incomplete) {
                contextMenuDialog = null
                return
            }
            if (dialog.isShowing && !state.incomplete) {
                dialog.setTitle(formatTitle(state.titleText, state.timestamp))
                dialog.setMenuItems(state.items)
                return
            }
        }
        screen.removeDialog(contextMenuDialog)
        contextMenuDialog = null
        val item = state.parentItem ?: return
        val newDialog = BottomSheetListDialog(activity, activity.isDarkTheme, languageManager, logger, imageLoader)
        newDialog.setTitle(formatTitle(state.titleText, state.timestamp))
        newDialog.setMenuItems(state.items)
        newDialog.setOnDismiss {
            viewModel.onContextMenuDismissed()
            screen.removeDialog(newDialog)
        }
        newDialog.setItemClickListener { menuItem, _ ->
            onContextMenuItemClicked(item, menuItem)
        }
        screen.addDialog(newDialog)
        newDialog.show()
        contextMenuDialog = newDialog
    }

    /**
     * Dispatches the chosen menu item. Copy items copy the message text, delete-all asks first,
     * and pin and unpin share one confirmation that chooses its text from isPinned. Summarize
     * passes the menu item itself; any other item is ignored.
     */
    private fun onContextMenuItemClicked(item: HistoryListItem, menuItem: ContextMenuItem) {
        when (menuItem) {
            is ContextMenuItemState.CopyText,
            is ContextMenuItemState.CopyLocation,
            is ContextMenuItemState.CopyAlert -> copyText(item.historyItem!!)
            is ContextMenuItemState.DeleteAll -> showDeleteAllWarning()
            is ContextMenuItemState.DeleteMessage -> viewModel.deleteMessage(item)
            is ContextMenuItemState.RateTranscription -> viewModel.rateTranscription(item)
            is ContextMenuItemState.RateTranscriptionUp -> viewModel.rateTranscriptionUp(item)
            is ContextMenuItemState.RateTranscriptionDown -> viewModel.rateTranscriptionDown(item)
            is ContextMenuItemState.OpenLocation -> openLocation(item.historyItem!!)
            is ContextMenuItemState.CreateTask -> viewModel.createTask(item)
            is ContextMenuItemState.PinMessage -> showPinMessageConfirmation(item.historyItem!!)
            is ContextMenuItemState.UnpinMessage -> showPinMessageConfirmation(item.historyItem!!)
            is ContextMenuItemState.Summarize -> viewModel.summarize(menuItem)
            else -> {}
        }
    }

    /**
     * findItem is destructured into index and item. The list scrolls and the tap is tracked only
     * when the item is loaded and still pinned.
     */
    private fun showPinnedMessage(data: PinnedStoredData) {
        val (index, _, item) = viewModel.findItem(data.pinnedUumid)
        if (item != null && item.isPinned) {
            pinnedMessagesViewModel.setSelectedUumid(item.uumid)
            scrollToItem(index)
            pinnedMessagesViewModel.trackPinClickedFromInline(data, item)
        }
    }
}
