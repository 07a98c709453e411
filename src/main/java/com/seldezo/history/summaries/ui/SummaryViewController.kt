/*
 * Drives the summary bottom sheet and the summary button from a TalkViewModel taken from the
 * hosting MainActivity. The init block collects the view model's viewState for the activity's
 * lifecycle: a non-null state opens the sheet, and null closes it. A button click asks the view
 * model for a summary, and dismissing the sheet asks it to clear the summary. Ratings chosen in
 * the sheet are forwarded to the view model. The dialog and dialogShowing fields are shared by the
 * show and dismiss paths, so at most one sheet is open at a time.
 */
package com.seldezo.history.summaries.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.seldezo.core.Logger
import com.seldezo.core.R
import com.seldezo.history.summaries.SummaryRating
import com.seldezo.ui.BottomSheetComposeDialog
import com.seldezo.ui.MainActivity
import com.seldezo.ui.TalkViewModel
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper

import javax.inject.Inject

import kotlinx.coroutines.launch

class SummaryViewController @Inject constructor(
    private val context: Context,
    private val logger: Logger,
) {
    /**
     * Stays null when the context is not a MainActivity. Every use is null-safe, so in that case
     * the button shows Unavailable and no sheet ever opens.
     */
    private var viewModel: TalkViewModel? = null
    private var dialog: BottomSheetComposeDialog? = null
    /**
     * Set on show and reset on dismiss. It stops a second dialog from opening when viewState emits
     * several non-null states in a row, for example Loading and then Complete.
     */
    private var dialogShowing = false

    init {
        (context as? MainActivity)?.let { mainActivity ->
            viewModel = ViewModelProvider(mainActivity)[TalkViewModel::class.java]
            // This coroutine is cancelled with the activity's lifecycle, and that cancellation is
            // what runs the finally block below.
            mainActivity.lifecycleScope.launch {
                // The sheet is shown while a summary state exists and dismissed when it is cleared.
                try {
                    viewModel?.viewState?.collect { state ->
                        if (state != null) {
                            showSummaryBottomSheet()
                        } else {
                            dismissSummaryBottomSheet()
                        }
                    }
                } finally {
                    // The activity is going away: close the sheet without clearing the summary.
                    dialog?.setOnDismiss { }
                    // The callback must be replaced before dismissing, or onSheetDismissed would
                    // run and clear the summary in the view model.
                    dismissSummaryBottomSheet()
                }
            }
        }
    }

    fun setupSummaryButton(composeView: ComposeView, isLandscape: Boolean) {
        composeView.setContent {
            // In landscape the content stays empty, so no button is drawn.
            if (!isLandscape) {
                // Uses collectAsState, not the lifecycle-aware variant. A missing view model falls
                // back to Unavailable.
                val buttonState = viewModel?.buttonState?.collectAsState()?.value
                    ?: SummaryButtonViewState.Unavailable
                AppTheme(
                    isLight = ThemeHelper.isLightTheme(context)
                ) {
                    TalkSummaryButton(
                        buttonState,
                        onClick = { onSummaryButtonClick() }
                    )
                }
            }
        }
    }

    private fun showSummaryBottomSheet() {
        if (dialogShowing) return
        dialogShowing = true
        dialog = BottomSheetComposeDialog(
            context,
            ThemeHelper.isLightTheme(context),
            logger,
            3,
            createBottomSheetBackground(context),
        ).apply {
            // The content collects viewState itself, so later states re-render this same dialog
            // instead of opening a new one. A null state renders nothing.
            setContent {
                val viewState = viewModel?.viewState?.collectAsStateWithLifecycle()?.value
                    ?: return@setContent
                AppTheme(
                    isLight = ThemeHelper.isLightTheme(this@apply.context)
                ) {
                    SummaryViewBottomSheet(
                        state = viewState,
                        onRate = ::rateSummary,
                    )
                }
            }
            // A dismissal by the user clears the summary through the view model.
            setOnDismiss {
                onSheetDismissed()
            }
            show()
        }
    }

    private fun dismissSummaryBottomSheet() {
        // Does nothing if no sheet is open. Clearing both fields lets the next non-null state
        // build a fresh dialog.
        dialog?.dismiss()
        dialog = null
        dialogShowing = false
    }

    private fun createBottomSheetBackground(context: Context): Drawable {
        val backgroundColor = context.getColor(
            if (ThemeHelper.isLightTheme(context)) R.color.bottom_sheet_background_light
            else R.color.bottom_sheet_background_dark
        )
        // Converts dp to pixels for the current density. At density 2.0, 28dp becomes 56px, and
        // toInt drops any fraction.
        val cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            28f,
            context.resources.displayMetrics
        ).toInt()
        // Stays a float, so 4dp is 8f at density 2.0.
        val dragHandleWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            context.resources.displayMetrics
        )
        return BottomSheetBackgroundDrawable(
            backgroundColor = backgroundColor,
            cornerRadius = cornerRadius,
            dragHandleWidth = dragHandleWidth,
            context = context
        )
    }

    private fun onSummaryButtonClick() {
        viewModel?.setSummary()
    }

    private fun onSheetDismissed() {
        viewModel?.clearSummary()
    }

    private fun rateSummary(rating: SummaryRating) {
        viewModel?.onRateSummary(rating)
    }
}
