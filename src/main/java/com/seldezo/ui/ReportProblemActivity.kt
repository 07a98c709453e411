/*
 * Hosts a Compose screen for describing and sending a problem report, with its state held in
 * ReportProblemViewModel. ReportScreen collects that state, draws ReportProblemBody and carries
 * the progress, popup and finish flags over to the activity. Text edits go to setProgressText,
 * trimmed to 1024 characters, and the send button passes the stored text to submitReport. Any
 * failure while building the layout in onCreate is logged and the activity closes.
 */
package com.seldezo.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.seldezo.R
import com.seldezo.analytics.AnalyticsController
import com.seldezo.ui.extensions.applyBottomEdgeWithScrim
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.PrimaryTextInput

@AndroidEntryPoint
class ReportProblemActivity : Hilt_ReportProblemActivity() {
    private val viewModel: ReportProblemViewModel by viewModels()

    private lateinit var composeView: ComposeView

    @Inject
    lateinit var analytics: AnalyticsController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDestroyed(false)
        // Any throwable from layout inflation or Compose setup is caught, logged, and the activity
        // finishes rather than crashing.
        try {
            setContentView(R.layout.activity_report_problem)
            applyBottomEdgeWithScrim(
                findViewById<View>(R.id.scrollView),
                getBottomInset()
            )

            composeView = findViewById(R.id.compose_view)

            findViewById<ComposeView>(R.id.compose_view).setContent {
                AppContent()
            }
        } catch (ex: Throwable) {
            logger.writeError("Can't start report problem activity", ex)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        setDestroyed(true)
        composeView.setViewTreeLifecycleOwner(null)
    }

    override fun onPause() {
        super.onPause()
        SoftKeyboard.hide(this)
    }

    override fun onResume() {
        super.onResume()
        analytics.setUserScreen("Report")
    }

    /**
     * Returns true for every item, so no selection is passed on; only the home button finishes the
     * activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    @Composable
    private fun AppContent() {
        AppTheme(ThemeHelper.isLightTheme(this@ReportProblemActivity)) {
            ReportScreen()
        }
    }

    @Composable
    private fun ReportScreen() {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and
        // each new state recomposes this function.
        val uiState = viewModel.state.collectAsStateWithLifecycle().value
        ReportProblemBody(
            modifier = Modifier,
            state = uiState,
            problemText = uiState.problemText,
            // The problem description is cut to 1024 characters
            onProblemTextChanged = { updateTextLimited(1024, it) },
            onSendProblem = { updateText(it) }
        )

        // Progress is shown or hidden on every recomposition to match showProgress; a non-null
        // showActivityPopup then shows its text through the same showProgress call.
        if (uiState.showProgress) {
            showProgress(uiState.progressText)
        } else {
            hideProgress()
        }
        uiState.showActivityPopup?.let { showProgress(it) }

        // finish is requested here during composition and also by the collector that
        // LaunchedCollection starts.
        if (uiState.finish) {
            finish()
        }

        LaunchedCollection()
    }

    @Composable
    private fun LaunchedCollection(){
        // Collects the same state flow through launchCollection and finishes when a state with
        // finish set arrives.
        launchCollection(
            viewModel.state,
            FlowCollector<ReportProblemViewState> { state ->
                if (state.finish) {
                    finish()
                }
            }
        )
    }

    /**
     * take keeps at most maxLength characters: 1500 typed characters become the first 1024, and
     * shorter text passes unchanged.
     */
    private fun updateTextLimited(maxLength: Int, text: String) {
        val limitedText = text.take(maxLength)
        viewModel.setProgressText(limitedText)
    }

    private fun updateText(text: String) {
        viewModel.submitReport(text)
    }
}

/**
 * Keeps no state of its own: the input shows the caller's problemText and reports edits through
 * onProblemTextChanged, while the button sends state.problemText.
 */
@Composable
fun ReportProblemBody(
    modifier: Modifier,
    state: ReportProblemViewState,
    problemText: String,
    onProblemTextChanged: (String) -> Unit,
    onSendProblem: (String) -> Unit
) {
    val dimens = LocalDimens.current

    // Remembered across recompositions, so the same requester stays attached to the button.
    val captionFocusRequester = remember { FocusRequester() }
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .size(dimens.spaceMedium))

        Text(
            modifier = Modifier.padding(horizontal = dimens.spaceMedium),
            text = state.captionText,
            color = MaterialTheme.colors.onBackground
        )

        Spacer(modifier = Modifier
            .fillMaxWidth()
            .size(dimens.spaceSmall))

        PrimaryTextInput(
            modifier = Modifier
                .padding(horizontal = dimens.spaceMedium)
                .height(dimens.spaceXXXLarge)
                .onKeyEvent {
                    // Moving down from the text input focuses the submit button
                    if (it.key == Key.DirectionDown && it.type == KeyEventType.KeyUp) {
                        captionFocusRequester.requestFocus()
                        // Returning true consumes the key-up so nothing else handles it; every
                        // other key returns false and passes through.
                        true
                    } else {
                        false
                    }
                },
            text = problemText,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences
            ),
            onValueChange = onProblemTextChanged
        )

        primaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(dimens.spaceMedium)
                .focusRequester(captionFocusRequester),
            minHeight = dimens.spaceExtraLarge,
            enabled = true,
            text = state.buttonText,
            onClick = { onSendProblem(state.problemText) },
        )
    }
}
