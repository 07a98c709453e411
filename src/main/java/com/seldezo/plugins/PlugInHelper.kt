package com.seldezo.plugins

import android.content.Intent

/**
 * Opens plug-in screens.
 */
interface PlugInHelper {
    fun getActivityIntent(activityRequest: PlugInActivityRequest): Intent

    /**
     * Starts the plug-in screen over the current activity, or in a new task when there is none.
     */
    fun makeActivity(activityRequest: PlugInActivityRequest)
}
