package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType

/**
 * One alert: its name, the sound and vibrate switches, and the button to the sound choice. A
 * hidden state hides the button; a disabled one shows it dimmed.
 */
internal class SettingsNotificationsItemViewHolder(
    private val imageLoader: ImageLoader,
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsNotificationsItemViewModel>(
    inflater.inflate(R.layout.settings_control_notification, parent, false)
) {
    private val titleView: TextView? = itemView.findViewById(R.id.title)
    private val alertView: TextView? = itemView.findViewById(R.id.alert_info)
    private val vibrateButton: ImageView? = itemView.findViewById(R.id.vibrate_button)
    private val soundButton: ImageView? = itemView.findViewById(R.id.icon)
    private val customSoundButton: ImageView? = itemView.findViewById(R.id.icon_right)

    private val titleObserver = Observer<String> { titleView?.text = it }
    private val alertObserver = Observer<String?> {
        alertView?.text = it
        alertView?.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    private val vibrateObserver = Observer<SettingsNotificationsItemViewModel.IconState> { showState(vibrateButton, it) }
    private val soundObserver = Observer<SettingsNotificationsItemViewModel.IconState> { showState(soundButton, it) }
    private val customSoundObserver = Observer<SettingsNotificationsItemViewModel.IconState> { showState(customSoundButton, it) }

    override fun onBind(item: SettingsNotificationsItemViewModel) {
        setDividerVisible(item.showDivider)
        itemView.setOnClickListener { item.openDetail() }
        vibrateButton?.setOnClickListener { item.toggleVibrate() }
        soundButton?.setOnClickListener { item.toggleSound() }
        customSoundButton?.setOnClickListener { item.openSoundDetail() }
        item.title.observe(lifecycleOwner, titleObserver)
        item.alertText.observe(lifecycleOwner, alertObserver)
        item.vibrateState.observe(lifecycleOwner, vibrateObserver)
        item.soundState.observe(lifecycleOwner, soundObserver)
        item.customSoundState.observe(lifecycleOwner, customSoundObserver)
        item.attach()
    }

    override fun onUnbind(item: SettingsNotificationsItemViewModel) {
        item.detach()
        itemView.setOnClickListener(null)
        vibrateButton?.setOnClickListener(null)
        soundButton?.setOnClickListener(null)
        customSoundButton?.setOnClickListener(null)
        item.title.removeObserver(titleObserver)
        item.alertText.removeObserver(alertObserver)
        item.vibrateState.removeObserver(vibrateObserver)
        item.soundState.removeObserver(soundObserver)
        item.customSoundState.removeObserver(customSoundObserver)
    }

    private fun showState(view: ImageView?, state: SettingsNotificationsItemViewModel.IconState?) {
        view ?: return
        val iconName = state?.iconName
        if (state == null || iconName == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.isEnabled = state.enabled
        view.alpha = if (state.enabled) 1f else 0.4f
        view.contentDescription = state.description
        val type = if (state is SettingsNotificationsItemViewModel.IconState.Active) ImageType.BLUE else ImageType.DEFAULT_SECONDARY
        imageLoader.setDrawable(view, iconName, type)
    }
}
