package com.seldezo.ui.settings.root

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType

/** One row of the settings list: icon, title and description; a tap goes to onItemClick. */
class SettingsRootItemHolder(
    view: View,
    private val imageLoader: ImageLoader,
    private val onItemClick: (SettingsRootItem) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val iconView: ImageView? = view.findViewById(R.id.icon)
    private val titleView: TextView? = view.findViewById(R.id.title)
    private val subtitleView: TextView? = view.findViewById(R.id.subtitle)

    fun bind(item: SettingsRootItem) {
        titleView?.text = item.title
        subtitleView?.text = item.description
        subtitleView?.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
        iconView?.let { icon ->
            val name = item.icon
            if (name == null) {
                icon.visibility = View.GONE
            } else {
                icon.visibility = View.VISIBLE
                imageLoader.setDrawable(icon, name, if (item.hightlighted) ImageType.ORANGE else ImageType.DEFAULT_SECONDARY)
            }
        }
        itemView.setOnClickListener { onItemClick(item) }
    }
}
