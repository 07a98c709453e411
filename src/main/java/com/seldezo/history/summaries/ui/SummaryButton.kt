/*
 * Renders a summary button in two sizes from a SummaryButtonViewState: TalkSummaryButton is a
 * full-width large variant and HistorySummaryButton a centered compact pill. Both pick a light or
 * dark background drawable from ThemeHelper's reading of the Context, and map Unavailable to
 * nothing, Loading to a disabled button with a spinner, and Available to an enabled button with an
 * icon that forwards onClick. The private SummaryButton draws the background image behind a row of
 * the illustration and the uppercase text, inside a clipped, clickable box. Four previews render
 * each variant in its Available and Loading states under a light AppTheme.
 */
package com.seldezo.history.summaries.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.R
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.disabledPrimary
import com.seldezo.util.ThemeHelper
import unnamed.drawablePainter

/**
 * Large variant: the caller's fillMaxWidth reaches the inner Row and Image, which widens the whole
 * button to its parent. It uses the container corner radius and pads start, end and bottom but not
 * top.
 */
@Composable
fun TalkSummaryButton(
    state: SummaryButtonViewState,
    onClick: () -> Unit,
) {
    val dimens = LocalDimens.current
    // ThemeHelper takes only the Context, so the background choice does not read the isLight flag
    // that the previews pass to AppTheme.
    val isLight = ThemeHelper.isLightTheme(LocalContext.current)

    val backgroundRes =
        if (isLight) R.drawable.summarize_button_large_background_light
        else R.drawable.summarize_button_large_background_dark

    // The icon is inset by grid1 inside its grid6 box, so it draws at grid6 minus 2·grid1. The
    // spinner has no inset and fills the full grid6, so the two illustrations differ slightly in
    // visual size between Loading and Available.
    when (state) {
        // Unavailable emits no composable at all, so the button and its outer padding take no
        // space.
        SummaryButtonViewState.Unavailable -> Unit
        is SummaryButtonViewState.Loading -> SummaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = state.textValue,
            enabled = false,
            size = CornerSize(dimens.containerCornerRadius),
            backgroundRes = backgroundRes,
            paddingValues = PaddingValues(start = dimens.grid3, end = dimens.grid3, bottom = dimens.grid4),
            contentPadding = PaddingValues(dimens.grid3),
            illustration = {
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(end = dimens.grid2)
                        .size(dimens.grid6)
                        .align(Alignment.CenterVertically),
                    strokeWidth = dimens.spaceXXSmall,
                    color = MaterialTheme.colors.disabledPrimary,
                )
            },
            onClick = {}
        )

        is SummaryButtonViewState.Available -> SummaryButton(
            modifier = Modifier.fillMaxWidth(),
            text = state.textValue,
            enabled = true,
            size = CornerSize(dimens.containerCornerRadius),
            backgroundRes = backgroundRes,
            paddingValues = PaddingValues(start = dimens.grid3, end = dimens.grid3, bottom = dimens.grid4),
            contentPadding = PaddingValues(dimens.grid3),
            illustration = {
                Icon(
                    modifier = Modifier
                        .padding(end = dimens.grid2)
                        .size(dimens.grid6)
                        .padding(dimens.grid1)
                        .align(Alignment.CenterVertically),
                    painter = painterResource(R.drawable.ic_summary),
                    contentDescription = null,
                    tint = MaterialTheme.colors.secondaryVariant,
                )
            },
            onClick = onClick
        )
    }
}

/**
 * Compact variant: the outer full-width Box centers the button, while SummaryButton gets a plain
 * Modifier and wraps its content. The result is a pill centered in the row, using the semicircle
 * corner radius.
 */
