package com.seldezo.ui

/**
 * An activity whose title follows the state of its screens.
 */
interface TitleTracker {
    fun updateTitle()
}
