package com.seldezo.ui

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.seldezo.history.HistoryItem
import com.seldezo.history.HistoryPlayer
import com.seldezo.ui.history.EditMode
import com.seldezo.ui.history.HistoryListItemContactSelectionEvents
import com.seldezo.ui.history.HistoryListItemEvents

/**
 * The history screen: the message list, the player and the texting controls, driven by a
 * [HistoryViewModel] inside a [DetailsDlgScreen]. The members with a body are the screen's calls
 * in the terms of the dispatch history screen, each carried out through the members above it.
 */
interface HistoryScreenBaseBehavior : HistoryListItemEvents, FrameLayoutEx.SizeEvents {
    var screen: DetailsDlgScreen
    var viewModel: HistoryViewModel
    val activity: SeldezoActivity

    /** Whether the device has hardware soft keys, which replace some on-screen controls. */
    var isSoftKeysAvailable: Boolean
    val isScrolledToBottom: Boolean
    var contactSelectionEvents: HistoryListItemContactSelectionEvents?
    val pinnedMessagesViewModel: PinnedMessagesViewModel
    val messageIndicatorsViewModel: HistoryMessageIndicatorsViewModel

    /** The title of a standalone history screen; null inside the talk screen. */
    val title: String?
    val pushToTalkButton: RoundButton?
    val isEditMode: Boolean
    val isStandalone: Boolean

    fun onCreate(view: View, restore: Bundle?)

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onShow()

    fun onHide()

    fun setActive(active: Boolean)

    fun onOrientationChanged(portrait: Boolean)

    fun refreshLayout()

    fun updateControls()

    fun updateBottomBar()

    fun setBottomEdgeHeight(height: Int)

    fun setPlaceholdersHidden(hidePlaceholders: Boolean)

    fun setTranslationsEnabled(enable: Boolean)

    fun onPttStateChanged(value: Boolean)

    fun onStatusChanged(active: Boolean)

    fun onContactChanged()

    fun isPinnedMessagesEnabled(): Boolean

    fun shouldShowDispatchControls(): Boolean

    fun requestListFocus(): Boolean

    fun focusTextingEditText()

    fun clearTextingFocus()

    val detailsScreen: DetailsDlgScreen
        get() = screen

    fun attachDetailsScreen(detailsScreen: DetailsDlgScreen) {
        screen = detailsScreen
    }

    fun attachViewModel(viewModel: HistoryViewModel) {
        this.viewModel = viewModel
    }

    val pinnedMessages: PinnedMessagesViewModel?
        get() = pinnedMessagesViewModel

    val indicators: HistoryMessageIndicatorsViewModel?
        get() = messageIndicatorsViewModel

    val actionButton: RoundButton?
        get() = pushToTalkButton

    /** Whether a message that is not loaded yet is being looked for. */
    val isSearching: Boolean
        get() = viewModel.isAwaitingLoadState

    /** Whether the player bar shows, so that a message can be played. */
    val isPlaybackEnabled: Boolean
        get() = getSeekbarState().visible

    fun onViewRestored(view: View, state: Bundle?) {
        onCreate(view, state)
    }

    /** Readies a restored screen: the view model starts its work on the screen's contact. */
    fun prepare() {
        onStart()
        onContactChanged()
    }

    fun onAttach() {
        onContactChanged()
    }

    fun reload() {
        viewModel.refresh()
    }

    fun onRefresh() {
        refreshLayout()
    }

    /**
     * Drops the kept list with its scroll position and paging, so the next contact set starts
     * from its newest page at the bottom.
     */
    fun resetScroll() {
        viewModel.setContact(null)
    }

    fun stopPlayback() {
        viewModel.pausePlayback()
    }

    fun setEnabled(enabled: Boolean) {
        setDetailsVisible(enabled)
    }

    fun setDetailsVisible(value: Boolean) {
        if (value) onShow() else onHide()
    }

    fun hideDetails() {
        setDetailsVisible(false)
    }

    fun onPageHidden() {
        onHide()
    }

    fun isHidden(): Boolean = !screen.isShown

    fun setPortrait(portrait: Boolean) {
        onOrientationChanged(portrait)
    }

    fun setInteractive(value: Boolean) {
        onPttStateChanged(value)
    }

    fun setActiveState(value: Boolean) {
        onStatusChanged(value)
    }

    fun setHeight(value: Int) {
        setBottomEdgeHeight(value)
    }

    /** Selection mode is the list's delete mode, in which items are picked. */
    fun setSelectionMode(selectionMode: Boolean) {
        viewModel.setEditMode(if (selectionMode) EditMode.DELETE else EditMode.NONE)
    }

    /** The list is locked while items are being picked. */
    fun isLocked(): Boolean = isEditMode

    fun isEmpty(): Boolean = viewModel.listState.value.items.isNullOrEmpty()

    fun isExpanded(): Boolean = viewModel.textingExpanded.value

    fun isCollapsed(): Boolean = !isExpanded()

    /** The player the list's items play in: the edit player while editing, as the view model plays. */
    override fun getPlayer(): HistoryPlayer = if (isEditMode) viewModel.editPlayer else viewModel.historyPlayer

    fun canShowItem(item: HistoryItem): Boolean = isItemExpandable(item)

    fun bindSeekBar(seekBar: SeekBar?, textView: TextView?) {
        onSeekBarBound(seekBar, textView)
    }

    fun runItemAction(item: HistoryItem, action: Runnable?) {
        if (action != null) {
            postItemAction(item, action)
        }
    }

    fun translateItem(item: HistoryItem, language: String?, translated: Boolean) {
        onTranslationChanged(item, language, translated)
    }
}
