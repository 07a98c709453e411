package com.seldezo.core

/**
 * Decides which alert an item (e.g. an incoming voice message) plays.
 */
interface AlertResolver<T> {
    /**
     * Resolvers with a higher priority are asked first in an AlertResolverChain.
     */
    val priority: Int

    fun getAlertResolutionForItem(item: T): AlertResolution

    /**
     * The alert to play for the item, or null for none.
     */
    fun resolveAlertForItem(item: T): Alert? =
        (getAlertResolutionForItem(item) as? AlertResolution.MergeAlert)?.alert
}
