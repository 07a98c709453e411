package com.seldezo.ui.history

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.seldezo.accounts.Accounts
import com.seldezo.contacts.ChannelUser
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.DetailsDlg
import com.seldezo.ui.DetailsDlgScreen
import com.seldezo.ui.HistoryScreenBaseBehavior
import com.seldezo.ui.HistoryViewModel
import com.seldezo.ui.HistoryViewModelMain
import com.seldezo.ui.RoundButton
import dagger.Lazy
import javax.inject.Inject

/**
 * The history page of the talk screen ([DetailsDlg]). It is the details screen of the shared
 * history behavior: the contact is the selected one, dialogs go through the talk screen, and the
 * behavior is driven from the talk screen's lifecycle calls.
 */
class HistoryScreenMain @Inject constructor(
    private val base: HistoryScreenBaseBehavior,
    private val detailsDlg: Lazy<DetailsDlg>,
    @Suppress("unused") private val accounts: Accounts,
    private val contactSelector: ContactSelector,
    private val displayNames: DisplayNames,
    private val pttBus: PttBus,
    private val contactList: ContactList,
    private val logger: Logger,
) : DetailsDlgScreen {

    private var bound = false
    private var shown = false
    private var visible = false
    private var active = false
    private var started = false
    private var dispatchUnavailable = false
    private var audioRowVisible = false

    /** The contact the behavior was last told about, so a change is passed on once. */
    private var lastContact: Contact? = null

    init {
        base.screen = this
        // Activity scoped, so the talk screen keeps its history state across page changes.
        base.viewModel = ViewModelProvider(base.activity).get(HistoryViewModelMain::class.java)
        // 181: the selected contact changed.
        pttBus.collect(base.activity.lifecycleScope, SELECTED_CONTACT_CHANGED) {
            onSelectedContactChanged()
        }
    }

    // DetailsDlgScreen

    override val contact: Contact?
        get() = contactSelector.selectedContact.contact

    override val isShown: Boolean
        get() = shown && visible

    override val isStandalone: Boolean
        get() = false

    override val subchannel: String?
        get() = contactSelector.selectedContact.subchannel?.takeIf { it.isNotEmpty() }

    override val recipient: ChannelUser?
        get() = contactSelector.selectedContact.channelUser

    override fun addDialog(dialog: Dialog?) {
        detailsDlg.get().showDialog(dialog)
    }

    override fun removeDialog(dialog: Dialog?) {
        detailsDlg.get().dismissDialog(dialog)
    }

    override fun setHeaderHidden(hidden: Boolean) {
        // The talk screen owns the header; the history page never hides it.
    }

    // Talk screen calls

    /** Binds the behavior to the history page view, restoring its saved state. */
    fun bind(view: View, savedInstanceState: Bundle?) {
        base.onCreate(view, savedInstanceState)
        bound = true
        onSelectedContactChanged()
    }

    fun getViewModel(): HistoryViewModel = base.viewModel

    /** The contact's name, shown as the talk screen's title while the history page is current. */
    fun getTitle(): String? {
        base.title?.let { return it }
        val current = contact ?: return null
        return displayNames.getContactDisplayName(current) ?: current.name
    }

    fun getRoundButton(): RoundButton? = base.pushToTalkButton

    fun start() {
        if (!bound) return
        started = true
        onSelectedContactChanged()
        base.onStart()
    }

    fun stop() {
        if (!bound || !started) return
        started = false
        base.onStop()
    }

    fun onShown() {
        if (!bound) return
        onSelectedContactChanged()
        if (isShown) {
            base.onShow()
        }
    }

    fun setShown(value: Boolean) {
        if (shown == value) return
        shown = value
        if (!bound || !visible) return
        if (value) base.onShow() else base.onHide()
    }

    /** Whether the history page is the talk screen's current page. */
    fun setVisible(value: Boolean) {
        if (visible == value) return
        visible = value
        // Active exactly while it is the current page, as the talk screen's refresh sets it.
        setActive(value)
        if (!bound || !shown) return
        if (value) {
            onSelectedContactChanged()
            base.onShow()
        } else {
            base.onHide()
        }
    }

    fun setActive(value: Boolean) {
        active = value
        if (!bound) return
        base.setActive(value)
    }

    fun onActiveChanged() {
        if (!bound) return
        base.onStatusChanged(active)
    }

    fun onPause() {
        if (bound) base.onPause()
    }

    fun onResume() {
        if (bound) base.onResume()
    }

    fun onDestroy() {
        if (!bound) return
        bound = false
        base.onDestroy()
    }

    fun onOrientationChanged(portrait: Boolean) {
        if (bound) base.onOrientationChanged(portrait)
    }

    /** Reloads the history of the selected contact, for instance after a channel's state changed. */
    fun reset() {
        if (!bound) return
        lastContact = null
        onSelectedContactChanged()
        base.viewModel.refresh()
    }

    fun refresh() {
        if (!bound) return
        onSelectedContactChanged()
        base.viewModel.refresh()
    }

    fun onRefresh() {
        refresh()
    }

    /** Brings the controls and the bottom bar up to date with the contact's state. */
    fun update() {
        if (!bound) return
        base.updateControls()
        base.updateBottomBar()
    }

    /** A hidden channel's talk page was shown: its history controls follow the new state. */
    fun onTalkPageShown() {
        update()
    }

    fun focus() {
        if (bound) base.requestListFocus()
    }

    fun focusHistoryList(): Boolean = bound && base.requestListFocus()

    /** Back leaves the selection mode first; returns whether it was handled here. */
    fun onBack(): Boolean {
        if (!bound) return false
        if (base.isEditMode) {
            base.viewModel.setEditMode(EditMode.NONE)
            return true
        }
        return false
    }

    fun onBackPressed(): Boolean {
        if (onBack()) return true
        if (bound) base.clearTextingFocus()
        return false
    }

    fun setTranslationsEnabled(enabled: Boolean) {
        if (bound) base.setTranslationsEnabled(enabled)
    }

    /** The accessory row of the talk screen takes the bottom space when shown. */
    fun setAudioRowVisible(visible: Boolean) {
        if (audioRowVisible == visible) return
        audioRowVisible = visible
        if (bound) base.refreshLayout()
    }

    /** The talk screen fades its side views; the history page fades its talk button with them. */
    fun setSideViewsAlpha(visibility: Int) {
        val alpha = visibility.coerceIn(0, 100) / 100f
        base.pushToTalkButton?.alpha = alpha
    }

    fun setDispatchUnavailable(unavailable: Boolean) {
        if (dispatchUnavailable == unavailable) return
        dispatchUnavailable = unavailable
        if (bound) base.updateBottomBar()
    }

    private fun onSelectedContactChanged() {
        if (!bound) return
        val current = contact
        if (current === lastContact || (current != null && lastContact != null && current.isSame(lastContact))) {
            return
        }
        lastContact = current
        // A contact that left the contact list still shows its stored history.
        if (current != null && contactList.find(current) == null) {
            logger.write("$TAG The selected contact is not in the contact list")
        }
        base.onContactChanged()
    }

    private companion object {
        const val TAG = "(HISTORY)"
        const val SELECTED_CONTACT_CHANGED = 181
    }
}
