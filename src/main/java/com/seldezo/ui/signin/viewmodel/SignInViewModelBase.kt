package com.seldezo.ui.signin.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The view model of a page of the sign-in screen.
 */
abstract class SignInViewModelBase : ViewModel() {
    /** Handles back on the page; returns whether it was consumed. */
    abstract fun handleBack(): Boolean

    /** Shows the page's current stage again, for instance after the page was hidden. */
    abstract fun showStage()

    /** Stops what the page is doing and forgets its stage. */
    abstract fun reset()
}
