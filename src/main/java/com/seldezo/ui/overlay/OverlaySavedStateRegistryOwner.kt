/*
 * Supplies a saved-state registry owner tied to a given lifecycle; the registry comes from a
 * controller created for this owner, which is exposed so callers can drive it.
 */
package com.seldezo.ui.overlay

import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

internal class OverlaySavedStateRegistryOwner(
    override val lifecycle: Lifecycle
) : SavedStateRegistryOwner {

    val savedStateRegistryController: SavedStateRegistryController = SavedStateRegistryController.create(this)

    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry
}
