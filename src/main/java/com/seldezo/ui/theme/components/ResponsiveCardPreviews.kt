/*
 * Previews ResponsiveCard with a mipmap image, a title, a multi-line subtitle and a background
 * computed by carouselItemBackground. Neither preview wraps the card in SeldezoTheme, so
 * MaterialTheme.colors comes from whatever MaterialTheme is in effect.
 */
package com.seldezo.ui.theme.components

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.R
import com.seldezo.ui.theme.carouselItemBackground

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun composeResponsiveCardPreviewAlt() {
    // This preview is public. composeResponsiveCardPreview below passes identical arguments but is
    // private.
    ResponsiveCard(
        painter =
            painterResource(id = R.mipmap.project_redirect_01_light),
        title = "Manage your workspace",
        subtitle =
            "Add and remove users in bulk, create channels, and customize settings to keep your team organized.",
        backgroundColor = carouselItemBackground(MaterialTheme.colors)
    )
}
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
private fun composeResponsiveCardPreview() {
    ResponsiveCard(
        painter = painterResource(id = R.mipmap.project_redirect_01_light),
        title = "Manage your workspace",
        subtitle =
            "Add and remove users in bulk, create channels, and customize settings to keep your team organized.",
        backgroundColor = carouselItemBackground(MaterialTheme.colors)
    )
}
