/*
 * Holds a drawable id with a styled title and an optional subtitle, built either from styled text
 * or from plain strings.
 */
package com.seldezo.ui.theme.components.model

import androidx.compose.ui.text.AnnotatedString

data class MainIllustrationWithTextData(
    val drawableId: Int,
    val title: AnnotatedString,
    val subtitle: AnnotatedString? = null,
) {
    /**
     * Wraps plain strings in AnnotatedString with no styling, and a null subtitle stays null.
     */
    constructor(
        drawableId: Int,
        title: String,
        subtitle: String? = null,
    ) : this(
        drawableId = drawableId,
        title = AnnotatedString(title),
        subtitle = subtitle?.let { AnnotatedString(it) }
    )
}
