/*
 * Builds a full-width Material top app bar with a navigation button on the left and search and
 * favorite buttons on the right. Each button is drawn by iconActionButton, and its click runs the
 * matching nullable callback only when one was passed, so a missing handler makes the tap do
 * nothing.
 */
package com.seldezo.ui.theme.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.seldezo.ui.theme.actionBarBackground

/**
 * The search and favorite icons may be null and are passed to iconActionButton unchanged. The
 * navigation icon defaults to an auto-mirrored back arrow, which flips in right-to-left layouts.
 */
@Composable
fun SeldezoTopAppBar(
    modifier: Modifier = Modifier,
    title: String = "",
    navigationIcon: ImageVector = Icons.AutoMirrored.Rounded.ArrowBack,
    onNavigationClick: (() -> Unit)? = null,
    navigationContentDescription: String = "",
    searchIcon: ImageVector? = null,
    onSearchClick: (() -> Unit)? = null,
    searchContentDescription: String = "",
    favoriteIcon: ImageVector? = null,
    onFavoriteClick: (() -> Unit)? = null,
    backgroundColor: Color = actionBarBackground(MaterialTheme.colors),
    elevation: Dp = AppBarDefaults.TopAppBarElevation,
    favoriteContentDescription: String = ""
) {
    // The title is offset 18dp toward the navigation slot and limited to one line. The caller's
    // modifier is kept, with fillMaxWidth appended after it. Search is added to the actions row
    // before favorite, so search sits to its left.
    TopAppBar(
        title = {
            Text(
                text = title,
                modifier = Modifier.offset(x = (-18).dp),
                color = MaterialTheme.colors.onPrimary,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        },
        modifier = modifier.fillMaxWidth(),
        navigationIcon = {
            iconActionButton(
                vector = navigationIcon,
                contentDescription = navigationContentDescription,
                onClick = { onNavigationClick?.invoke() }
            )
        },
        actions = {
            // Search icon
            iconActionButton(
                vector = searchIcon,
                contentDescription = searchContentDescription,
                onClick = { onSearchClick?.invoke() }
            )

            // Favorites icon
            iconActionButton(
                vector = favoriteIcon,
                contentDescription = favoriteContentDescription,
                onClick = { onFavoriteClick?.invoke() }
            )
        },
        backgroundColor = backgroundColor,
        elevation = elevation
    )
}
