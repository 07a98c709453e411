package com.seldezo.ui.settings.notifications

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.seldezo.R
import com.seldezo.core.Permissions
import dagger.Lazy

/**
 * Tells where custom sounds go and how large they may be; a tap picks a sound file once the
 * storage permission is there.
 */
class SettingsNotificationsCustomSoundInfoViewHolder(
    private val permissionsProvider: Lazy<Permissions>,
    private val lifecycleOwner: LifecycleOwner,
    inflater: LayoutInflater,
    parent: ViewGroup
) : SettingsNotificationsBaseViewHolder<SettingsNotificationsCustomSoundInfoViewModel>(
    inflater.inflate(R.layout.settings_control_notification_custom_sound_info, parent, false)
) {
    private val textView: TextView? = itemView.findViewById(R.id.info_text)

    private val textObserver = Observer<String> { textView?.text = it }

    override fun onBind(item: SettingsNotificationsCustomSoundInfoViewModel) {
        item.text.observe(lifecycleOwner, textObserver)
        itemView.setOnClickListener {
            item.requestFilePick { checkPermission() }
        }
    }

    override fun onUnbind(item: SettingsNotificationsCustomSoundInfoViewModel) {
        itemView.setOnClickListener(null)
        item.text.removeObserver(textObserver)
    }

    // Older systems need the storage permission to pick files; it is asked for when missing, and
    // the pick is repeated once it is granted.
    private fun checkPermission(): Boolean {
        val permissions = permissionsProvider.get()
        if (!permissions.needWriteExternalStorageToPickFiles() || permissions.checkWriteExternalStorage()) {
            return true
        }
        val activity = itemView.context as? android.app.Activity ?: return false
        permissions.requestPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return false
    }
}
