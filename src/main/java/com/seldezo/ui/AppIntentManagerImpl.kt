package com.seldezo.ui

import android.content.Context
import android.content.Intent

/**
 * The client's own screens for [AppIntentManager], used when the host hands in none.
 */
class AppIntentManagerImpl(private val context: Context) : AppIntentManager {
    override fun getAllowAnonymousChannelListenersInfoIntent(): Intent =
        Intent(context, AllowAnonymousListenersInfoActivity::class.java)
}
