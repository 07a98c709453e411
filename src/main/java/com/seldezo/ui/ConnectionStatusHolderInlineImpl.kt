/*
 * A variant where the root sliding layout itself is animated in and out. `shownState` publishes
 * the last value passed to `setShown`, and the bar's bottom padding follows a height flow for as
 * long as the activity's lifecycle scope is active.
 */
package com.seldezo.ui

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ConnectionStatusHolderInlineImpl(
    root: ViewGroup?,
    signInManager: SignInManager,
    languageManager: LanguageManager,
    activeAccount: GetActiveAccountUseCase,
    imageLoader: ImageLoader,
    onSignIn: () -> Unit,
    onCancel: () -> Unit,
    activity: ComponentActivity,
    bottomEdgeHeight: StateFlow<Int>
): ConnectionStatusHolderBaseImpl<SlidingLinearLayout>(
    root,
    signInManager,
    languageManager,
    activeAccount,
    imageLoader,
    onSignIn,
    onCancel
) {

    override val isFrameVisible
        get() = rootView?.visibility == View.VISIBLE

    override val shownState = MutableStateFlow(false)

    /**
     * The coroutine runs in the activity's lifecycle scope and is cancelled with it. Each emitted
     * height replaces only the bottom padding and keeps the other three sides.
     */
    init {
        // Pad the bar by the current bottom edge height
        activity.lifecycleScope.launch {
            bottomEdgeHeight.collect { height ->
                root?.let {
                    it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, height)
                }
            }
        }
    }

    override fun setShown(show: Boolean) {
        rootView?.animateVisibility(show, true, null)
        // `StateFlow` emits only on a change, so repeated updates with the same state do not
        // notify collectors.
        shownState.value = show
    }
}
