/*
 * Builds the content of the help and survey bottom sheets. HelpBottomSheetContent lays out an
 * optional image, title, plain or tappable annotated subtitle, caller content and button in one
 * column, and the first preview places SupportFormBottomSheetItems in its content slot. The two
 * item lists highlight the tapped row and report its category. SurveyBottomSheetContent keeps a
 * remembered step number that starts at 1 and shows HelpBottomSheetContent first. After that
 * button is tapped, it slides to SecondSurveyScreen, which gathers free text through
 * TextFieldWithSupportingText, capped at 500 characters, and passes the text to the caller only
 * when its own button is tapped.
 */
package com.seldezo.ui.iap

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.seldezo.R
import com.seldezo.ui.iap.model.IapCancelSurveyCategory
import com.seldezo.ui.iap.model.IapCancelSurveyOptionData
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportFormOptionData
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.SeldezoTheme
import com.seldezo.ui.theme.accent
import com.seldezo.ui.theme.bottomSheetBackground
import com.seldezo.ui.theme.bottomSheetListBackground
import com.seldezo.ui.theme.buttonBackground
import com.seldezo.ui.theme.buttonDisabledBackground
import com.seldezo.ui.theme.textError
import com.seldezo.ui.theme.textFieldBackground
import com.seldezo.ui.theme.textPrimary
import com.seldezo.ui.theme.textSecondary
import com.seldezo.ui.theme.components.primaryButton

/**
 * A composable that represents the help bottom-sheet content with an optional image,
 * a title, a subtitle, additional content, and a button.
 */
@Composable
fun HelpBottomSheetContent(
    image: Painter? = null,
    title: String? = null,
    itemsTextAlignment: TextAlign = TextAlign.Center,
    subtitle: HelpBottomSheetSubtitleContent? = null,
    itemsTextSubHeadingAlignment: TextAlign = TextAlign.Center,
    isButtonEnabled: Boolean = true,
    button: String? = null,
    content: @Composable (() -> Unit)? = null,
    titleAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    onClickButton: () -> Unit = {},
    onParagraphClick: (String) -> Unit = {},
) {
    //
    // Bottom sheet content
    //

    val dimens = LocalDimens.current

    // The outer box takes the full width but only the height its content needs. Navigation bar and
    // IME insets are added as padding, so the column is laid out above the system bar and the
    // on-screen keyboard.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.bottomSheetBackground)
            .fillMaxWidth()
            .wrapContentHeight()
            .navigationBarsPadding()
            .imePadding(),
    ) {

        //
        // Title, subtitle, image, and button content
        //

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimens.grid3),
            horizontalAlignment = titleAlignment,
        ) {
            // This top gap of grid3 is drawn even when image and title are both null, so the first
            // visible element never touches the sheet's top edge.
            Spacer(modifier = Modifier.height(dimens.grid3))  // Spacing

            if (image != null) {
                // The height is applied before the bottom padding, so the grid2 padding sits
                // inside the 128 dp box. If grid2 were 16 dp, the picture would be fitted without
                // cropping into the remaining 112 dp.
                Image(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(128.dp)
                        .padding(bottom = dimens.grid2),
                    painter = image,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                )
            }
            // The title's own start and end padding of grid3 adds to the column's horizontal
            // grid3, so its text is inset twice as far from the sheet edges as the image.
            // titleAlignment places the block, while itemsTextAlignment aligns the lines inside
            // it.
            if (title != null) {
                Text(
                    modifier = Modifier
                        .padding(start = dimens.grid3, end = dimens.grid3, bottom = dimens.grid2),
                    text = title,
                    style = MaterialTheme.typography.h6,
                    color = MaterialTheme.colors.textPrimary,
                    textAlign = itemsTextAlignment,
                )
            }

            //
            // Subtitle
            //

            if (subtitle != null) {
                // Only the Plain and Annotated cases have a branch; for them the subtitle is
                // either body text or a string whose tagged ranges react to taps.
                when (subtitle) {
                    is HelpBottomSheetSubtitleContent.Plain -> {
                        // Plain text takes itemsTextSubHeadingAlignment, which defaults to Center
                        // and which SurveyBottomSheetContent sets to Start.
                        Text(
                            modifier = Modifier
                                .padding(start = dimens.grid3, end = dimens.grid3, bottom = dimens.grid3),
                            text = subtitle.text,
                            style = MaterialTheme.typography.body2,
                            color = MaterialTheme.colors.textSecondary,
                            textAlign = itemsTextSubHeadingAlignment,
                        )
                    }
                    is HelpBottomSheetSubtitleContent.Annotated -> {
                        // The caller's string is appended inside a centered paragraph style, so
                        // the Annotated branch is centered whatever itemsTextSubHeadingAlignment
                        // says. The wrapper adds no characters, so every offset in it matches the
                        // same offset in subtitle.annotatedString.
                        val annotatedString = buildAnnotatedString {
                            val paragraphStyle = ParagraphStyle(textAlign = TextAlign.Center)

                            withStyle(paragraphStyle) {
                                append(subtitle.annotatedString)
                            }
                        }

                        // Tap offsets come from the wrapped string but are looked up in
                        // subtitle.annotatedString, which works because both share offsets.
                        // getStringAnnotations(offset, offset) returns the annotations whose range
                        // covers the tap, and only the first one's item is passed on. If a range
                        // tagged with item "terms" spans characters 10 to 15, a tap at 12 calls
                        // onParagraphClick("terms"), while a tap at 3, outside any range, does
                        // nothing.
                        ClickableText(text = annotatedString,
                            onClick = { offset ->
                                subtitle.annotatedString.getStringAnnotations(offset, offset)
                                    .firstOrNull()
                                    ?.let { annotation ->
                                        onParagraphClick.invoke(annotation.item)
                                    }
                            }
                        )
                    }
                }
            }

            //
            // Content
            //

            if (content != null) {
                // weight(1f) gives the content the column height left after the other items, so a
                // list passed in here is bounded by the sheet and the button below still gets laid
                // out after it.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                ) {
                    content()
                }
            }

            //
            // Button
            //

            if (button != null) {
                // The button is drawn only when a label is given. isButtonEnabled feeds its
                // enabled flag, and a tap calls onClickButton with no argument, so any selection
                // made in the content must be tracked by the caller.
                primaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = dimens.grid3),
                    minHeight = dimens.buttonHeight,
                    enabled = isButtonEnabled,
                    text = button,
                    backgroundColor = MaterialTheme.colors.buttonBackground,
                    disabledBackgroundColor = MaterialTheme.colors.buttonDisabledBackground,
                    onClick = {
                        onClickButton()
                    },
                )
            }
        }
    }
}

