package com.seldezo.ui.viewmodel

/**
 * A view state text built from a template, a placeholder and a replacement text, and the text style.
 * [replacementText] should be inserted into [template] into a place of [placeholder].
 *
 * @param template A text template
 * @param placeholder A placeholder text
 * @param replacementText A text to insert in place of [placeholder]
 * @param style A text style according to [ViewStateTextStyle]
 */
internal data class PartiallyStyledText(
    val template: String,
    val placeholder: String,
    val replacementText: String,
    @ViewStateTextStyle val style: Int
) : ViewStateText()
