package com.seldezo.ui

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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

/**
 * Stateless body: the caller owns the typed text and receives every edit through
 * onProblemTextChanged.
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

    // Kept across recompositions so the key handler and the submit button share one requester; it
    // is attached to the button, not the caption.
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

        // Returning true consumes only the down-arrow release; every other key returns false and
        // reaches the input, so typing is unaffected.
        PrimaryTextInput(
            modifier = Modifier
                .padding(horizontal = dimens.spaceMedium)
                .height(dimens.spaceXXXLarge)
                .onKeyEvent {
                    // Moving down from the text input focuses the submit button
                    if (it.key == Key.DirectionDown && it.type == KeyEventType.KeyUp) {
                        // Works only because the same requester is attached to the button below in
                        // this Column.
                        captionFocusRequester.requestFocus()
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
