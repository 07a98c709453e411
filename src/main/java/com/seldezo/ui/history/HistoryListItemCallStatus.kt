/*
 * Renders a call status line in the history list from a plain inflated layout. The statusText
 * getter picks a localized template and a name from the item's type and direction, then fills the
 * %time% and %name% placeholders. getView puts that text on a new or recycled view each time it is
 * called.
 */
package com.seldezo.ui.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.seldezo.R
import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.ContactListItemDependencies
import com.seldezo.ui.HistoryListItemBase
import com.seldezo.util.TimeHelper

class HistoryListItemCallStatus(
    dependencies: ContactListItemDependencies,
    private val locale: LanguageManager,
    private val historyDisplayNameSupplier: HistoryUiDisplayNameSupplierFactory,
    private val item: HistoryItemImpl,
    private val focusable: Boolean
) : HistoryListItemBase(dependencies) {
    /**
     * Recomputed on every read; any type outside the four handled values returns null, which
     * leaves the TextView empty.
     */
    private val statusText: String?
        get() {
            val author = item.author

            var statusText: String
            val name: String?
            when(item.type) {
                // For this type and 1048576, incoming calls use the author's display name and
                // outgoing ones the "contacts_you" string; only the template key differs between
                // the two.
                2097152 -> {
                    name = if (item.isIncoming) {
                        historyDisplayNameSupplier.getAuthorDisplayName(item).displayNameString
                    } else {
                        locale.optString("contacts_you")
                    }
                    statusText = locale.optString("history_call_return_in_time")
                }
                1048576 -> {
                    name = if (item.isIncoming) {
                        historyDisplayNameSupplier.getAuthorDisplayName(item).displayNameString
                    } else {
                        locale.optString("contacts_you")
                    }
                    statusText = locale.optString("history_call_accept_in_time")
                }
                131072 -> {
                    if (item.isIncoming) {
                        // An incoming item with no author leaves name null, which selects the
                        // "dispatch_call_ended_time" template and skips the %name% replacement
                        // below.
                        name = if (author != null) {
                            historyDisplayNameSupplier.getAuthorDisplayName(item).displayNameString
                        } else {
                            null
                        }
                    } else {
                        name = locale.optString("contacts_you")
                    }
                    statusText = locale.optString(
                        if (name != null) {
                            "history_call_ended_in_time"
                        } else {
                            "dispatch_call_ended_time"
                        }
                    )
                }
                65536 -> {
                    // Unlike the other cases, incoming calls use the contact's display name rather
                    // than the author's, and the template key also depends on direction.
                    name = if (item.isIncoming) {
                        historyDisplayNameSupplier.getContactDisplayName(item).displayNameString
                    } else {
                        locale.optString("contacts_you")
                    }
                    statusText = locale.optString(
                        if (item.isIncoming) {
                            "history_called_in_time"
                        } else {
                            "history_call_started_in_time"
                        }
                    )
                }
                else -> {
                    return null
                }
            }

            // Every template gets the item timestamp filled in, converted to local time and
            // formatted with the view's context; the name is filled in afterwards, and only when
            // one was found.
            statusText = statusText.replace(
                "%time%", TimeHelper.formatTime(
                    dependencies.context, TimeHelper.systemTimeToLocalTime(
                        dependencies.context,
                        item.timestamp
                    )
                )
            )

            if (name != null) {
                statusText = statusText.replace("%name%", name)
            }

            return statusText
        }

    override fun isEnabled(): Boolean = focusable

    override val timestamp: Long get() = item.timestamp

    override fun getId(): String? = item.id

    /**
     * Status rows are matched by timestamp alone, so two status rows with equal timestamps count
     * as the same item even if their ids differ.
     */
    override fun isSameItem(item: HistoryListItemBase): Boolean {
        return if (item is HistoryListItemCallStatus) {
            item.item.timestamp == this.item.timestamp
        } else {
            false
        }
    }

    override fun getView(convertView: View?, parent: ViewGroup?): View? {
        var view = convertView
        // Prefers the parent's context and falls back to the recycled view's; with neither and no
        // recycled view, nothing is inflated and null is returned.
        val viewContext = if (parent == null) convertView?.context else parent.context

        if (view == null && viewContext != null) {
            val inflater = LayoutInflater.from(viewContext)
            view = inflater?.inflate(R.layout.history_call_status, parent, false)
        }

        // The text is set on every call because a recycled view still holds the previous row's
        // status.
        view?.findViewById<TextView>(R.id.text)?.text = statusText
        applyEditMode(editMode, view, false)
        return view
    }

    override fun getItemViewType(): Int = 6
}
