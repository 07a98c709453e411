/*
 * Holds a help bottom sheet subtitle as either a plain String or a styled AnnotatedString.
 */
package com.seldezo.ui.iap

import androidx.compose.ui.text.AnnotatedString

sealed class HelpBottomSheetSubtitleContent {
    data class Plain(
        val text: String,
    ) : HelpBottomSheetSubtitleContent()

    data class Annotated(
        val annotatedString: AnnotatedString,
    ) : HelpBottomSheetSubtitleContent()
}
