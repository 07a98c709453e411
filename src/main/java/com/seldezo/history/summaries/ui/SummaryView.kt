/*
 * Renders a conversation summary card in two hosts: an expandable row in the history list and an
 * always-open bottom sheet, plus a spinner placeholder while loading. SummaryViewHistory and
 * SummaryViewBottomSheet choose the paddings, text styles, divider and leading icon. The history
 * variant passes them through SummaryViewGeneric, which picks SummaryViewLoading or SummaryView by
 * state type; the bottom sheet calls SummaryView directly. SummaryView keeps no expand or rating
 * state of its own. It draws from the Complete value and reports taps through onExpandChange and
 * onRate, so nothing changes on screen until the caller passes an updated state back in.
 */
package com.seldezo.history.summaries.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.seldezo.R
import com.seldezo.history.summaries.SummaryRating
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.ai6
import com.seldezo.ui.theme.ai7
import com.seldezo.ui.theme.listDivider
import com.seldezo.ui.theme.outlineButtonIcon
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondaryDisabled
import com.seldezo.util.ThemeHelper

/**
 * Puts the themed avatar at the start and a progress spinner at the end of a full-width row;
 * Arrangement.SpaceBetween pushes the two children apart. onLaunch runs from a LaunchedEffect
 * keyed on Unit, so it fires once when this composable enters composition and not on recomposition
 * or when a new onLaunch lambda arrives.
 */
@Composable
fun SummaryViewLoading(
    onLaunch: () -> Unit = {}
) {
    val dimens = LocalDimens.current

    LaunchedEffect(Unit) {
        onLaunch()
    }

    // Picks the light or dark avatar drawable from ThemeHelper.isLightTheme on the current
    // context; SummaryViewHistory makes the same choice so the loading and loaded headers show the
    // same image.
    val imageResId =
        if (ThemeHelper.isLightTheme(LocalContext.current)) R.drawable.summarize_profile_photo_light else R.drawable.summarize_profile_photo_dark

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 0.dp,
                vertical = dimens.spaceMedium
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {

        // Both children override the row's Top alignment with CenterVertically, so the image and
        // spinner are centered against each other rather than pinned to the top edge.
        Image(
            painter = painterResource(id = imageResId),
            contentDescription = null,
            modifier = Modifier
                .padding(start = dimens.grid4)
                .size(dimens.grid10)
                .align(Alignment.CenterVertically),
        )

        CircularProgressIndicator(
            modifier = Modifier
                .padding(end = dimens.grid3)
                .size(dimens.grid6)
                .align(Alignment.CenterVertically),
            color = MaterialTheme.colors.secondaryVariant
        )
    }
}

/**
 * Preview with a fixed, expanded Complete state and an UNSET rating, so both thumb buttons take
 * their unselected, outlined look. The callbacks are no-ops, so tapping in the preview changes
 * nothing. Each summaryText starts with a space because SummaryView appends the name and text with
 * no separator between them.
 */
@Preview
@Composable
fun SummaryViewHistoryPreview() {

    val segments = listOf(
        SummarySegment(
            contactNameValue = "Adam Smith",
            summaryText = " mentioned that he broke his leg, to which "
        ),

        SummarySegment(
            contactNameValue = "John Doe",
            summaryText = " responded dismissively, saying \"Nobody cares\".\n\n"
        ),

        SummarySegment(
            contactNameValue = "Jane Smith",
            summaryText = " sent an alert indicating she needed more milk in Aisle 1.\n\n",
        ),

        SummarySegment(
            contactNameValue = "Adam Smith's",
            summaryText = " injury received no supportive responses\n\n"
        ),

        SummarySegment(
            contactNameValue = "Jane Smith",
            summaryText = " communicated a need related to inventory management.\n\nAction items are to help stock milk."
        )
    )

    val complete =
        SummaryViewState.Complete(
            segmentList = segments,
            titleText = "AI Summary",
            subtitleText = "Visible only to you",
            truncationLabel = "Messages over 6000 are omitted from AI Summaries.",
            ratingLabel = "Was this summary accurate?",
            thumbsUpLabel = "Thumbs up",
            thumbsDownLabel = "Thumbs down",
            ratingValue = SummaryRating.UNSET,
            isExpandedFlag = true,
        )

    AppTheme(isLight = true) {

        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.background),
            contentAlignment = Alignment.TopStart,
        ) {

            SummaryViewHistory(
                state = complete,
                onExpandChange = { _, _ -> },
                onLaunch = {},
                onRate = { _ -> },
            )
        }
    }
}

