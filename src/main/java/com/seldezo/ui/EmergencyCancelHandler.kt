package com.seldezo.ui

import android.app.Dialog

/**
 * Ends an emergency that someone else started, after the user confirms.
 */
interface EmergencyCancelHandler {
    /**
     * Shows the confirmation as the activity's dialog and returns it; null when it can't be shown.
     */
    fun cancelEmergency(activity: SeldezoActivityBase, emergencyId: String): Dialog?
}
