package com.seldezo.iap

import android.content.Intent
import androidx.lifecycle.LiveData

/**
 * The settings entry that opens the subscription management, shown to the owners of networks with
 * an active in-app subscription.
 */
interface IapSettingsItem {
    val available: LiveData<Boolean>
    val title: String
    val description: String
    val intent: Intent

    fun onCleared()
}
