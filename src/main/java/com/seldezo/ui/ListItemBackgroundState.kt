/*
 * Holds a list row's background flags plus whether its highlight animation has already run.
 */
package com.seldezo.ui

data class ListItemBackgroundState(
    var active: Boolean = false,
    var highlighted: Boolean = false,
) {
    /**
     * Declared in the class body, so it is left out of equals, hashCode, copy and toString.
     */
    var highlightAnimationPlayed = false

    /**
     * Changes [highlighted] flag and resets [highlightAnimationPlayed]
     */
    fun resetHighlight(value: Boolean) {
        highlighted = value
        highlightAnimationPlayed = false
    }
}
