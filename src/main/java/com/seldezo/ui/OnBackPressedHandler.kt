package com.seldezo.ui

/**
 * A screen (fragment) that handles the back button itself.
 */
interface OnBackPressedHandler {
    /** Returns true when the back press was consumed. */
    fun handleOnBackPressed(): Boolean
}
