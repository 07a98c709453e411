package com.seldezo.ui.workDomainFlow.ui

import androidx.annotation.StringRes
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import com.seldezo.ui.theme.textColorPrimary

/**
 * The string [textId] with [highlightLength] characters from [highlightStartIndex] drawn as a
 * link. The link range carries an annotation whose tag is [highlightUrl], which is what a click
 * on it hands on.
 */
@Composable
fun annotatedString(
    @StringRes textId: Int,
    highlightStartIndex: Int,
    highlightLength: Int,
    highlightUrl: String,
): AnnotatedString {
    val text = stringResource(textId)
    val linkColor = MaterialTheme.colors.primary
    val textColor = MaterialTheme.colors.textColorPrimary
    val start = highlightStartIndex.coerceIn(0, text.length)
    val end = (start + highlightLength).coerceIn(start, text.length)
    return buildAnnotatedString {
        append(text)
        addStyle(SpanStyle(color = textColor), 0, text.length)
        addStyle(SpanStyle(color = linkColor), start, end)
        addStringAnnotation(tag = highlightUrl, annotation = highlightUrl, start = start, end = end)
    }
}
