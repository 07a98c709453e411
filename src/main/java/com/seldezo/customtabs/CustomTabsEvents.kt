package com.seldezo.customtabs

interface CustomTabsEvents {
    fun onCustomTabsLoadSuccess(url: String)

    fun onCustomTabsLoadError(url: String, error: CustomTabsError)

    /**
     * The user closed the tab.
     */
    fun onCustomTabsClosed(url: String) {}
}