/**
 * Runs a two-step survey. Step 1 is HelpBottomSheetContent with start-aligned text; tapping its
 * button first calls onSurveyOption and then sets screenCount to 2, so the caller gets that
 * callback before step 2 appears. For step 2 the parameters take new roles: firstOption becomes
 * the heading, secondOption the subtitle, thirdOption the field placeholder and placeholder the
 * button label. screenCount is held with remember, so it survives recomposition but starts again
 * at 1 when this composable leaves and re-enters the composition.
 */
@Composable
fun SurveyBottomSheetContent(
    image: Painter? = null,
    title: String? = null,
    subtitle: HelpBottomSheetSubtitleContent? = null,
    firstOption: String,
    secondOption: String,
    thirdOption: String,
    showSecondStep: Boolean = true,
    button: String? = null,
    placeholder: String? = null,
    content: @Composable (() -> Unit)? = null,  // Additional composable content to be displayed.
    onSurveyOption: () -> Unit = {},
    onFormValueChange: (String) -> Unit = {},
    onParagraphClick: (String) -> Unit = {},
) {
    //
    // First Screen
    //

    var screenCount by remember { mutableIntStateOf(1) }

    // Each change of screenCount slides the new screen in from the right by its full width, while
    // the old one leaves to the left by its full width.
    AnimatedContent(
        targetState = screenCount,
        transitionSpec = {
            slideInHorizontally { it } togetherWith slideOutHorizontally { -it }
        },
    ) { target ->
        when (target) {
            // showSecondStep is used as the enabled flag of step 1's button, so when it is false,
            // tapping cannot move the user to step 2.
            1 -> {
                HelpBottomSheetContent(
                    image = image,
                    title = title,
                    itemsTextAlignment = TextAlign.Start,
                    subtitle = subtitle,
                    itemsTextSubHeadingAlignment = TextAlign.Start,
                    isButtonEnabled = showSecondStep,
                    button = button,
                    content = content,
                    titleAlignment = Alignment.Start,
                    onClickButton = {
                        onSurveyOption.invoke()
                        screenCount = 2
                    },
                    onParagraphClick = onParagraphClick,
                )
            }
            // Step 2 reports text through onFormValueChange only when its button is tapped, not on
            // each keystroke. With placeholder null it has no button, and no text reaches the
            // caller.
            2 -> {
                SecondSurveyScreen(
                    image = image,
                    title = firstOption,
                    subtitle = secondOption,
                    surveySecondScreenitems = thirdOption,
                    showSecondStep = showSecondStep,
                    button = placeholder,
                    onValueChange = {
                        onFormValueChange(it)
                    },
                )
            }
            else -> {
            }
        }

    }
}

