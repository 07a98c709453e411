/*
 * Base for the settings list holders: bind swaps the current item, calling onUnbind on the old one
 * before onBind on the new one, which gives subclasses a point to detach from the previous item.
 * setDividerVisible toggles an optional divider view.
 */
package com.seldezo.ui.settings.notifications

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R

/**
 * The base view holder class that holds functionality to bind and unbind items to the view.
 */
abstract class SettingsNotificationsBaseViewHolder<T : Any>(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    var item: T? = null
        private set

    @Suppress("UNCHECKED_CAST")
    fun bind(item: Any?) {
        val oldItem = this.item
        if (oldItem != null) onUnbind(oldItem)
        this.item = item as T
        onBind(item)
    }

    fun setDividerVisible(visible: Boolean) {
        // Does nothing when the layout has no divider view, and writes the visibility only when it
        // differs from the requested state.
        itemView.findViewById<View>(R.id.divider)?.let { divider ->
            if (divider.visibility != View.GONE && !visible) {
                divider.visibility = View.GONE
            } else if (divider.visibility != View.VISIBLE && visible) {
                divider.visibility = View.VISIBLE
            }
        }
    }

    abstract fun onBind(item: T)

    abstract fun onUnbind(item: T)
}
