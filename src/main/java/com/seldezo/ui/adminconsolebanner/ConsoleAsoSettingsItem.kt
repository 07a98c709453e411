package com.seldezo.ui.adminconsolebanner

import android.content.Intent
import androidx.lifecycle.LiveData

/**
 * The settings entry that opens the console sign-on screen, shown to the admins it concerns.
 */
interface ConsoleAsoSettingsItem {
    val available: LiveData<Boolean>
    val title: String
    val description: String
    val intent: Intent

    fun onCleared()
}
