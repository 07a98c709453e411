/*
 * Base class for modal bottom sheets whose content comes from a ViewBinding supplied by the
 * subclass. onCreate installs the binding root as content, makes the window edge to edge and
 * records the bottom system-bar inset into Compose state. It also applies the initial sheet state
 * and wires the callbacks. Collapsing or hiding the sheet dismisses the dialog, and dismissal runs
 * whatever callback the subclass returns from getOnDismiss. Subclasses provide the binding, the
 * menu items and the content of type T.
 */
package com.seldezo.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.seldezo.core.Logger
import com.seldezo.core.R

abstract class BaseBottomSheetDialog<T: Any>(
    ctx: Context,
    private val lightTheme: Boolean,
    private val logger: Logger? = null,
    private val initialState: Int = BottomSheetBehavior.STATE_EXPANDED,
    theme: Int? = null,
) : BottomSheetDialog(ctx, theme ?: R.style.ModalBottomSheetDialog) {

    /**
     * Bottom system-bar inset in pixels, held in Compose state so composables reading it recompose
     * when a new inset arrives; only this class writes it.
     */
    var bottomInset by mutableIntStateOf(0)
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBinding is called again for the insets listener and the peek height, so it has to
        // return the same binding each time for those to act on the shown view.
        setContentView(getBinding().root)

        // Set edge to edge.
        window?.let {
            CoreUiHelper.setupEdgeToEdgeTheme(it, lightTheme)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Turns off the system contrast scrim behind the navigation bar; the setter exists
                // only from Android Q.
                it.isNavigationBarContrastEnforced = false
            }
        }

        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            bottomInset = insets.bottom
            // The insets are returned unconsumed, so child views still receive them.
            return@setOnApplyWindowInsetsListener windowInsets
        }
        
        behavior.state = initialState
        // Peek height is set when the dialog is shown, after the root has been measured.
        setOnShowListener { updatePeekHeight() }
        behavior.addBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> dismiss()
                    // Collapsing also dismisses, so the sheet never rests in a collapsed state.
                    BottomSheetBehavior.STATE_COLLAPSED -> dismiss()
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // A sheet created half-expanded is pushed back to half-expanded whenever
                        // it reaches full expansion.
                        if (initialState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                            behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        }
                    }
                }
            }
        })

        setOnDismissListener { invokeDismissCallback() }
    }

    override fun cancel() {
        // A failure inside cancel is logged when a logger was given, and otherwise swallowed,
        // instead of propagating.
        try {
            super.cancel()
        } catch (t: Throwable) {
            logger?.writeError("$logPrefix Error cancelling bottom sheet dialog", t)
        }
    }

    private fun updatePeekHeight() {
        val height = getBinding().root.measuredHeight
        // The peek height follows the root's measured height, so a collapsed peek would show the
        // whole content.
        behavior.peekHeight = Math.max(height, BottomSheetBehavior.PEEK_HEIGHT_AUTO)
    }

    private fun invokeDismissCallback() {
        getOnDismiss()?.invoke()
    }

    abstract fun getOnDismiss(): (() -> Unit)?
    abstract fun setOnDismiss(callback: (() -> Unit)?)
    abstract fun setMenuItems(items: List<ContextMenuItem>)
    abstract fun getBinding(): ViewBinding
    abstract fun refreshContent()
    abstract fun clearContent()
    abstract fun setContent(content: T)

    companion object {
        private const val logPrefix = "(BaseBottomSheetDialog)"
    }
}
