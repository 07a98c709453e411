package com.seldezo.ui.theme.components.model

import androidx.compose.ui.text.AnnotatedString

data class MainIllustrationWithTextData(
    val illustration: Int,
    val title: AnnotatedString,
    val subtitle: AnnotatedString? = null,
) {
    /**
     * Plain-string overload: wraps the title, and the subtitle only when non-null, as unstyled
     * AnnotatedStrings.
     */
    constructor(
        illustration: Int,
        title: String,
        subtitle: String? = null,
    ) : this(
        illustration = illustration,
        title = AnnotatedString(title),
        subtitle = subtitle?.let { AnnotatedString(it) }
    )
}
