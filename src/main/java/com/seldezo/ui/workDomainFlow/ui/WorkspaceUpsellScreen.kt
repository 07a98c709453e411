/*
 * Draws an upsell screen for a work domain. The scrolling area holds an optional banner, a title
 * and description, a list of icon-and-text rows and a tappable annotated paragraph. The fixed
 * footer holds a primary button and an optional small centered note. WorkspaceUpsellScreen takes
 * all text and drawables from its parameters and draws each list entry through the private row
 * composable. It keeps no state and reports taps only through its two callbacks, so the caller
 * owns what happens next. Orientation is read from the current configuration, so a rotation swaps
 * the banner for a spacer.
 */
package com.seldezo.ui.workDomainFlow.ui

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.seldezo.R
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.title2
import com.seldezo.ui.theme.unpairedIconTintColor
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.scaffold.ScrollableContentWithFixedFooter

import kotlin.Pair

/**
 * The icon and the first value of each items pair are drawable resource ids handed to
 * painterResource. Rows appear in list order. An empty list still leaves the padded rows column in
 * place, adding its vertical padding around nothing.
 */
@Composable
fun WorkspaceUpsellScreen(
    modifier: Modifier = Modifier,
    icon: Int,
    title: String,
    description: String,
    items: List<Pair<Int, String>>,
    annotatedDescription: AnnotatedString,
    onAnnotatedDescriptionClick: (String) -> Unit,
    buttonText: String,
    privacyPolicyText: String = "",
    onButtonClick: () -> Unit
) {
    val dimens = LocalDimens.current
    // Any orientation other than portrait, including undefined, is treated as landscape here.
    val isPortrait =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT

    ScrollableContentWithFixedFooter(
        modifier = modifier,
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The banner image is only shown in portrait orientation
                if (isPortrait) {
                    // FillWidth stretches the banner to the full width and scales its height to
                    // keep the aspect ratio, so a tall drawable makes the scrolling area longer.
                    Image(
                        modifier = Modifier.fillMaxWidth(),
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                    )
                } else {
                    // Padding on an empty Spacer gives it a size of twice grid2 in each direction,
                    // which keeps a small top gap when the banner is hidden.
                    Spacer(modifier = Modifier.padding(all = dimens.grid2))
                }

                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimens.grid4)) {
                    // Title and description start at grid4 plus grid8 from the edge, and the
                    // annotated paragraph below uses the same grid8 start offset.
                    Column(modifier = Modifier.padding(start = dimens.grid8)) {
                        Text(
                            text = title,
                            color = textColorPrimary(MaterialTheme.colors),
                            style = MaterialTheme.typography.h6.copy(
                                fontWeight = FontWeight.Medium,
                                lineHeight = 24.sp,
                            )
                        )
                        Text(
                            text = description,
                            color = secondaryText(MaterialTheme.colors),
                            style = title2(MaterialTheme.typography)
                        )
                    }

                    // spacedBy puts grid4 only between rows, while the vertical padding adds grid4
                    // above the first row and below the last.
                    Column(
                        modifier = Modifier.padding(vertical = dimens.grid4),
                        verticalArrangement = Arrangement.spacedBy(dimens.grid4),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        items.forEach { item ->
                            WorkDomainUpsellIconWithTextRowItem(
                                modifier = Modifier.fillMaxWidth(),
                                icon = item.first,
                                text = item.second
                            )
                        }
                    }

                    // Only the annotated ranges react to taps, and the rest of the paragraph
                    // ignores them.
                    ClickableText(
                        modifier = Modifier
                            .padding(start = dimens.grid8, top = dimens.grid2)
                            .fillMaxWidth(),
                        text = annotatedDescription,
                        onClick = { offset ->
                            annotatedDescription.getStringAnnotations(start = offset, end = offset).firstOrNull()
                                ?.let { annotation ->
                                    onAnnotatedDescriptionClick(annotation.tag)
                                }
                        }
                    )
                }
            }
        },
        footer = {
            Column(
                modifier = Modifier.padding(horizontal = dimens.grid4, vertical = dimens.grid4),
                verticalArrangement = Arrangement.spacedBy(dimens.grid4),
                horizontalAlignment = Alignment.Start,
            ) {
                // The grid12 bottom margin keeps space between the button and the optional note
                // below.
                primaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = buttonText,
                    backgroundColor = blueButtonBackground(MaterialTheme.colors),
                    textColor = Color.White,
                    marginBottom = dimens.grid12,
                    onClick = {
                        onButtonClick()
                    }
                )

                // The default empty string hides the note, but a string holding only spaces is not
                // empty and still renders an empty-looking line.
                if (privacyPolicyText.isNotEmpty()) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = privacyPolicyText,
                        color = textColorPrimary(MaterialTheme.colors),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 14.sp,
                        )
                    )
                }
            }
        }
    )
}

/**
 * Each row centers the icon and text vertically. A single-line text lines up with the icon's
 * middle, while wrapped text grows the row around it.
 */
@Composable
private fun WorkDomainUpsellIconWithTextRowItem(
    modifier: Modifier = Modifier,
    icon: Int,
    text: String
) {
    val dimens = LocalDimens.current

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No size modifier is given, so the icon's size comes from Icon's own defaults for this
        // painter.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            tint = unpairedIconTintColor(MaterialTheme.colors),
            modifier = Modifier
        )
        // The grid4 start padding is the only gap between the icon and its text.
        Text(
            modifier = Modifier
                .padding(start = dimens.grid4),
            text = text,
            color = textColorPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Start,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 19.sp,
            )
        )
    }
}

@Preview
@Composable
fun PreviewWorkDomainUpsellScreen() {
    // Two sample rows exercise the spacedBy gap between items.
    val items = listOf(
        Pair(
            R.drawable.ic_communication_end_toend_encrypt,
            stringResource(R.string.work_domain_url_screen_item1)
        ),
        Pair(
            R.drawable.ic_communication_voice,
            stringResource(R.string.work_domain_url_screen_item2)
        )
    )

    // The preview renders with the dark palette, so the theme colors shown are the dark variants.
    AppTheme(isLight = false) {
        // The empty callbacks make taps do nothing in the preview. The non-empty tip string makes
        // the footer note visible, so both footer children can be checked.
        WorkspaceUpsellScreen(
            icon = R.drawable.ic_workspace_upsell_banner,
            title = stringResource(R.string.work_domain_upsell_screen_title),
            description = stringResource(R.string.work_domain_upsell_screen_summary),
            items = items,
            annotatedDescription = annotatedString(
                textId = R.string.work_domain_url_screen_summary,
                highlightStartIndex = 8,
                highlightLength = 6,
                highlightUrl = "#"
            ),
            onAnnotatedDescriptionClick = {},
            buttonText = stringResource(R.string.create_workspace),
            privacyPolicyText = stringResource(R.string.work_domain_upsell_screen_tip),
            onButtonClick = {}
        )
    }
}
