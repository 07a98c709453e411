/*
 * Hosts a single ComposeView inside a FrameLayout, created on the first setContent call. Measuring
 * and layout do not throw: out-of-range sizes give a zero-size view, and any
 * IllegalArgumentException raised while measuring or laying out goes to the optional diagnostics
 * instead of propagating. setContent copies the lifecycle and saved-state owners found in the view
 * tree onto the new child. The two owner setters apply owners both to this view and to any
 * existing child.
 */
package com.seldezo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.seldezo.core.Diagnostics

/**
 * A FrameLayout hosting a ComposeView that tolerates invalid measure specs and
 * layout failures instead of crashing.
 */
class SafeComposeView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        // Inclusive upper bound for each measured dimension; with a width of 70000 the check fails
        // and the view measures as 0 by 0.
        private const val MAX_SIZE_LIMIT = 65535
    }
    
    /**
     * When left null, caught measure and layout exceptions are dropped without any report.
     */
    var diagnostics: Diagnostics? = null
    
    private var composeView: ComposeView? = null
    
    private fun isValidSize(size: Int): Boolean = size in 0..MAX_SIZE_LIMIT
    
    /**
     * Both sizes must pass the check; if either fails, the children are not measured at all.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        try {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            val height = View.MeasureSpec.getSize(heightMeasureSpec)
            if (isValidSize(width) && isValidSize(height)) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                return
            }
            // Return zero size view instead of measuring with out-of-range dimensions
            setMeasuredDimension(0, 0)
        } catch (e: IllegalArgumentException) {
            diagnostics?.reportNonFatalException(e)
            // A measure pass must end with setMeasuredDimension, or View.measure throws an
            // IllegalStateException, so this fallback also sets 0 by 0.
            setMeasuredDimension(0, 0)
        }
    }
    
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        try {
            super.onLayout(changed, left, top, right, bottom)
        } catch (e: IllegalArgumentException) {
            diagnostics?.reportNonFatalException(e)
        }
    }
    
    /**
     * Later calls reuse the same child and only replace its content.
     */
    fun setContent(content: @Composable () -> Unit) {
        if (composeView == null) {
            val view = ComposeView(context)
            // Propagate lifecycle and saved state owners before adding to view hierarchy
            val lifecycleOwner = findViewTreeLifecycleOwner()
            if (lifecycleOwner != null) {
                view.setViewTreeLifecycleOwner(lifecycleOwner)
            }
            val savedStateRegistryOwner = findViewTreeSavedStateRegistryOwner()
            if (savedStateRegistryOwner != null) {
                view.setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner)
            }
            addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))
            composeView = view
        }
        composeView?.setContent(content)
    }
    
    /**
     * Dispose the Compose content to release resources.
     */
    fun disposeContent() {
        // The child stays in the layout, so a later setContent call runs on the same ComposeView.
        composeView?.disposeComposition()
    }
    
    /**
     * Explicitly set the LifecycleOwner for this view and propagate to ComposeView.
     */
    fun setViewTreeLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        (this as View).setViewTreeLifecycleOwner(lifecycleOwner)
        // The cast above makes Kotlin call the View extension rather than this member, which would
        // otherwise call itself. Before the first setContent there is no child yet, and setContent
        // copies the owner when it creates one.
        composeView?.setViewTreeLifecycleOwner(lifecycleOwner)
    }
    
    /**
     * Explicitly set the SavedStateRegistryOwner for this view and propagate to ComposeView.
     */
    fun setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner: SavedStateRegistryOwner) {
        (this as View).setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner)
        composeView?.setViewTreeSavedStateRegistryOwner(savedStateRegistryOwner)
    }
}
