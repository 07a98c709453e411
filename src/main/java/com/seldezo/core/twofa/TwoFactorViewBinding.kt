package com.seldezo.core.twofa

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import com.seldezo.R
import com.seldezo.plugins.PlugInViewBinding
import com.seldezo.plugins.PlugInViewModel
import kotlinx.coroutines.flow.Flow

/**
 * The two-factor code screen (layout activity_two_factor): where the code was sent, the code
 * field, the error, the continue button and the link that sends a new code. Shown by the
 * two-factor plug-in through the plug-in activity.
 */
class TwoFactorViewBinding : PlugInViewBinding {
    override fun onCreate(activity: AppCompatActivity, viewModel: PlugInViewModel?, progress: Flow<*>?) {
        val model = viewModel as? TwoFactorViewModel ?: return
        activity.setContentView(R.layout.activity_two_factor)
        val body = activity.findViewById<TextView>(R.id.text)
        val code = activity.findViewById<EditText>(R.id.edit)
        val error = activity.findViewById<TextView>(R.id.error)
        val button = activity.findViewById<Button>(R.id.button)
        val resend = activity.findViewById<TextView>(R.id.secondary_text)

        code.doAfterTextChanged { model.setCode(it?.toString().orEmpty()) }
        button.setOnClickListener { model.submitCode() }
        resend.setOnClickListener { model.requestCode() }

        model.bodyText.observe(activity) { body.text = it }
        model.hint.observe(activity) { code.hint = it }
        model.errorMessage.observe(activity) { error.text = it }
        model.hasError.observe(activity) { error.visibility = if (it) View.VISIBLE else View.GONE }
        model.resendLabel.observe(activity) { resend.text = it }
        model.buttonText.observe(activity) { button.text = it }
        model.busy.observe(activity) { busy ->
            button.isEnabled = !busy
            code.isEnabled = !busy
        }
    }
}