/**
 * Shows a heading, subtitle and text field above a button, and keeps the typed text in its own
 * remembered state. The scrolling part takes all the height the spacer and button do not need, so
 * long text or the keyboard shrinks the scroll area.
 */
@Composable
fun SecondSurveyScreen(
    image: Painter? = null,  // The image to display above the title.
    title: String,  // The main heading of the bottom sheet.
    subtitle: String,  // The subheading or explanatory text displayed below the heading.
    surveySecondScreenitems: String,  // The placeholder of the text field.
    showSecondStep: Boolean = true,  // Whether the button is enabled.
    button: String? = null,  // The button text, or null to hide the button.
    onValueChange: (String) -> Unit = {}
    ) {
    val dimens = LocalDimens.current
    // text mirrors the field's latest accepted value through TextFieldWithSupportingText's
    // callback and stays empty until the user types, so a button tap without input sends an empty
    // string.
    var text by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.bottomSheetBackground)
            .fillMaxSize()
            .navigationBarsPadding()
            .imePadding(),
    ) {
        // weight(1f) together with verticalScroll lets this inner column scroll inside the height
        // left over after the spacer and button below it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = true)
                .padding(horizontal = dimens.grid3)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(dimens.grid3))  // Spacing

            if (image != null) {
                Image(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(128.dp)
                        .padding(bottom = dimens.grid2),
                    painter = image,  // Image painter.
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                )
            }

            //
            // Heading
            //

            Text(
                modifier = Modifier
                    .padding(start = dimens.grid3, end = dimens.grid3, bottom = dimens.grid2),
                text = title,
                style = MaterialTheme.typography.h6,
                color = MaterialTheme.colors.textPrimary,
                textAlign = TextAlign.Start,
            )

            //
            // Subtitle
            //

            Text(
                modifier = Modifier
                    .padding(start = dimens.grid3, end = dimens.grid3, bottom = dimens.grid3),
                text = subtitle,
                style = MaterialTheme.typography.body2,
                color = MaterialTheme.colors.textSecondary,
                textAlign = TextAlign.Start
            )

            // surveySecondScreenitems only feeds the placeholder; the field itself starts empty
            // each time this screen enters the composition.
            TextFieldWithSupportingText(
                text = surveySecondScreenitems,
                onValueChange = {
                    text = it
                },
            )
        }

        // This spacer sits outside the scrolling column, so the gap above the button stays fixed
        // while the content scrolls.
        Spacer(modifier = Modifier.height(dimens.grid3))  // Spacing

        //
        // Button
        //

        if (button != null) {
            // Tapping sends the current text to onValueChange, and the field's cap keeps it at 500
            // characters or fewer. The button's enabled state follows showSecondStep.
            primaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.grid3, vertical = dimens.grid2),
                minHeight = dimens.buttonHeight,
                enabled = showSecondStep,
                text = button,
                backgroundColor = MaterialTheme.colors.buttonBackground,
                disabledBackgroundColor = MaterialTheme.colors.buttonDisabledBackground,
                onClick = {
                    onValueChange(text)
                }
            )
        }
    }
}

