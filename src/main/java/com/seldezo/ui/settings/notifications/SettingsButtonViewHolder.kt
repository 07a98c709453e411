package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R

/** The button that puts an alert back to its default sound. */
class SettingsButtonViewHolder(
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsNotificationsResetButtonViewModel>(
    inflater.inflate(R.layout.settings_control_button, parent, false)
) {
    private val button: TextView? = itemView.findViewById(R.id.button)

    private val titleObserver = Observer<String> { button?.text = it }

    override fun onBind(item: SettingsNotificationsResetButtonViewModel) {
        item.title.observe(lifecycleOwner, titleObserver)
        button?.setOnClickListener { item.reset() }
    }

    override fun onUnbind(item: SettingsNotificationsResetButtonViewModel) {
        button?.setOnClickListener(null)
        item.title.removeObserver(titleObserver)
    }
}
