package com.seldezo.ui.contacts.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

/**
 * The text with its links marked: the parts between two [ClickifyData.separator] characters are
 * links, the n-th of them to the n-th url, drawn in [linkColor]. Each link carries its url as the
 * tag and the item of a string annotation; the separators are dropped.
 */
fun ClickifyData.toAnnotatedString(linkColor: Color): AnnotatedString = buildAnnotatedString {
    val baseStyle = textStyle?.toSpanStyle()
    val linkStyle = SpanStyle(color = linkColor, textDecoration = linkTextDecoration)
    val parts = text.split(separator.toChar())
    var linkIndex = 0
    parts.forEachIndexed { index, part ->
        if (index % 2 == 1 && index < parts.size - 1) {
            val url = urls.getOrNull(linkIndex++) ?: part
            pushStringAnnotation(tag = url, annotation = url)
            withStyle(baseStyle?.merge(linkStyle) ?: linkStyle) { append(part) }
            pop()
        } else if (baseStyle != null) {
            withStyle(baseStyle) { append(part) }
        } else {
            append(part)
        }
    }
}

/** [data] as text with links drawn in [linkColor]. */
fun clickify(data: ClickifyData, linkColor: Color): AnnotatedString = data.toAnnotatedString(linkColor)
