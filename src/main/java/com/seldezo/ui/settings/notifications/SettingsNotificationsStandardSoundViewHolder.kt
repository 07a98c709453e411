package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R

/** A sound that comes with the app; a tap selects and plays it, a check marks the chosen one. */
class SettingsNotificationsStandardSoundViewHolder(
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsNotificationsStandardSoundViewModel>(
    inflater.inflate(R.layout.settings_control_notification_sound, parent, false)
) {
    private val nameView: TextView? = itemView.findViewById(R.id.title)
    private val checkView: View? = itemView.findViewById(R.id.check)

    private val nameObserver = Observer<String> { nameView?.text = it }
    private val selectedObserver = Observer<Boolean?> {
        checkView?.visibility = if (it == true) View.VISIBLE else View.INVISIBLE
    }

    override fun onBind(item: SettingsNotificationsStandardSoundViewModel) {
        setDividerVisible(item.showDivider)
        item.soundName.observe(lifecycleOwner, nameObserver)
        item.enabledState.observe(lifecycleOwner, selectedObserver)
        itemView.setOnClickListener { item.playSound() }
    }

    override fun onUnbind(item: SettingsNotificationsStandardSoundViewModel) {
        itemView.setOnClickListener(null)
        item.soundName.removeObserver(nameObserver)
        item.enabledState.removeObserver(selectedObserver)
    }
}
