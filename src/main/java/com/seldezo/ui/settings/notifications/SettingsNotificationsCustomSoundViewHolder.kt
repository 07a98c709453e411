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
 * A sound file the user added: a tap selects and plays it, the delete button asks once more
 * before the file goes.
 */
class SettingsNotificationsCustomSoundViewHolder(
    private val imageLoader: ImageLoader,
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsNotificationsCustomSoundViewModel>(
    inflater.inflate(R.layout.settings_control_notifications_custom_sound, parent, false)
) {
    private val nameView: TextView? = itemView.findViewById(R.id.title)
    private val checkView: View? = itemView.findViewById(R.id.check)
    private val errorView: TextView? = itemView.findViewById(R.id.error)
    private val deleteButton: ImageView? = itemView.findViewById(R.id.deleteButton)
    private val confirmButton: TextView? = itemView.findViewById(R.id.confirmButton)

    private val selectedObserver = Observer<Boolean> {
        checkView?.visibility = if (it == true) View.VISIBLE else View.INVISIBLE
    }
    private val errorObserver = Observer<String?> {
        errorView?.text = it
        errorView?.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    private val confirmObserver = Observer<Boolean> { confirming ->
        confirmButton?.visibility = if (confirming == true) View.VISIBLE else View.GONE
    }

    override fun onBind(item: SettingsNotificationsCustomSoundViewModel) {
        setDividerVisible(item.deletable)
        nameView?.text = item.fileName
        confirmButton?.text = item.deleteLabel
        deleteButton?.let { imageLoader.setDrawable(it, "ic_delete", ImageType.DEFAULT_SECONDARY) }
        deleteButton?.setOnClickListener { item.requestDelete() }
        confirmButton?.setOnClickListener { item.deleteFile() }
        itemView.setOnClickListener { item.play() }
        item.enabled.observe(lifecycleOwner, selectedObserver)
        item.errorText.observe(lifecycleOwner, errorObserver)
        item.confirmingDelete.observe(lifecycleOwner, confirmObserver)
    }

    override fun onUnbind(item: SettingsNotificationsCustomSoundViewModel) {
        deleteButton?.setOnClickListener(null)
        confirmButton?.setOnClickListener(null)
        itemView.setOnClickListener(null)
        item.enabled.removeObserver(selectedObserver)
        item.errorText.removeObserver(errorObserver)
        item.confirmingDelete.removeObserver(confirmObserver)
    }
}
