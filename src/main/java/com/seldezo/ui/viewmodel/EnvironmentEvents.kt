package com.seldezo.ui.viewmodel

/** Changes of the app's environment that a view model reacts to. */
interface EnvironmentEvents {
    fun onEnvironmentChanged()
    fun onLocaleChanged()
}
