/*
 * Shows settings rows in a RecyclerView and picks one of two row layouts for each item from its
 * hightlighted flag. setItems replaces the whole list and redraws it. Every holder gets the shared
 * image loader and the click callback passed in at construction.
 */
package com.seldezo.ui.settings.root

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R
import com.seldezo.core.images.ImageLoader

class SettingsRootAdapter(
    private val imageLoader: ImageLoader,
    private val onItemClick: (SettingsRootItem) -> Unit
) : RecyclerView.Adapter<SettingsRootItemHolder>() {

    private var items: List<SettingsRootItem> = emptyList()

    fun setItems(items: List<SettingsRootItem>) {
        this.items = items
        // This is a full refresh with no diffing, so every visible row binds again on each update.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The value returned here is the viewType that onCreateViewHolder receives, so both must
        // use the same constants.
        return if (items[position].hightlighted) {
            VIEW_TYPE_HIGHLIGHTED
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: SettingsRootItemHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsRootItemHolder {
        // Any view type other than VIEW_TYPE_HIGHLIGHTED falls back to the normal layout.
        val layout = if (viewType == VIEW_TYPE_HIGHLIGHTED)
            R.layout.settings_item_highlighted
            else R.layout.settings_item
        val view: View = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return SettingsRootItemHolder(view, imageLoader, onItemClick)
    }

    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_HIGHLIGHTED = 1
    }
}
