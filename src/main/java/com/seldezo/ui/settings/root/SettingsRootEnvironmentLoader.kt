package com.seldezo.ui.settings.root

/**
 * Reloads the list of [scope] each time the environment reports a change, for as long as the
 * calling coroutine runs.
 */
internal suspend fun loadEnvironment(environment: SettingsRootEnvironment, scope: SettingsRootViewModel) {
    environment.observeChanges().collect { scope.loadValues() }
}