/**
 * History-list variant: expandable, not scrollable, with body2 styles, an indented divider and the
 * same themed avatar as the loading row. It accepts either state and delegates to
 * SummaryViewGeneric. While the state is Loading, the spinner row fires onLaunch. When the state
 * becomes Complete, SummaryViewLoading leaves composition and SummaryView enters it, so onLaunch
 * fires a second time from there.
 */
@Composable
fun SummaryViewHistory(
    state: SummaryViewState,
    onExpandChange: (expand: Boolean, animate: Boolean) -> Unit,
    onLaunch: () -> Unit,
    onRate: (rating: SummaryRating) -> Unit,
) {
    val dimens = LocalDimens.current

    val imageResId =
        if (ThemeHelper.isLightTheme(LocalContext.current)) R.drawable.summarize_profile_photo_light else R.drawable.summarize_profile_photo_dark

    // The segments, buttons and truncation label share a start inset of grid16, so the body blocks
    // line up with one another; the divider uses its own start of grid15.
    SummaryViewGeneric(
        state = state,
        expandable = true,
        scrollable = false,

        segmentsPadding =
            PaddingValues(
                start = dimens.grid16,
                end = dimens.grid8,
                bottom = dimens.grid2
            ),

        buttonsPadding =
            PaddingValues(
                start = dimens.grid16,
                top = dimens.grid2,
                end = dimens.grid2,
                bottom = dimens.grid2
            ),

        truncationPadding =
            PaddingValues(
                start = dimens.grid16,
                top = dimens.grid2,
                end = dimens.grid8,
                bottom = dimens.grid2
            ),

        titleStyle =
            MaterialTheme.typography.body2.copy(
                fontWeight = FontWeight.Bold
            ),

        bodyStyle =
            MaterialTheme.typography.body2,

        divider = {
            HorizontalDivider(
                modifier = Modifier
                    .padding(start = dimens.grid15),
                color = listDivider(colors = MaterialTheme.colors)
            )
        },

        leadingIcon = {
            Image(
                painter = painterResource(id = imageResId),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = dimens.grid4)
                    .size(dimens.grid10)
                    .align(Alignment.CenterVertically),
            )
        },

        onLaunch = onLaunch,
        onRate = onRate,
        onExpandChange = onExpandChange,
    )
}

/**
 * Uses the same segments as the history preview, but with ratingValue POSITIVE, so the thumbs-up
 * button renders filled and borderless while thumbs-down stays outlined.
 */
@Preview
@Composable
fun SummaryViewBottomSheetPreview() {
    val segments = listOf(
        SummarySegment(
            contactNameValue = "Adam Smith",
            summaryText = " mentioned that he broke his leg, to which "
        ),

        SummarySegment(
            contactNameValue = "John Doe",
            summaryText = " responded dismissively, saying \"Nobody cares\".\n\n"
        ),

        SummarySegment(
            contactNameValue = "Jane Smith",
            summaryText = " sent an alert indicating she needed more milk in Aisle 1.\n\n",
        ),

        SummarySegment(
            contactNameValue = "Adam Smith's",
            summaryText = " injury received no supportive responses\n\n"
        ),

        SummarySegment(
            contactNameValue = "Jane Smith",
            summaryText = " communicated a need related to inventory management.\n\nAction items are to help stock milk."
        )
    )

    val complete =
        SummaryViewState.Complete(
            segmentList = segments,
            titleText = "AI Summary",
            subtitleText = "Visible only to you",
            truncationLabel = "Messages over 6000 are omitted from AI Summaries.",
            ratingLabel = "Was this summary accurate?",
            thumbsUpLabel = "Thumbs up",
            thumbsDownLabel = "Thumbs down",
            ratingValue = SummaryRating.POSITIVE,
            isExpandedFlag = true,
        )

    AppTheme(isLight = true) {

        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.background),
            contentAlignment = Alignment.TopStart,
        ) {

            SummaryViewBottomSheet(
                state = complete,
                onRate = { _ -> },
            )
        }
    }
}

/**
 * Bottom-sheet variant that calls SummaryView directly with expandable false and scrollable true.
 * As a result, header taps are disabled, the expand icon is hidden and the body scrolls inside the
 * sheet. onLaunch is not passed, so SummaryView's empty default is used.
 */
