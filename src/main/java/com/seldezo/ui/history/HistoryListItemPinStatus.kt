/*
 * Renders a one-line history notice saying who pinned or unpinned a message. getView inflates or
 * reuses the pin-status layout, fills its text from buildPinStatusText and reapplies edit mode on
 * every call. The text is a localized template chosen by item type, with the sender name
 * substituted in.
 */
package com.seldezo.ui.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seldezo.R
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItemBase

/**
 * An info message displayed in the history user interface to indicate that a message has been pinned or unpinned.
 */
class HistoryListItemPinStatus(
    dependencies: ContactListItemDependencies,
    private val locale: LanguageManager,
    private val displayNameSupplierFactory: HistoryUiDisplayNameSupplierFactory,
    val item: HistoryItemImpl,
    private val focusable: Boolean
) : HistoryListItemBase(dependencies) {

    override fun isEnabled() = focusable

    override val timestamp: Long get() = item.timestamp

    override fun getId(): String? = item.id

    /**
     * Two pin notices count as the same row when their items share a timestamp; ids are not
     * compared.
     */
    override fun isSameItem(item: HistoryListItemBase): Boolean =
        (item is HistoryListItemPinStatus) && (item.item.timestamp == this.item.timestamp)

    override fun getClickableViewWhenDisabled(parent: View?): View? {
        return parent
    }

    override fun getView(convertView: View?, parent: ViewGroup?): View? {
        // The parent's context is preferred; with neither a parent nor a convertView there is no
        // context, nothing is inflated, and null is returned.
        val context: Context? = parent?.context ?: convertView?.context
        var view = convertView
        if (view == null && context != null) {
            val inflater = LayoutInflater.from(context)
            view = inflater?.inflate(R.layout.history_pin_status, parent, false)
        }
        // The text is set on reused views too, so a recycled row shows this item's notice rather
        // than the previous one.
        view?.findViewById<TextView>(R.id.historyPinStatusText)?.text = buildPinStatusText()
        applyEditMode(editMode, view, false)
        return view
    }

    /** Builds a status message to display in the UI. */
    private fun buildPinStatusText(): String? {
        // Incoming messages use the sender's display name; outgoing messages use the localized "You".
        val senderName = if (item.isIncoming) {
            displayNameSupplierFactory.create(item).displayNameString
        } else {
            locale.optString("contacts_you")
        }
        val message = when (item.type) {
            // Pinned
            4194304 ->
                "pin_add_message_history"
            // Unpinned
            8388608 ->
                "pin_remove_message_history"
            else ->
                null
        }
        // Gives null when the name is null or blank, or the type is neither pin nor unpin. For
        // example, an outgoing item of the unpinned type looks up "pin_remove_message_history" and
        // replaces every %name% with the "contacts_you" string.
        return senderName
            ?.takeUnless { it.isBlank() }
            ?.let { message?.let(locale::optString)?.replace("%name%", it) }
    }

    override fun getItemViewType(): Int {
        return 6
    }
}