@Composable
fun HistorySummaryButton(
    state: SummaryButtonViewState,
    onClick: () -> Unit,
) {
    val dimens = LocalDimens.current
    val isLight = ThemeHelper.isLightTheme(LocalContext.current)

    val backgroundRes =
        if (isLight) R.drawable.summarize_button_small_background_light
        else R.drawable.summarize_button_small_background_dark

    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Here the spinner and the icon share the same grid5 box with a spaceXXSmall inset, so
        // moving from Loading to Available keeps the row the same size.
        when (state) {
            // Unavailable leaves the full-width Box empty, so the Box collapses to zero height.
            SummaryButtonViewState.Unavailable -> Unit
            is SummaryButtonViewState.Loading -> SummaryButton(
                modifier = Modifier,
                text = state.textValue,
                enabled = false,
                size = CornerSize(dimens.semiCircleCornerRadius),
                backgroundRes = backgroundRes,
                paddingValues = PaddingValues(horizontal = dimens.grid3, vertical = dimens.grid2),
                contentPadding = PaddingValues(horizontal = dimens.grid3, vertical = dimens.grid2),
                illustration = {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(end = dimens.grid2)
                            .size(dimens.grid5)
                            .padding(dimens.spaceXXSmall)
                            .align(Alignment.CenterVertically),
                        strokeWidth = dimens.spaceXXSmall,
                        color = MaterialTheme.colors.disabledPrimary,
                    )
                },
                onClick = {}
            )

            is SummaryButtonViewState.Available -> SummaryButton(
                modifier = Modifier,
                text = state.textValue,
                enabled = true,
                size = CornerSize(dimens.semiCircleCornerRadius),
                backgroundRes = backgroundRes,
                paddingValues = PaddingValues(horizontal = dimens.grid3, vertical = dimens.grid2),
                contentPadding = PaddingValues(horizontal = dimens.grid3, vertical = dimens.grid2),
                illustration = {
                    Icon(
                        modifier = Modifier
                            .padding(end = dimens.grid2)
                            .size(dimens.grid5)
                            .padding(dimens.spaceXXSmall)
                            .align(Alignment.CenterVertically),
                        painter = painterResource(R.drawable.ic_summary),
                        contentDescription = null,
                        tint = MaterialTheme.colors.secondaryVariant,
                    )
                },
                onClick = onClick
            )
        }
    }
}

/**
 * These previews show only light-theme rendering of AppTheme. The background drawable still
 * follows ThemeHelper.
 */
@Composable
@Preview
fun TalkSummaryButtonPreview() {
    AppTheme(
        isLight = true
    ) {
        TalkSummaryButton(
            state = SummaryButtonViewState.Available("Show summary"),
            onClick = { },
        )
    }
}

@Composable
@Preview
fun TalkSummaryButtonLoadingPreview() {
    AppTheme(
        isLight = true
    ) {
        TalkSummaryButton(
            state = SummaryButtonViewState.Loading("Generating summary…"),
            onClick = { },
        )
    }
}

@Composable
@Preview
fun HistorySummaryButtonPreview() {
    AppTheme(
        isLight = true
    ) {
        HistorySummaryButton(
            state = SummaryButtonViewState.Available("Show summary"),
            onClick = { },
        )
    }
}

@Composable
@Preview
fun HistorySummaryButtonLoadingPreview() {
    AppTheme(
        isLight = true
    ) {
        HistorySummaryButton(
            state = SummaryButtonViewState.Loading("Generating summary…"),
            onClick = { },
        )
    }
}

/**
 * The modifier parameter is applied to the Image and the Row, never to the outer Box, which is
 * always built from a fresh Modifier. Passing fillMaxWidth therefore widens the content, and the
 * Box grows to fit it.
 */
@Composable
private fun SummaryButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean,
    size: CornerSize,
    @DrawableRes backgroundRes: Int,
    paddingValues: PaddingValues,
    contentPadding: PaddingValues,
    illustration: @Composable RowScope.() -> Unit,
    onClick: () -> Unit,
) {
    val dimens = LocalDimens.current

    // Order matters here. heightIn caps the whole button, paddings included, at grid32.
    // paddingValues sits outside the clip and the clickable area, so those margins do not react to
    // taps. clip comes before clickable, so the ripple stays inside the rounded shape. The last
    // spaceXXSmall padding insets the content within the tappable area.
    Box(
        modifier = Modifier
            .heightIn(
                max = dimens.grid32
            )
            .padding(paddingValues)
            .clip(RoundedCornerShape(size))
            .clickable(
                enabled = enabled,
                onClick = onClick
            )
            .padding(dimens.spaceXXSmall),
        contentAlignment = Alignment.TopStart
    ) {
        // The background drawable may fail to load; the button is then drawn without it.
        val painter = drawablePainter(backgroundRes)
        // When the painter is null the button still works but shows no background. matchParentSize
        // sizes the Image to the Box after the Row is measured, so the background stretches,
        // through FillBounds, to fit the content rather than set its size.
        if (painter != null) {
            Image(
                modifier = modifier.matchParentSize(),
                painter = painter,
                contentDescription = null,
                contentScale = ContentScale.FillBounds,
            )
        }
        // Arrangement.Center only has an effect when the Row is wider than its children, as in the
        // full-width large variant. Vertical placement comes from each child's own
        // CenterVertically, not from Alignment.Top.
        Row(
            modifier = modifier
                .padding(contentPadding),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {

            illustration()

            // The label is uppercased at render time, so the state keeps its original casing. When
            // disabled, its color matches the spinner's disabledPrimary.
            Text(
                modifier = Modifier.align(Alignment.CenterVertically),
                text = text.uppercase(),
                color = if (enabled) MaterialTheme.colors.secondaryVariant else MaterialTheme.colors.disabledPrimary,
                style = MaterialTheme.typography.subtitle2,
            )
        }
    }
}
