package com.seldezo.ui

import com.seldezo.ui.viewmodel.ViewStateText

/**
 * Turns the text of a view state into the text that a view shows, with its styles applied.
 */
interface ViewStateTextResolver {
    operator fun invoke(text: ViewStateText): CharSequence
}
