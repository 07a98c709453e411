package com.seldezo.ui

import android.app.Dialog
import com.seldezo.emergency.Emergency
import com.seldezo.localization.LanguageManager
import dagger.Lazy
import javax.inject.Inject

/**
 * The confirmation has the cancel-emergency button and a button that leaves the emergency on.
 */
class EmergencyCancelHandlerImpl @Inject constructor(
    private val emergency: Lazy<Emergency>,
    private val languageManager: LanguageManager,
) : EmergencyCancelHandler {

    override fun cancelEmergency(activity: SeldezoActivityBase, emergencyId: String): Dialog? {
        if (activity.isFinishing) {
            return null
        }
        activity.dismissDialog()
        val popup = PopupDialog(true, true, true)
        popup.setMessage(languageManager.optString("emergency_mode_cancel_subtitle"))
        val dialog = popup.create(activity, languageManager.optString("emergency_mode_cancel"), null) ?: return null
        popup.setupButtonPositive(languageManager.optString("emergency_mode_cancel"), null) { _, _ ->
            emergency.get().cancelEmergencyMode(emergencyId)
            popup.dismiss()
        }
        popup.setupButtonNegative(languageManager.optString("button_cancel"), null) { _, _ ->
            popup.dismiss()
        }
        popup.setShowThroughLockScreen()
        activity.setDialog(dialog)
        return popup.show()
    }
}
