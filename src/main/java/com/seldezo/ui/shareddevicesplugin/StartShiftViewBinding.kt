package com.seldezo.ui.shareddevicesplugin

import androidx.appcompat.app.AppCompatActivity
import com.seldezo.plugins.PlugInViewBinding
import com.seldezo.plugins.PlugInViewModel
import kotlinx.coroutines.flow.Flow

/**
 * The shift start screen of a shared device: the photo of the person starting the shift, their
 * name and the start button. Shown by the shared devices plug-in through the plug-in activity.
 */
class StartShiftViewBinding : PlugInViewBinding {
    override fun onCreate(activity: AppCompatActivity, viewModel: PlugInViewModel?, progress: Flow<*>?) {
        val model = viewModel as? StartShiftViewModel ?: return
        val views = ProfileFormViews(activity)
        activity.setContentView(views.root)

        views.picture.addBitmapChangeListener { bitmap, fromCamera ->
            model.setProfileImage(bitmap, fromCamera)
        }
        views.onNameChanged(model::setShiftName)
        views.button.setOnClickListener { model.startShift() }

        model.accountName.observe(activity) { views.title.text = it }
        model.nameTip.observe(activity) { views.tip.text = it }
        model.nameHint.observe(activity) { views.name.hint = it }
        model.nameError.observe(activity) { views.setError(it) }
        model.image.observe(activity) { views.picture.setBitmap(it) }
        model.contactImages.observe(activity) { allowed ->
            views.picture.visibility = if (allowed) android.view.View.VISIBLE else android.view.View.GONE
        }
        model.buttonText.observe(activity) { views.button.text = it }
        // Start is enabled by the model or by a validated name.
        val updateStart = { _: Any? -> views.button.isEnabled = model.startEnabled.value == true || !model.validatedName.value.isNullOrEmpty() }
        model.startEnabled.observe(activity, updateStart)
        model.validatedName.observe(activity, updateStart)
        model.progress.observe(activity) { inProgress -> views.name.isEnabled = !inProgress }
    }
}
