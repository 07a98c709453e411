package com.seldezo.core

/**
 * Asks several resolvers, highest priority first. NoAlert from any of them ends the search with
 * no alert, UseDefaultAlert takes the decision of the last resolver, and merged alerts give the
 * first alert found.
 */
class AlertResolverChain<T>(resolver: AlertResolver<T>) : AlertResolver<T> {
    private val resolvers = mutableListOf(resolver)

    fun include(resolver: AlertResolver<T>): AlertResolverChain<T> {
        resolvers.add(resolver)
        resolvers.sortByDescending { it.priority }
        return this
    }

    override val priority: Int
        get() = resolvers.maxOf { it.priority }

    override fun getAlertResolutionForItem(item: T): AlertResolution {
        var alert: Alert? = null
        for (resolver in resolvers) {
            when (val resolution = resolver.getAlertResolutionForItem(item)) {
                AlertResolution.NoAlert -> return resolution
                AlertResolution.UseDefaultAlert -> return resolvers.last().getAlertResolutionForItem(item)
                is AlertResolution.MergeAlert -> if (alert == null) alert = resolution.alert
            }
        }
        return AlertResolution.MergeAlert(alert)
    }
}
