/*
 * Renders a full-width header band for list sections, with a single line of text: the given text
 * is upper-cased and drawn at the start of a tinted box whose minimum height and padding come from
 * dimension resources.
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.seldezo.R
import com.seldezo.ui.theme.sectionBackground

import java.util.Locale

/**
 * A generic section header for lists.
 */
@Composable
fun ListSection(
    text: String
) {
    // Locale.ROOT keeps the upper-casing independent of the device language, so "title" always
    // becomes "TITLE", even under a Turkish locale where the default locale would give a dotted
    // capital I.
    val localText = text.uppercase(Locale.ROOT)
    // heightIn sets only a minimum, so the band is at least the resource height. The background is
    // applied before the padding, so the tint also covers the padded area.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(dimensionResource(R.dimen.contacts_section_height))
            .background(MaterialTheme.colors.sectionBackground)
            .padding(dimensionResource(R.dimen.contacts_section_padding)),
        contentAlignment = Alignment.CenterStart
    ) {
        // With softWrap off and maxLines set to 1, a long header is cut off with an ellipsis
        // instead of making the band taller.
        Text(
            modifier = Modifier.wrapContentHeight(),
            text = localText,
            color = MaterialTheme.colors.onPrimary,
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        )
    }
}
