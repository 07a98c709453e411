package com.seldezo.core

/**
 * What an AlertResolver decides for an item.
 */
sealed class AlertResolution {
    /**
     * No alert, whatever the other resolvers decide.
     */
    object NoAlert : AlertResolution()

    /**
     * The default alert plays: the one of the last (lowest priority) resolver of a chain.
     */
    object UseDefaultAlert : AlertResolution()

    /**
     * This alert, or none, goes together with those of the other resolvers: the first alert found
     * in priority order plays.
     */
    class MergeAlert(val alert: Alert?) : AlertResolution()
}