@Composable
fun TextFieldWithSupportingText(
    text: String,
    onValueChange: (String) -> Unit = {}
) {
    // The field owns its own state, starting empty, and the text parameter only feeds the
    // placeholder. An edit longer than maxChar is not applied to inputText, so the field holds at
    // most 500 characters; onValueChange is called only with edits that are applied.
    var inputText by remember { mutableStateOf("") }
    // maxChar also drives the counter and the error state. At 499 characters the counter reads
    // "499 / 500" in textPrimary, while at exactly 500 it turns textError and isError is set, even
    // though 500 is still an allowed length.
    val maxChar = 500

    TextField(
        value = inputText,
        onValueChange = {
            if (it.length <= maxChar) {
                // A rejected edit is dropped whole, not cut down: pasting 20 characters into a
                // 490-character field leaves the field at 490, since the 510-character result
                // fails the check.
                inputText = it
                onValueChange(it)
            }
        },
        modifier = Modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.body2,
        placeholder = {
            Text(
                text = text,
                color = MaterialTheme.colors.textSecondary,
            )
        },
        supportingText = {
            Text(
                text = "${inputText.length} / $maxChar",
                textAlign = TextAlign.End,
                color = if (inputText.length >= maxChar) {
                    MaterialTheme.colors.textError
                } else {
                    MaterialTheme.colors.textPrimary
                },
                modifier = Modifier.fillMaxWidth()
            )
        },
        isError = inputText.length >= maxChar,
        minLines = 5,
        colors = TextFieldDefaults.colors().copy(
            errorIndicatorColor = MaterialTheme.colors.textError,
            focusedContainerColor = MaterialTheme.colors.textFieldBackground,
            unfocusedContainerColor = MaterialTheme.colors.textFieldBackground,
            focusedIndicatorColor = MaterialTheme.colors.accent,
            focusedLabelColor = MaterialTheme.colors.accent,
            cursorColor = MaterialTheme.colors.accent,
            focusedTextColor = MaterialTheme.colors.textPrimary,
            unfocusedTextColor = MaterialTheme.colors.textPrimary,
        )
    )
}

/**
 * Creates a list of items displayed in a help bottom sheet dialog.
 *
 * @param items The list of support form items to display.
 * @param onItemClick A callback triggered when an item is selected.
 */
@Composable
fun SupportFormBottomSheetItems(
    items: List<IapSupportFormOptionData>,
    onItemClick: (IapSupportCategory) -> Unit = {},
) {
    //
    // Bottom sheet content
    //

    var selectedText by remember { mutableStateOf("") }
    val dimens = LocalDimens.current

    // Clipping comes before the cyan background, so the cyan is drawn with grid3-rounded corners.
    // The list inside paints bottomSheetListBackground with its own grid2 rounding on top, so cyan
    // shows only where the list does not cover the box.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimens.grid3)
            .clip(RoundedCornerShape(dimens.grid3))
            .background(Color.Cyan),
    ) {
        // The interop connection links the list's scrolling to an enclosing View that supports
        // nested scrolling, so drags are shared between the list and that parent.
        val nestedScrollConnection = rememberNestedScrollInteropConnection()
        LazyColumn(
            modifier = Modifier
                .wrapContentSize()
                .background(MaterialTheme.colors.bottomSheetListBackground, RoundedCornerShape(dimens.grid2))
                .nestedScroll(nestedScrollConnection),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // Each item becomes one full-width tappable text row, with no spacing between rows.
            items(items) { item ->
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Selection is kept by row text, not by index or category, so rows
                            // with equal text would all show as selected. It lives only in this
                            // composable, and the parent learns just the category.
                            selectedText = item.text
                            onItemClick(item.category)
                        },
                    text = item.text,
                    color = if (selectedText == item.text) {
                        MaterialTheme.colors.accent
                    } else {
                        MaterialTheme.colors.textPrimary
                    },
                )
            }
        }
    }
}

/**
 * Draws the same cyan-backed, nested-scrolling list as SupportFormBottomSheetItems, but for
 * IapCancelSurveyOptionData rows. A tap highlights the row by its text and passes the row's
 * IapCancelSurveyCategory to onItemClick.
 */