@Composable
fun SummaryViewBottomSheet(
    state: SummaryViewState,
    onRate: (rating: SummaryRating) -> Unit,
) {
    // Any state other than Complete draws nothing here, so a Loading state gives an empty sheet
    // rather than the spinner row.
    if (state !is SummaryViewState.Complete) {
        return
    }

    val dimens = LocalDimens.current

    // The bottom sheet always shows the full summary.
    val completeValue =
        state.copy(isExpandedFlag = true)

    // navigationBarsPadding keeps the rating row at the bottom clear of the system navigation bar
    // inset.
    Box(
        modifier = Modifier
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {

        // The divider lambda is empty, so no line separates the truncation note from the rating
        // row. The leading icon is the tinted summary glyph instead of the avatar photo.
        SummaryView(
            complete = completeValue,
            expandable = false,
            scrollable = true,

            segmentsPadding =
                PaddingValues(
                    start = dimens.grid6,
                    top = dimens.grid3,
                    end = dimens.grid6,
                ),

            buttonsPadding =
                PaddingValues(
                    horizontal = dimens.grid6,
                    vertical = dimens.grid2,
                ),

            truncationPadding =
                PaddingValues(
                    start = dimens.grid6,
                    top = dimens.grid2,
                    end = dimens.grid6,
                    bottom = dimens.grid2,
                ),

            titleStyle =
                MaterialTheme.typography.body1.copy(
                    fontWeight = FontWeight.Bold
                ),

            bodyStyle =
                MaterialTheme.typography.body1,

            divider = {},

            leadingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.ic_summary),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = dimens.grid6,
                            end = dimens.spaceXXSmall
                        )
                        .size(dimens.grid4)
                        .align(Alignment.CenterVertically),
                    tint = MaterialTheme.colors.secondaryVariant
                )
            },

            onRate = onRate,
        )
    }
}

/**
 * Routes by state. Complete goes to SummaryView with every styling argument and callback passed
 * through unchanged. Loading goes to SummaryViewLoading, which uses only onLaunch and ignores the
 * paddings, styles, divider, icon and other callbacks. onExpandChange defaults to a no-op for
 * callers that never expand.
 */
@Composable
internal fun SummaryViewGeneric(
    state: SummaryViewState,
    expandable: Boolean,
    scrollable: Boolean,
    segmentsPadding: PaddingValues,
    buttonsPadding: PaddingValues,
    truncationPadding: PaddingValues,
    titleStyle: TextStyle,
    bodyStyle: TextStyle,
    divider: @Composable ColumnScope.() -> Unit,
    leadingIcon: @Composable RowScope.() -> Unit,
    onRate: (rating: SummaryRating) -> Unit,
    onLaunch: () -> Unit,
    onExpandChange: (expand: Boolean, animate: Boolean) -> Unit = { _, _ -> },
) {

    when (state) {

        is SummaryViewState.Complete -> {
            SummaryView(
                complete = state,
                expandable = expandable,
                scrollable = scrollable,

                segmentsPadding = segmentsPadding,
                buttonsPadding = buttonsPadding,
                truncationPadding = truncationPadding,

                titleStyle = titleStyle,
                bodyStyle = bodyStyle,

                divider = divider,
                leadingIcon = leadingIcon,

                onRate = onRate,
                onLaunch = onLaunch,
                onExpandChange = onExpandChange,
            )
        }

        is SummaryViewState.Loading -> {
            SummaryViewLoading(
                onLaunch = onLaunch,
            )
        }
    }
}

/**
 * Builds the finished card. A header row holds the leading icon, a two-style title and an optional
 * expand toggle. When visible, it is followed by the segment text, an optional truncation note,
 * the divider and a rating row with thumbs-up and thumbs-down buttons. Every visual choice comes
 * from complete and the arguments, so expansion and rating only show once the caller supplies a
 * new Complete.
 */
