/*
 * Shows one alert dialog whose title, message and button label come from intent extras. It uses
 * the light or dark dialog style to match the theme, and finishes the activity when the dialog is
 * dismissed.
 */
package com.seldezo.ui

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.seldezo.core.R
import com.seldezo.util.ThemeHelper

class DialogActivity : InvisibleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra(TITLE_KEY)
        val text = intent.getStringExtra(TEXT_KEY)
        val positive = intent.getStringExtra(POSITIVE_BUTTON_KEY)
        val dialog = AlertDialog.Builder(this, if(ThemeHelper.isLightTheme(this)) R.style.Dialog_White else R.style.Dialog_Black)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(positive) { _, _ -> }
            .create()
        // Any dismissal, by button or back, ends the activity, so it never stays open after the
        // dialog.
        dialog.setOnDismissListener { finish() }
        dialog.show()
    }

    /**
     * Extra keys that callers must use when starting this activity.
     */
    companion object {
        const val TITLE_KEY = "title"
        const val TEXT_KEY = "text"
        const val POSITIVE_BUTTON_KEY = "positive_button"
    }
}