@Composable
fun IapCancelSurveyBottomSheetItems(
    items: List<IapCancelSurveyOptionData>,
    onItemClick: (IapCancelSurveyCategory) -> Unit = {}
) {
    // The highlight starts on no row and is lost whenever this composable leaves the composition.
    var selectedText by remember { mutableStateOf("") }
    val dimens = LocalDimens.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = dimens.grid3)
            .clip(RoundedCornerShape(dimens.grid3))
            .background(Color.Cyan),
    ) {
        val nestedScrollConnection = rememberNestedScrollInteropConnection()
        LazyColumn(
            modifier = Modifier
                .wrapContentSize()
                .background(MaterialTheme.colors.bottomSheetListBackground, RoundedCornerShape(dimens.grid2))
                .nestedScroll(nestedScrollConnection),
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            items(items) { item ->
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The highlight is set before the callback runs, so it shows even when
                            // onItemClick does nothing, as with the default.
                            selectedText = item.text
                            onItemClick(item.category)
                        },
                    text = item.text,
                    color = if (selectedText == item.text) {
                        MaterialTheme.colors.accent
                    } else {
                        MaterialTheme.colors.textPrimary
                    },
                )
            }
        }
    }
}

/**
 * Previews the support form with seven options. onItemClick is left at its default, so taps only
 * move the highlight.
 */
@Preview("Help Bottom Sheet")
@Composable
fun PreviewHelpBottomSheet() {
    val items = listOf(
        IapSupportFormOptionData(
            text = "I want to pay with a different card.",
            category = IapSupportCategory.DIFFERENT_CARD,
        ),
        IapSupportFormOptionData(
            text = "I want someone else on my team to pay.",
            category = IapSupportCategory.DIFFERENT_PAYER,
        ),
        IapSupportFormOptionData(
            text = "I want more than 50 users.",
            category = IapSupportCategory.MORE_USERS,
        ),
        IapSupportFormOptionData(
            text = "I want to subscribe for fewer users.",
            category = IapSupportCategory.LESS_USERS,
        ),
        IapSupportFormOptionData(
            text = "I need help to understand pricing.",
            category = IapSupportCategory.PRICING_HELP,
        ),
        IapSupportFormOptionData(
            text = "I’d like to subscribe for a shorter time.",
            category = IapSupportCategory.LESS_TIME,
        ),
        IapSupportFormOptionData(
            text = "Other",
            category = IapSupportCategory.OTHER,
        )
    )
    SeldezoTheme(false) {
        // The light illustration matches the light theme passed to SeldezoTheme above.
        val image = painterResource(R.mipmap.iap_support_form_illustration_light)

        val subtitle = HelpBottomSheetSubtitleContent.Plain(
            text = "Tell us what you need and we’ll\nprovide assistance via email.",
        )

        // The item list goes in the content slot, where the weight box limits its height to the
        // space between the subtitle and the button.
        HelpBottomSheetContent(
            image = image,
            title = "Need help subscribing?",
            subtitle = subtitle,
            isButtonEnabled = true,
            button = "Submit",
            content = {
                SupportFormBottomSheetItems(items = items)
            },
            onClickButton = {},
        )
    }

}

@Preview("Help Bottom Sheet")
@Composable
fun PreviewThrottledBottomSheet() {
    SeldezoTheme(true) {
        // With image, subtitle, button and content all null, only the top spacer and the title are
        // drawn.
        HelpBottomSheetContent(
            image = null,  // Pass a painter to display an image
            title = "Throttled",
            subtitle = null,  // Pass null to exclude the subtitle
            button = null,  // Button text or null to hide the button
        )
    }
}

@Preview("Cancellation Survey")
@Composable
fun PreviewCancellationSurveySecondScreen() {
    SeldezoTheme(true) {
        // With button null, step 1 draws no button, so this preview can only show the first
        // screen, with empty title and option strings.
        SurveyBottomSheetContent(
            image = null,
            title = "",
            subtitle = null,
            firstOption = "",
            secondOption = "",
            thirdOption = "",
            showSecondStep = true,
            button = null,
            placeholder = null,
        )
    }
}
