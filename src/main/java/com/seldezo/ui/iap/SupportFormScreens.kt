package com.seldezo.ui.iap

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

/** The support form can't be sent again yet: the reason, and a button that closes it. */
@Composable
fun TooManyRequestsScreen(
    illustrationPainter: Painter?,
    titleText: String,
    subtitle: HelpBottomSheetSubtitleContent,
    confirmText: String = "OK",
    onConfirmClick: () -> Unit,
) {
    HelpBottomSheetContent(
        image = illustrationPainter,
        title = titleText,
        subtitle = subtitle,
        button = confirmText,
        onClickButton = onConfirmClick,
    )
}

/**
 * Asks why the subscription is cancelled: a free text whose changes go to [onFeedbackChanged],
 * sent with the confirm button.
 */
@Composable
fun TellUsMoreScreen(
    illustrationPainter: Painter?,
    titleText: String,
    subtitleText: String,
    hintText: String,
    isConfirmButtonEnabled: Boolean,
    confirmText: String,
    onFeedbackChanged: (String) -> Unit,
    onConfirmClick: () -> Unit = {},
) {
    HelpBottomSheetContent(
        image = illustrationPainter,
        title = titleText,
        subtitle = HelpBottomSheetSubtitleContent.Plain(subtitleText),
        isButtonEnabled = isConfirmButtonEnabled,
        button = confirmText,
        content = {
            TextFieldWithSupportingText(text = hintText, onValueChange = onFeedbackChanged)
        },
        onClickButton = onConfirmClick,
    )
}
