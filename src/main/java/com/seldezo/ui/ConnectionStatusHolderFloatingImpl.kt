/*
 * A variant that keeps the root layout visible and shows or hides the bar by switching a frame
 * view inside it between visible and gone. The frame starts gone. The root's layout transition, if
 * any, animates the change, and `isFrameVisible` reports the frame's current visibility.
 */
package com.seldezo.ui

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.seldezo.R
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.localization.LanguageManager
import kotlinx.coroutines.flow.MutableStateFlow

class ConnectionStatusHolderFloatingImpl(
    root: ViewGroup?,
    signInManager: SignInManager,
    languageManager: LanguageManager,
    activeAccount: GetActiveAccountUseCase,
    imageLoader: ImageLoader,
    onSignIn: () -> Unit,
    onCancel: () -> Unit
): ConnectionStatusHolderBaseImpl<LinearLayout>(
    root,
    signInManager,
    languageManager,
    activeAccount,
    imageLoader,
    onSignIn,
    onCancel
) {

    override val isFrameVisible
        get() = frameView?.visibility == View.VISIBLE

    override val shownState = MutableStateFlow(false)

    private var frameView: View? = root?.findViewById(R.id.message_frame)

    init {
        // Enabling change transitions lets the root animate sibling movement when the frame
        // appears or disappears. The duration comes from `UiHelper` using the application context.
        root?.let { r ->
            r.layoutTransition?.let { t ->
                t.enableTransitionType(LayoutTransition.CHANGE_APPEARING)
                t.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)
                t.setDuration(UiHelper.getScaledDimensionAlt(r.context.applicationContext).toLong())
            }
            r.visibility = View.VISIBLE
        }
        frameView?.visibility = View.GONE
    }

    override fun reset() {
        super.reset()
        // After `reset`, the frame reference is gone, so `setShown` and `isFrameVisible` see null.
        frameView = null
    }

    /**
     * Only visibility changes here, and hidden means `GONE`, so the frame takes no space.
     */
    override fun setShown(show: Boolean) {
        val newVisibility = if (show) View.VISIBLE else View.GONE
        frameView?.let {
            it.visibility = newVisibility
        }
    }
}
