package com.seldezo.ui.usermanagement.helper

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.seldezo.core.R
import com.seldezo.localization.LanguageManager
import com.seldezo.util.ThemeHelper

/** The question asked before a user is deleted from the network. */
object DeleteNetworkUserDialogs {
    @JvmStatic
    fun showConfirmation(
        context: Context,
        languageManager: LanguageManager,
        userName: String?,
        onDeleteUser: () -> Unit,
        onCancel: () -> Unit,
    ) {
        AlertDialog.Builder(context, if (ThemeHelper.isLightTheme(context)) R.style.Dialog_White else R.style.Dialog_Black)
            .setTitle(languageManager.optString("delete_network_user_title"))
            .setMessage(languageManager.optString("delete_network_user_text").replace("%name%", userName.orEmpty()))
            .setPositiveButton(languageManager.optString("delete_network_user_delete")) { _, _ -> onDeleteUser() }
            .setNegativeButton(languageManager.optString("button_cancel")) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() }
            .show()
    }
}
