package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R

/** The title row of a group of alert settings. */
class SettingsNotificationsHeaderViewHolder(
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsNotificationsHeaderViewModel>(
    inflater.inflate(R.layout.section, parent, false)
) {
    private val titleView: TextView? = itemView.findViewById(R.id.separator_text)
    private val titleObserver = Observer<String> { titleView?.text = it }

    override fun onBind(item: SettingsNotificationsHeaderViewModel) {
        item.title.observe(lifecycleOwner, titleObserver)
    }

    override fun onUnbind(item: SettingsNotificationsHeaderViewModel) {
        item.title.removeObserver(titleObserver)
    }
}
