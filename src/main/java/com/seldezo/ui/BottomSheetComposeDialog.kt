/*
 * A bottom sheet dialog whose content is a Compose lambda rather than a view. setContent applies
 * the optional background to the lazily inflated layout, then hands the lambda to its compose
 * view. The dismiss callback is only stored here and returned by getOnDismiss.
 */
package com.seldezo.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.StyleRes
import androidx.compose.runtime.Composable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.seldezo.core.Logger
import com.seldezo.databinding.DialogComposeBottomsheetBinding

class BottomSheetComposeDialog(
    context: Context,
    isLightTheme: Boolean,
    logger: Logger? = null,
    initialState: Int = BottomSheetBehavior.STATE_EXPANDED,
    private val backgroundDrawable: Drawable? = null,
    @StyleRes theme: Int? = null
) :
    BaseBottomSheetDialog<@Composable () -> Unit>(context, isLightTheme, logger, initialState, theme) {

    /**
     * Inflated from layoutInflater on first access, so setContent and getBinding always work on
     * the same binding instance.
     */
    private val composeBinding: DialogComposeBottomsheetBinding by lazy { inflateBinding() }

    override fun setContent(content: @Composable () -> Unit) {
        // When no backgroundDrawable was given, the layout keeps the background it was inflated
        // with.
        backgroundDrawable?.let {
            composeBinding.root.background = it
        }
        composeBinding.bottomSheetComposeView.setContent(content)
        // Enabled after the content is set so scrollable composables inside can take part in the
        // sheet's nested scrolling.
        composeBinding.bottomSheetComposeView.isNestedScrollingEnabled = true
    }

    override fun setMenuItems(items: List<ContextMenuItem>) {
        throw UnsupportedOperationException("Not implemented")
    }

    override fun getOnDismiss(): (() -> Unit)? {
        return dismissCallback
    }

    override fun setOnDismiss(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    override fun refreshContent() {
        throw UnsupportedOperationException("Not implemented")
    }

    override fun clearContent() {
        throw UnsupportedOperationException("Not implemented")
    }

    override fun getBinding(): DialogComposeBottomsheetBinding {
        return composeBinding
    }

    /**
     * Holds the callback passed to setOnDismiss; null until one is set, and null again if null is
     * passed.
     */
    private var dismissCallback: (() -> Unit)? = null

    private fun inflateBinding(): DialogComposeBottomsheetBinding {
        return DialogComposeBottomsheetBinding.inflate(
            layoutInflater
        )
    }
}
