package com.seldezo.core.links

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.seldezo.core.analytics.SignInContext
import kotlinx.coroutines.flow.Flow

/**
 * Handles the links that sign the user in to a network or open a screen.
 */
interface DynamicLinkHandler {
    /**
     * Handles the link an intent carries.
     */
    fun checkDynamicLink(intent: Intent)

    /**
     * Handles a link that arrived before the main screen was ready.
     */
    fun checkPendingDynamicLink(activity: Activity)

    /**
     * True when url is a dynamic link: callback later gets the link it stands for, or null.
     */
    fun handleDynamicLink(url: String, callback: (String?) -> Unit): Boolean

    /**
     * The flow of handling a deep link, ending once the UI is up; null when uri isn't one.
     */
    fun handleDeepLinkAndLaunchUi(uri: Uri, activity: Activity, callback: (() -> Unit)?): Flow<*>?

    fun handleLegacyLink(uri: Uri, activity: Activity, signInContext: SignInContext?, callback: (() -> Unit)?): Flow<*>?

    /**
     * Signs in with a sign-on (ASO) link.
     */
    fun handleAsoLink(url: String, signInContext: SignInContext?)

    fun handleAsoLinkAndLaunchUi(url: String, activity: Activity, signInContext: SignInContext?)
}
