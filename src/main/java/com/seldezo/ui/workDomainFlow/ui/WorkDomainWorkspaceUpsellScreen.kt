/*
 * Shows the workspace upsell screen with a close button laid over its top edge. The caller's
 * values pass straight through to WorkspaceUpsellScreen under its own parameter names, except
 * onCloseClick, which only the overlaid button uses. The inner screen fills a Box and the button
 * row is drawn after it, so the button stays on top of the content. A second composable calls the
 * wrapper with four sample items and empty callbacks.
 */
package com.seldezo.ui.workDomainFlow.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import com.seldezo.R
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.textColorPrimary

/**
 * secondaryText defaults to an empty string and reaches the inner screen as privacyPolicyText.
 * Each item pairs an Int with a String; the sample call pairs a drawable id with a label.
 */
@Composable
fun WorkDomainWorkspaceUpsellScreen(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    title: String,
    subtitle: String,
    items: List<Pair<Int, String>>,
    annotatedText: AnnotatedString,
    onLinkClick: (String) -> Unit,
    primaryText: String,
    secondaryText: String = "",
    onPrimaryClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // Read once per composition so the close button's vertical padding follows the theme's grid4
    // size.
    val dimens = LocalDimens.current

    // Box draws its children in declaration order, so the Row below ends up above the screen. The
    // caller's modifier sizes the whole stack.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // fillMaxSize lets the screen cover the whole Box, so TopStart alignment has no visible
        // effect on it.
        WorkspaceUpsellScreen(
            modifier = Modifier.fillMaxSize(),
            icon = iconRes,
            title = title,
            description = subtitle,
            items = items,
            annotatedDescription = annotatedText,
            onAnnotatedDescriptionClick = onLinkClick,
            buttonText = primaryText,
            privacyPolicyText = secondaryText,
            onButtonClick = onPrimaryClick,
        )

        // A full-width row with End arrangement puts the button in the top-right corner in
        // left-to-right layouts and the top-left corner in right-to-left ones.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            IconButton(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(vertical = dimens.grid4),
                onClick = { onCloseClick() },
            ) {
                // The tint replaces the drawable's own colours with textColorPrimary from the
                // current MaterialTheme colours.
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    tint = MaterialTheme.colors.textColorPrimary,
                )
            }
        }
    }
}

@Composable
fun PreviewWorkDomainWorkspaceUpsellScreen() {
    // All four sample items reuse the same drawable, and every callback is a no-op.
    WorkDomainWorkspaceUpsellScreen(
        iconRes = R.mipmap.seldezo_work_character_light,
        title = "Work Domain Workspace",
        subtitle = "Work Domain Workspace subtitle",
        items = listOf(
            R.drawable.ic_emergency_alert to "Domain Workspace item 1",
            R.drawable.ic_emergency_alert to "Domain Workspace item 2",
            R.drawable.ic_emergency_alert to "Domain Workspace item 3",
            R.drawable.ic_emergency_alert to "Domain Workspace item 4",
        ),
        annotatedText = AnnotatedString("By creating the workspace, you agree to the "),
        onLinkClick = {},
        primaryText = "Domain Workspace",
        secondaryText = "Domain Workspace caption",
        onPrimaryClick = {},
        onCloseClick = {},
    )
}
