package com.seldezo.ui.profileupdate

import androidx.appcompat.app.AppCompatActivity
import com.seldezo.plugins.PlugInViewBinding
import com.seldezo.plugins.PlugInViewModel
import com.seldezo.ui.shareddevicesplugin.ProfileFormViews
import kotlinx.coroutines.flow.Flow

/**
 * The profile screen shown after the first sign-in: a profile picture, the full name and the save
 * button. Shown by the profile update plug-in through the plug-in activity.
 */
class ProfileUpdateViewBinding : PlugInViewBinding {
    override fun onCreate(activity: AppCompatActivity, viewModel: PlugInViewModel?, progress: Flow<*>?) {
        val model = viewModel as? ProfileUpdateViewModel ?: return
        val views = ProfileFormViews(activity)
        activity.setContentView(views.root)

        views.picture.addBitmapChangeListener { bitmap, fromCamera ->
            model.setProfileImage(bitmap, fromCamera)
        }
        views.onNameChanged(model::setFullName)
        views.button.setOnClickListener { model.saveProfile() }

        model.username.observe(activity) { views.title.text = it }
        model.tip.observe(activity) { views.tip.text = it }
        model.nameHint.observe(activity) { views.name.hint = it }
        model.nameError.observe(activity) { views.setError(it) }
        model.image.observe(activity) { views.picture.setBitmap(it) }
        model.buttonTitle.observe(activity) { views.button.text = it }
        model.inProgress.observe(activity) { inProgress ->
            val busy = inProgress == true
            views.name.isEnabled = !busy
            views.button.isEnabled = !busy
        }
    }
}
