/*
 * Adapts the shared history screen behavior to the dispatch dialog: the class implements
 * HistoryScreenBaseBehavior by delegating to an injected base and also acts as the
 * DetailsDlgScreen that base reports to. At construction it registers itself with the base and
 * hands the base the activity's HistoryViewModelDispatch, so later base calls see this object and
 * that view model. Dialog handling, loaded state and the latest time come from the activity rather
 * than the base, and several hooks return fixed values or do nothing.
 */
package com.seldezo.ui.dispatch

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.contacts.Contact
import com.seldezo.history.HistoryItem
import com.seldezo.ui.DetailsDlgHistorySeekbarState
import com.seldezo.ui.DetailsDlgScreen
import com.seldezo.ui.FrameLayoutEx
import com.seldezo.ui.HistoryListItemBase
import com.seldezo.ui.HistoryMessageIndicatorsViewModel
import com.seldezo.ui.HistoryScreenBaseBehavior
import com.seldezo.ui.HistoryViewModel
import com.seldezo.ui.HistoryViewModelDispatch
import com.seldezo.ui.PinnedMessagesViewModel
import com.seldezo.ui.RoundButton
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.history.HistoryListItemButtonType
import com.seldezo.ui.history.HistoryListItemContactSelectionEvents
import com.seldezo.ui.history.HistoryListItemEvents
import javax.inject.Inject

/**
 * Dispatch implementation of [HistoryScreenBaseBehavior] and [DetailsDlgScreen].
 *
 * Most calls are forwarded to the injected base behavior. Behaviors unique to dispatch:
 *   - [isDismissible] = true
 *   - [setCompact]    = no-op
 *   - [closeHistory]  — closes the dialog through the activity
 */