@Composable
internal fun SummaryView(
    complete: SummaryViewState.Complete,
    expandable: Boolean,
    scrollable: Boolean,
    segmentsPadding: PaddingValues,
    buttonsPadding: PaddingValues,
    truncationPadding: PaddingValues,
    titleStyle: TextStyle,
    bodyStyle: TextStyle,
    divider: @Composable ColumnScope.() -> Unit,
    leadingIcon: @Composable RowScope.() -> Unit,
    onRate: (rating: SummaryRating) -> Unit,
    onLaunch: () -> Unit = {},
    onExpandChange: (expand: Boolean, animate: Boolean) -> Unit = { _, _ -> },
) {

    val dimens = LocalDimens.current

    // Keyed on Unit, so onLaunch runs once each time SummaryView enters composition and not on
    // later recompositions with a new Complete.
    LaunchedEffect(Unit) {
        onLaunch()
    }

    // Asks for the opposite of the current flag, with animation on. For example, isExpandedFlag
    // false gives onExpandChange(true, true). The lambda is rebuilt on each recomposition, so it
    // always negates the latest complete passed in.
    val onSummaryClick =
        {
            onExpandChange(!complete.isExpandedFlag, true)
        }

    // Remembered whether or not scrollable is set, so the scroll position survives recompositions;
    // the Column only attaches it when scrollable is true.
    val scroll = rememberScrollState()

    val rootModifier =
        if (scrollable) {
            Modifier
                .fillMaxWidth()
                .verticalScroll(scroll)
        } else {
            Modifier
                .fillMaxWidth()
        }

    // The whole card is the toggle tap target, but clickable is disabled when expandable is false,
    // so the bottom sheet ignores taps outside its buttons.
    Box(
        modifier = Modifier
            .clickable(
                enabled = expandable,
                onClick = onSummaryClick
            ),
        contentAlignment = Alignment.TopStart,
    ) {

        Column(
            modifier = rootModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The row arranges from the start and the title takes weight 1f, so the title fills
            // the remaining width and pushes the expand icon to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = dimens.spaceMedium
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                leadingIcon()

                // Title and subtitle share one Text as an annotated string, each span with its own
                // style and color. For example, "AI Summary" with "Visible only to you" yields two
                // lines, while a null or empty subtitle yields the title alone with no trailing
                // newline.
                val titleTextValue =
                    buildAnnotatedString {

                        // The title span takes the caller's titleStyle but replaces its color with
                        // the ai6 value. The subtitle always uses body2 with the ai7 value,
                        // whatever titleStyle was given.
                        withStyle(
                            titleStyle
                                .toSpanStyle()
                                .copy(
                                    color = ai6(colors = MaterialTheme.colors)
                                )
                        ) {
                            append(complete.titleText)
                        }

                        if (complete.subtitleText.isNullOrEmpty() == false) {

                            append("\n")

                            withStyle(
                                MaterialTheme.typography.body2
                                    .toSpanStyle()
                                    .copy(
                                        color = ai7(colors = MaterialTheme.colors)
                                    )
                            ) {
                                append(complete.subtitleText)
                            }
                        }
                    }

                // maxLines 3 counts the wrapped title and subtitle lines together; any text beyond
                // that is cut off by Text's default clip overflow.
                Text(
                    modifier =
                        Modifier
                            .weight(weight = 1f)
                            .align(Alignment.CenterVertically)
                            .padding(start = dimens.spaceSmall),
                    text = titleTextValue,
                    maxLines = 3,
                )

                // The toggle icon appears only for expandable cards and shows collapse while
                // expanded and expand while collapsed. It has its own clickable with the same
                // handler, so a tap on the icon toggles just as a tap on the card does.
                if (expandable) {
                    Icon(
                        painter =
                            painterResource(
                                id =
                                    if (complete.isExpandedFlag) {
                                        R.drawable.ic_collapse
                                    } else {
                                        R.drawable.ic_expand
                                    }
                            ),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = dimens.grid3)
                            .size(dimens.grid6)
                            .align(Alignment.CenterVertically)
                            .clickable(
                                onClick = onSummaryClick
                            ),
                        tint = MaterialTheme.colors.secondaryVariant
                    )
                }
            }

            // Content is shown when expanded, or always when the view cannot be collapsed.
            if ((complete.isExpandedFlag) || (!expandable)) {

                // Each segment appends its contact name in bold body style when present, then its
                // summaryText. No space or break is inserted between or after them, so all spacing
                // must come from the strings. A segment with a null name contributes only its
                // text. An empty segmentList gives an empty Text that still takes segmentsPadding.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            paddingValues = segmentsPadding
                        ),
                    text =
                        buildAnnotatedString {

                            for (segment in complete.segmentList) {

                                val contactNameValueMaybe = segment.contactNameValue

                                if (contactNameValueMaybe != null) {

                                    withStyle(
                                        bodyStyle
                                            .copy(fontWeight = FontWeight.Bold)
                                            .toSpanStyle()
                                    ) {
                                        append(contactNameValueMaybe)
                                    }
                                }

                                append(segment.summaryText)
                            }
                        },
                    style = bodyStyle,
                    color = textColorPrimary(colors = MaterialTheme.colors),
                )

                // Copied into a local so the null check smart-casts; the note appears only when
                // the label is non-null, drawn in the disabled secondary text color.
                val truncationLabelValue = complete.truncationLabel

                if (truncationLabelValue != null) {

                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                paddingValues = truncationPadding
                            ),
                        text = truncationLabelValue,
                        style = MaterialTheme.typography.body2,
                        color = textColorSecondaryDisabled(colors = MaterialTheme.colors)
                    )
                }

                // The divider runs in this Column's scope, so a caller can pass an empty lambda to
                // drop the separator entirely.
                divider()

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingValues = buttonsPadding),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Crossfades when ratingLabel changes to a different string; an equal string
                    // on recomposition starts no animation. Weight 1f gives the label whatever
                    // width the two fixed-size buttons leave free.
                    AnimatedContent(
                        modifier = Modifier
                            .weight(weight = 1f)
                            .padding(end = dimens.spaceSmall),
                        targetState = complete.ratingLabel,
                        transitionSpec = { fadeIn() togetherWith fadeOut() }
                    ) {
                        Text(
                            text = it,
                        )
                    }

                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // The selected and unselected looks swap the same colors. POSITIVE gives a
                        // primary icon on an outlineButtonIcon fill with a transparent border. Any
                        // other value gives an outlineButtonIcon icon on a transparent fill with a
                        // secondary border, so UNSET and NEGATIVE both leave thumbs-up unselected.
                        val (iconTint, backgroundTint, strokeColor) =
                            if (complete.ratingValue == SummaryRating.POSITIVE) {
                                Triple(
                                    MaterialTheme.colors.primary,
                                    outlineButtonIcon(colors = MaterialTheme.colors),
                                    Color.Transparent
                                )
                            } else {
                                Triple(
                                    outlineButtonIcon(colors = MaterialTheme.colors),
                                    Color.Transparent,
                                    MaterialTheme.colors.secondary
                                )
                            }

                        // The end padding comes before size and background in the chain, so the
                        // grid4 gap to the thumbs-down button lies outside the filled rounded
                        // square. onClick always reports POSITIVE, even when thumbs-up is already
                        // selected; nothing here clears a rating.
                        OutlinedButton(
                            modifier = Modifier
                                .padding(end = dimens.grid4)
                                .size(dimens.grid8)
                                .background(
                                    color = backgroundTint,
                                    shape = RoundedCornerShape(dimens.grid1)
                                )
                                .clip(
                                    shape = RoundedCornerShape(dimens.grid1)
                                ),
                            onClick = { onRate(SummaryRating.POSITIVE) },
                            shape = RoundedCornerShape(dimens.grid1),
                            border = BorderStroke(1.dp, strokeColor),
                            contentPadding = PaddingValues(0.dp),
                        ) {
                            // contentDescription comes from thumbsUpLabel, which gives the
                            // icon-only button its accessibility label.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_thumbs_up),
                                contentDescription = complete.thumbsUpLabel,
                                tint = iconTint,
                            )
                        }

                        // Mirrors the thumbs-up colors but keys on NEGATIVE, so at most one of the
                        // two buttons looks selected for any ratingValue.
                        val (iconTintThumbsDown, backgroundTintThumbsDown, strokeColorThumbsDown) =
                            if (complete.ratingValue == SummaryRating.NEGATIVE) {
                                Triple(
                                    MaterialTheme.colors.primary,
                                    outlineButtonIcon(colors = MaterialTheme.colors),
                                    Color.Transparent
                                )
                            } else {
                                Triple(
                                    outlineButtonIcon(colors = MaterialTheme.colors),
                                    Color.Transparent,
                                    MaterialTheme.colors.secondary
                                )
                            }

                        // This button has no end padding, so it ends flush with the rating row's
                        // content inside buttonsPadding. onClick always reports NEGATIVE, even
                        // when thumbs-down is already selected.
                        OutlinedButton(
                            modifier = Modifier
                                .size(dimens.grid8)
                                .background(
                                    color = backgroundTintThumbsDown,
                                    shape = RoundedCornerShape(dimens.grid1)
                                )
                                .clip(
                                    shape = RoundedCornerShape(dimens.grid1)
                                ),
                            onClick = { onRate(SummaryRating.NEGATIVE) },
                            shape = RoundedCornerShape(dimens.grid1),
                            border = BorderStroke(1.dp, strokeColorThumbsDown),
                            contentPadding = PaddingValues(0.dp),
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_thumbs_down),
                                contentDescription = complete.thumbsDownLabel,
                                tint = iconTintThumbsDown,
                            )
                        }
                    }
                }
            }
        }
    }

    // Applies only to expandable cards; the bottom sheet never reports expansion.
    if (expandable) {

        // Report an initially expanded state once, without animation.
        LaunchedEffect(Unit) {

            // Reads the flag from the Complete given on first composition. A card that starts
            // collapsed reports nothing, and because the effect is keyed on Unit, later changes to
            // the flag do not run it again.
            if (complete.isExpandedFlag) {
                onExpandChange(true, false)
            }
        }
    }
}
