package com.seldezo.customtabs

import android.app.Activity

/**
 * Opens a web page in a Custom Tab and tells how loading it went.
 */
interface CustomTabs {
    /**
     * The page being opened, or null.
     */
    var url: String?

    fun navigate(url: String, activity: Activity, events: CustomTabsEvents?)

    /**
     * Unbinds from the browser; the current navigation gets no more events.
     */
    fun release()
}
