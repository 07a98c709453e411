package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType

/** The volume of all alert sounds; the bar is locked while the server sets the volume. */
class SettingsAlertVolumeViewHolder(
    private val imageLoader: ImageLoader,
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsAlertVolumeViewModel>(
    inflater.inflate(R.layout.settings_control_notification_volume, parent, false)
) {
    private val iconView: ImageView? = itemView.findViewById(R.id.icon)
    private val titleView: TextView? = itemView.findViewById(R.id.volume_label)
    private val valueView: TextView? = itemView.findViewById(R.id.volume_value)
    private val seekBar: SeekBar? = itemView.findViewById(R.id.volume_seek)

    private val titleObserver = Observer<String?> { titleView?.text = it }
    private val volumeObserver = Observer<String?> { valueView?.text = it }
    private val positionObserver = Observer<Int> { if (seekBar?.progress != it) seekBar?.progress = it }
    private val overriddenObserver = Observer<Boolean> { seekBar?.isEnabled = !it }

    override fun onBind(item: SettingsAlertVolumeViewModel) {
        iconView?.let { imageLoader.setDrawable(it, "ic_volume", ImageType.DEFAULT_SECONDARY) }
        seekBar?.max = item.max
        // While dragging, only the text follows; the setting is written when the bar is released.
        seekBar?.setOnSeekBarChangeListener(SettingsAlertVolumeProgressListener({ valueView?.text = it.toString() }, item))
        item.titleText.observe(lifecycleOwner, titleObserver)
        item.volumeText.observe(lifecycleOwner, volumeObserver)
        item.position.observe(lifecycleOwner, positionObserver)
        item.visible.observe(lifecycleOwner, overriddenObserver)
    }

    override fun onUnbind(item: SettingsAlertVolumeViewModel) {
        seekBar?.setOnSeekBarChangeListener(null)
        item.titleText.removeObserver(titleObserver)
        item.volumeText.removeObserver(volumeObserver)
        item.position.removeObserver(positionObserver)
        item.visible.removeObserver(overriddenObserver)
    }
}
