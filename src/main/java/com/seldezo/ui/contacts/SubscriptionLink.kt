package com.seldezo.ui.contacts

import android.content.Intent
import android.net.Uri
import com.seldezo.core.UiManager

/** Opens a link of the subscription screens in the browser, from the screen on top. */
fun openSubscriptionLink(link: String, uiManager: UiManager) {
    val activity = uiManager.topActivity ?: return
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    } catch (e: Exception) {
        // No browser to open it with.
    }
}