class HistoryScreenDispatch @Inject constructor(
    private val base: HistoryScreenBaseBehavior,
) : HistoryScreenBaseBehavior by base, DetailsDlgScreen {

    /**
     * The base must already expose its activity here, because the activity getter below reads
     * base.activity while the view model is being looked up.
     */
    init {
        // Register this class as the details screen of the base.
        attachDetailsScreen(this)
        // Attach the activity-scoped dispatch history view model.
        val vm = ViewModelProvider(activity).get(HistoryViewModelDispatch::class.java)
        // ViewModelProvider keyed to the activity returns the same HistoryViewModelDispatch
        // instance to every screen built in that activity, so the channel state is shared rather
        // than per screen.
        attachViewModel(vm)
    }

    /**
     * The cast assumes the attached view model is still a HistoryViewModelDispatch; if viewModel
     * is set to any other HistoryViewModel, reading contact throws ClassCastException.
     */
    override val contact: Contact?
        get() = (viewModel as HistoryViewModelDispatch).channel

    override fun closeHistory() {
        activity.dismissDialog()
    }

    // --- Base delegation (all methods forwarded to the injected base) ---

    override val channelUser: ChannelUserImpl? = null

    override val isPlaybackEnabled: Boolean
        get() = base.isPlaybackEnabled

    /**
     * The setter writes through to the base, so this property and attachContactSelectionEvents
     * both change the same base value.
     */
    override var contactSelectionEvents: HistoryListItemContactSelectionEvents?
        get() = base.contactSelectionEvents; set(value) { base.contactSelectionEvents = value }

    override fun getSeekbarState(): DetailsDlgHistorySeekbarState =
        base.getSeekbarState()

    override fun setInteractive(value: Boolean) {
        base.setInteractive(value)
    }

    override fun reload() {
        base.reload()
    }

    override fun resetScroll() {
        base.resetScroll()
    }

    override fun stopPlayback() {
        base.stopPlayback()
    }

    override fun hideDetails() {
        base.hideDetails()
    }

    /**
     * Fixed to null, unlike title, which is read from the base.
     */
    override val subtitle: String? = null

    /**
     * Depends only on whether the activity is visible, not on whether any items have loaded;
     * isHistoryAvailable uses the same check, so the two always change together.
     */
    override val isLoaded: Boolean
        get() = activity.isActivityVisible()

    override val isHistoryAvailable: Boolean
        get() = activity.isActivityVisible()

    override fun onViewRestored(view: View, state: Bundle?) {
        base.onViewRestored(view, state)
    }

    override fun setPortrait(portrait: Boolean) {
        base.setPortrait(portrait)
    }

    override fun setActive(value: Boolean) {
        base.setActive(value)
    }

    /**
     * Returns the activity's remaining delay instead of a time taken from the history items.
     */
    override fun getLatestTimeMs(): Long = activity.getRemainingDelay()

    override fun setDetailsVisible(value: Boolean) {
        base.setDetailsVisible(value)
    }

    override fun setSelectionMode(selectionMode: Boolean) {
        base.setSelectionMode(selectionMode)
    }

    override fun setCompact(value: Boolean) {
        // No-op in dispatch.
    }

    override fun setPlaceholdersHidden(hide: Boolean) {
        base.setPlaceholdersHidden(hide)
    }

    override fun canShowItem(item: HistoryItem): Boolean = base.canShowItem(item)

    /**
     * The dialog goes to the activity unchanged, null included; unlike replaceDialog, any current
     * dialog is not dismissed first.
     */
    override fun showDialog(dialog: Dialog?) {
        activity.setDialog(dialog)
    }

    override fun setItemExpanded(item: HistoryListItemBase, expanded: Boolean) {
        base.setItemExpanded(item, expanded)
    }

    override fun bindSeekBar(seekBar: SeekBar?, textView: TextView?) {
        base.bindSeekBar(seekBar, textView)
    }

    override fun getItemState(item: HistoryItemImpl): HistoryListItemEvents.ItemState =
        base.getItemState(item)

    override fun onButtonClicked(type: HistoryListItemButtonType, url: String) {
        base.onButtonClicked(type, url)
    }

    override fun runItemAction(item: HistoryItem, action: Runnable?) {
        base.runItemAction(item, action)
    }

    override fun translateItem(item: HistoryItem, language: String?, translated: Boolean) {
        base.translateItem(item, language, translated)
    }

    override fun setActiveState(value: Boolean) {
        base.setActiveState(value)
    }

    /**
     * The contactSelectionEvents setter already has the JVM name setContactSelectionEvents, so
     * this function is renamed on the JVM to avoid a signature clash.
     */
    @JvmName("attachContactSelectionEvents") fun setContactSelectionEvents(events: HistoryListItemContactSelectionEvents?) {
        base.contactSelectionEvents = events
    }

    override fun attachDetailsScreen(detailsScreen: DetailsDlgScreen) {
        base.attachDetailsScreen(detailsScreen)
    }

    override fun attachViewModel(viewModel: HistoryViewModel) {
        base.attachViewModel(viewModel)
    }

    override fun setHeight(value: Int) {
        base.setHeight(value)
    }

    /**
     * Dismissing first closes the current dialog before the new one is handed to the activity.
     */
    override fun replaceDialog(dialog: Dialog) {
        activity.dismissDialog()
        activity.setDialog(dialog)
    }

    override fun onShow() {
        base.onShow()
    }

    override fun onHide() {
        base.onHide()
    }

    override fun isCollapsed(): Boolean = base.isCollapsed()

    override val pinnedMessages: PinnedMessagesViewModel?
        get() = base.pinnedMessages

    override val actionButton: RoundButton?
        get() = base.actionButton

    override val isSearching: Boolean
        get() = base.isSearching

    /**
     * Every activity-routed member here, including closeHistory, showDialog, isLoaded and
     * getLatestTimeMs, uses the activity supplied by the base.
     */
    override val activity: SeldezoActivity
        get() = base.activity

    override val title: String? get() = base.title

    /**
     * Reads and writes go to the base, so assigning a new view model also changes what contact
     * casts and reads.
     */
    override var viewModel: HistoryViewModel get() = base.viewModel; set(value) { base.viewModel = value }

    override val indicators: HistoryMessageIndicatorsViewModel?
        get() = base.indicators

    override fun onSettled() {
        // Required by the [HistoryScreenBaseBehavior].
        //  Not used by the Dispatch provider.
    }

    override fun isEmpty(): Boolean = base.isEmpty()

    override fun isExpanded(): Boolean = base.isExpanded()

    override val detailsScreen: DetailsDlgScreen
        get() = base.detailsScreen

    override fun prepare() {
        base.prepare()
    }

    override fun onDestroy() {
        base.onDestroy()
    }

    override fun onFrameLayoutExSizeEventsSizeChanged(layout: FrameLayoutEx?, width: Int, height: Int) {
        base.onFrameLayoutExSizeEventsSizeChanged(layout, width, height)
    }

    override fun onPause() {
        base.onPause()
    }

    override fun onResume() {
        base.onResume()
    }

    override fun onPageHidden() {
        base.onPageHidden()
    }

    override fun onRefresh() {
        base.onRefresh()
    }

    override fun onEnter() {
        // Not used by the Dispatch provider.
    }

    override fun isDismissible(): Boolean = true

    /**
     * Follows isDismissible, so it is always true here.
     */
    override val isStandalone: Boolean get() = isDismissible()

    override fun isLocked(): Boolean = base.isLocked()

    override fun isHidden(): Boolean = base.isHidden()

    override fun onAttach() {
        base.onAttach()
    }
}
