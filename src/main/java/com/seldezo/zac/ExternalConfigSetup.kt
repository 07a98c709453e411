package com.seldezo.zac

/**
 * Gives access to an external configuration. The app that embeds the client may supply one;
 * without it every [ExportedValue] keeps its fallback.
 */
interface ExternalConfigSetup {
    /**
     * Sets up the external configuration, or returns null when there is none.
     */
    fun performSetup(): ExternalConfig?

    /**
     * Runs [action] with the external configuration, if there is one; returns whether it ran.
     */
    fun performAction(action: (ExternalConfig) -> Unit): Boolean
}
