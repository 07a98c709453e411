package com.seldezo.navigation

/**
 * Opens the screen that a [NavigationTarget] stands for.
 */
interface Navigator {
    fun navigateTo(target: NavigationTarget)
}
