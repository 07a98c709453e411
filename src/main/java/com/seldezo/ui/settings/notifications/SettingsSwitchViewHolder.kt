package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R
import com.seldezo.core.images.ImageLoader

/** A setting that is on or off; locked while the server sets it. */
class SettingsSwitchViewHolder(
    @Suppress("unused") private val imageLoader: ImageLoader,
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsSwitchViewModel>(
    inflater.inflate(R.layout.settings_control_switch, parent, false)
) {
    private val titleView: TextView? = itemView.findViewById(R.id.title)
    private val switchView: CompoundButton? = itemView.findViewById(R.id.switch_control)

    private val titleObserver = Observer<String> { titleView?.text = it }
    private val checkedObserver = Observer<Boolean> { if (switchView?.isChecked != it) switchView?.isChecked = it }
    // enabled holds whether the server overrides the value.
    private val overriddenObserver = Observer<Boolean> { switchView?.isEnabled = !it }

    override fun onBind(item: SettingsSwitchViewModel) {
        item.title.observe(lifecycleOwner, titleObserver)
        item.checked.observe(lifecycleOwner, checkedObserver)
        item.enabled.observe(lifecycleOwner, overriddenObserver)
        switchView?.setOnCheckedChangeListener { _, checked -> item.setChecked(checked) }
        itemView.setOnClickListener { switchView?.let { if (it.isEnabled) it.toggle() } }
    }

    override fun onUnbind(item: SettingsSwitchViewModel) {
        switchView?.setOnCheckedChangeListener(null)
        itemView.setOnClickListener(null)
        item.title.removeObserver(titleObserver)
        item.checked.removeObserver(checkedObserver)
        item.enabled.removeObserver(overriddenObserver)
    }
}
