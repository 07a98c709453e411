/*
 * Renders the history screen's offline-loading row from a HistoryOfflineLoadingUiState: a spinner
 * for InProgress, or an alert icon for Failed and TryAgain, each above centered text. The whole
 * column is a single click target, but taps reach onClick only when the state's isEnabled is true,
 * which among these states is TryAgain alone. The caller owns both the state and the retry action,
 * and this composable holds no state of its own. Sizes and spacing come from LocalDimens and
 * colors from the Material theme, which the preview supplies through AppTheme.
 */
package com.seldezo.ui.history

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.seldezo.R
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.textColorSecondary

@Composable
internal fun OfflineLoadingContent(state: HistoryOfflineLoadingUiState, onClick: () -> Unit) {
    val dimens = LocalDimens.current
    // clickable is placed before padding, so the padded area also counts as the tap target.
    // Disabled states keep the same layout but ignore taps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = state.isEnabled) { onClick() }
            .padding(horizontal = dimens.spaceExtraLarge, vertical = dimens.spaceMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The when is exhaustive over the sealed interface, so adding another state type requires
        // a branch here before the code compiles.
        when (state) {
            is HistoryOfflineLoadingUiState.InProgress -> {
                CircularProgressIndicator(
                    modifier = Modifier.size(dimens.grid6),
                    color = MaterialTheme.colors.secondaryVariant,
                    strokeWidth = 3.dp
                )
                // The spinner state uses spaceMedium above its text, while both icon states use
                // spaceSmall.
                Text(
                    modifier = Modifier.padding(top = dimens.spaceMedium),
                    text = state.text,
                    textAlign = TextAlign.Center,
                    color = textColorSecondary(MaterialTheme.colors)
                )
            }

            is HistoryOfflineLoadingUiState.Failed -> {
                // Failed shows the same icon and text styling as TryAgain but has no link, and its
                // isEnabled is false, so the row cannot be tapped.
                Icon(
                    painter = painterResource(R.drawable.ic_alert),
                    modifier = Modifier.size(dimens.grid6),
                    tint = textColorSecondary(MaterialTheme.colors),
                    contentDescription = null
                )
                Text(
                    modifier = Modifier.padding(top = dimens.spaceSmall),
                    text = state.text,
                    textAlign = TextAlign.Center,
                    color = textColorSecondary(MaterialTheme.colors)
                )
            }

            is HistoryOfflineLoadingUiState.TryAgain -> {
                Icon(
                    painter = painterResource(R.drawable.ic_alert),
                    modifier = Modifier.size(dimens.grid6),
                    tint = textColorSecondary(MaterialTheme.colors),
                    contentDescription = null
                )
                // All of the text sits inside the two spans, so their colors override the
                // onPrimary color passed to Text. The message uses the secondary text color, and
                // the link is underlined in secondaryVariant.
                Text(
                    modifier = Modifier.padding(top = dimens.spaceSmall),
                    text = buildAnnotatedString {
                        withStyle(style = SpanStyle(color = textColorSecondary(MaterialTheme.colors))) {
                            // The newline puts linkText on its own line, and TextAlign.Center then
                            // centers each line separately.
                            append(state.mainText + "\n")
                        }
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colors.secondaryVariant,
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append(state.linkText)
                        }
                    },
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.colors.onPrimary
                )
            }
        }
    }
}

@Preview(group = "History", name = "Offline Loading")
@Composable
private fun PreviewOfflineLoadingContent() {
    AppTheme {
        // Only the InProgress state is previewed, with an empty click handler.
        OfflineLoadingContent(HistoryOfflineLoadingUiState.InProgress("Loading"), {})
    }
}
