/*
 * Renders the app's main menu in Jetpack Compose: a header describing the current account,
 * followed by a scrollable list of menu rows built from MainMenuItem values. MainMenuScreen picks
 * the layout from the device orientation. In portrait, the header scrolls as the first list entry
 * and a back arrow floats above it. In landscape, the header stays fixed above the list and
 * carries the back arrow itself. MainMenuHeader picks the empty, large or small header from
 * MainMenuHeaderState. All header variants share MainMenuHeaderTitle, MainMenuImageHeader and
 * MainMenuEditHeader. Every click, including switch toggles, is reported back through the caller's
 * callbacks.
 */
package com.seldezo.ui.mainmenu

import android.content.Intent
import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.ripple
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toBitmap
import com.seldezo.R
import com.seldezo.accounts.AccountProfileImage
import com.seldezo.accounts.AccountUserRoleLabelType
import com.seldezo.ui.ProfileImageView
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.SetSelectorRipple
import com.seldezo.ui.theme.actionBarBackground
import com.seldezo.ui.theme.bodyLink1
import com.seldezo.ui.theme.icPurple
import com.seldezo.ui.theme.icSecondary
import com.seldezo.ui.theme.listDivider
import com.seldezo.ui.theme.panelSecondary
import com.seldezo.ui.theme.textAlert
import com.seldezo.ui.theme.textColorOwnerLabel
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorTertiary
import com.seldezo.ui.theme.title1
import com.seldezo.ui.theme.title2
import com.seldezo.ui.theme.components.tertiaryButton
import com.seldezo.core.R as CoreR

/**
 * Composable to render single text cell in main menu.
 * Items react to clicks only when the item is clickable.
 *
 * @param data Data model with text and accent to render
 * @param onItemClick Callback invoked when user clicks on item
 */
@Composable
fun MainMenuRowView(
    data: MainMenuItem,
    onItemClick: (MainMenuItem) -> Unit
) {
    val dimens = LocalDimens.current
    val colors = MaterialTheme.colors
    val iconSize = dimens.grid6
    // Maps the item's text color type to a theme color; NONE keeps whatever content color the
    // surrounding composition provides. The when has no else branch, so adding a
    // MainMenuColoredType value forces both mappings to be updated.
    val textColor = when (data.textColorType) {
        MainMenuItem.MainMenuColoredType.REGULAR -> textColorPrimary(colors)
        MainMenuItem.MainMenuColoredType.BLUE -> textColorTertiary(colors)
        MainMenuItem.MainMenuColoredType.RED -> textAlert(colors)
        MainMenuItem.MainMenuColoredType.NONE -> LocalContentColor.current
        MainMenuItem.MainMenuColoredType.PURPLE -> icPurple(colors)
    }
    // Icons use the same color types as text, except that REGULAR maps to the secondary icon color
    // instead of the primary text color.
    val iconColor = when (data.iconColorType) {
        MainMenuItem.MainMenuColoredType.REGULAR -> icSecondary(colors)
        MainMenuItem.MainMenuColoredType.BLUE -> textColorTertiary(colors)
        MainMenuItem.MainMenuColoredType.RED -> textAlert(colors)
        MainMenuItem.MainMenuColoredType.NONE -> LocalContentColor.current
        MainMenuItem.MainMenuColoredType.PURPLE -> icPurple(colors)
    }

    // A null text renders as an empty title, while a null subtitle is kept null so the subtitle
    // line can be dropped entirely below.
    val text = data.text?.toString() ?: ""
    val subtitle = data.subtitle?.toString()
    var modifier = Modifier
        .fillMaxWidth()
        .defaultMinSize(minHeight = dimensionResource(R.dimen.main_menu_item_height))
    // The click handler and its ripple are attached only for clickable items, so non-clickable
    // rows show no touch feedback. The switch further down is not governed by this flag.
    if (data.itemClickable) {
        modifier = modifier.clickable {
            onItemClick(data)
        }
    }

    Row(
        modifier = modifier.padding(horizontal = dimens.grid3, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The drawable image and the resource icon are independent. An item that sets both shows
        // both side by side, each iconSize square.
        data.imageDrawable?.toBitmap()?.asImageBitmap()?.let {
            Image(
                modifier = Modifier.size(iconSize),
                bitmap = it,
                contentDescription = null
            )
        }
        // While loading, the spinner takes the place of the resource icon only; a drawable image
        // above is still shown.
        if (data.showLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(iconSize),
                color = MaterialTheme.colors.secondary
            )
        } else {
            data.imageResourceId?.let {
                Icon(
                    modifier = Modifier.size(iconSize),
                    painter = painterResource(id = it),
                    contentDescription = null,
                    tint = iconColor
                )
            }
        }
        Spacer(modifier = Modifier.width(dimens.spaceMedium))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = text,
                color = textColor,
                style = bodyLink1(MaterialTheme.typography)
            )
            // The subtitle reuses the title color at 60% opacity, so a fully opaque title color
            // gives a subtitle at 0.6 alpha. Blank subtitles are omitted, so single-line rows do
            // not reserve space for them.
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    color = textColor.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.caption
                )
            }
        }
        // The weighted spacer pushes the switch to the trailing edge of the row.
        if (data is MainMenuItem.MainMenuSilenceMessages) {
            Spacer(modifier = Modifier.weight(1f))
            // Toggling does not change the item shown here. The caller receives a copy of the item
            // with silenceMessagesActive set to the new value and must supply updated data for the
            // switch to move.
            Switch(
                modifier = Modifier.size(iconSize),
                checked = data.silenceMessagesActive,
                onCheckedChange = {
                    onItemClick(data.copy(silenceMessagesActive = it))
                },
                enabled = true,
            )
        }
    }
}

/**
 * Main menu header with logo, name, username and profile image.
 * Contains a button for navigating to account profile screen
 * and, when provided, a back button.
 *
 * @param state Header state implementation
 * @param onEditClick Invoked when user clicks on account profile button
 * @param onBackClick Optional invoked to go back from menu
 */
@Composable
fun MainMenuHeader(
    state: MainMenuHeaderState,
    onEditClick: () -> Unit,
    onBackClick: (() -> Unit)? = null,
) {
    // Orientation decides the layout. Portrait leaves the back arrow out of the header, because
    // MainMenuScreen draws it as an overlay in that orientation.
    val isPortrait = LocalConfiguration.current.orientation ==
            Configuration.ORIENTATION_PORTRAIT
    var modifier = Modifier
        .fillMaxWidth()
        .background(actionBarBackground(MaterialTheme.colors))
        .defaultMinSize(minHeight = dimensionResource(R.dimen.default_toolbar_height))
    // An invalid account always gets the empty header, whatever the orientation. Valid accounts
    // get the large header in portrait and the small one in landscape.
    if (!state.isValidAccount) {
        if (isPortrait) {
            MainMenuHeaderEmpty(modifier, state)
        } else {
            MainMenuHeaderEmpty(modifier, state, onBackClick = onBackClick)
        }
    } else if (isPortrait) {
        MainMenuHeaderLarge(modifier, state, onEditClick = onEditClick)
    } else {
        MainMenuHeaderSmall(
            modifier, state,
            onEditClick = onEditClick,
            onBackClick = onBackClick
        )
    }
}

/**
 * Back button shown in the main menu
 * @param onClick Make onClick action (back)
 */
@Composable
fun MainMenuBackArrow(
    onClick: () -> Unit,
) {
    val dimens = LocalDimens.current
    // The box is a fixed grid12 square, which keeps the arrow's position stable across header
    // variants.
    Box(
        modifier = Modifier
            .size(dimens.grid12)
            .padding(
                horizontal = dimensionResource(R.dimen.actionbar_icon_margin),
                vertical = 0.dp
            )
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    bounded = false,
                    radius = dimensionResource(CoreR.dimen.actionbar_button_ripple_radius)
                ),
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "",
            tint = textColorPrimary(MaterialTheme.colors)
        )
    }
}

/**
 * Main menu header with invalid account
 * @param modifier Modifier for title
 * @param state Header state implementation
 * @param onBackClick Optional invoked to go back from menu
 */
@Composable
fun MainMenuHeaderEmpty(
    modifier: Modifier,
    state: MainMenuHeaderState,
    onBackClick: (() -> Unit)? = null,
) {
    val dimens = LocalDimens.current

    // With a back arrow, the arrow's own padded box provides the leading space, so the row padding
    // is dropped to avoid doubling it.
    val rowModifier = if (onBackClick != null) {
        modifier
    } else {
        modifier
            .padding(
                horizontal = dimens.grid3,
                vertical = 0.dp
            )
    }

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (onBackClick != null) {
            MainMenuBackArrow(onClick = onBackClick)
        }

        // The title is emitted inside a Row, so the main title and any job title or label appear
        // side by side here rather than stacked.
        MainMenuHeaderTitle(
            state,
            title1(MaterialTheme.typography),
            MaterialTheme.typography.body1,
            null
        )
    }
}

/**
 * Main menu header with large profile image
 * @param modifier Modifier for header
 * @param state Header state implementation
 * @param onEditClick Make onClick action (edit)
 */
@Composable
fun MainMenuHeaderLarge(
    modifier: Modifier,
    state: MainMenuHeaderState,
    onEditClick: () -> Unit
) {
    val dimens = LocalDimens.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = dimens.grid1),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Without a profile image, a grid3 spacer replaces the image plus its spaceSmall gap,
            // so the title does not sit flush against the top padding.
            state.profileImageValue?.let {
                MainMenuImageHeader(
                    it,
                    dimensionResource(R.dimen.main_menu_profile_large_size)
                )
                Spacer(modifier = Modifier.height(dimens.spaceSmall))
            } ?: Spacer(modifier = Modifier.height(dimens.grid3))

            val textStyle = MaterialTheme.typography.h6
            val secondaryStyle = MaterialTheme.typography.body2
            // Only the large header passes a margin, which adds a spaceXXSmall gap between display
            // name and username when both are shown.
            MainMenuHeaderTitle(state, textStyle, secondaryStyle, dimens.spaceXXSmall)
        }
        // The edit button sits below the centered content and spans the column width.
        MainMenuEditHeader(state.editText, onClick = onEditClick)
    }
}

/**
 * Main menu header with small profile image
 * @param modifier Modifier for header
 * @param state Header state implementation
 * @param onEditClick Make onClick action (edit)
 * @param onBackClick Optional invoked to go back from menu
 */
@Composable
fun MainMenuHeaderSmall(
    modifier: Modifier,
    state: MainMenuHeaderState,
    onEditClick: () -> Unit,
    onBackClick: (() -> Unit)? = null
) {
    val dimens = LocalDimens.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With no back arrow, a grid3 spacer stands in for it, giving the same leading inset as
        // the padded empty header.
        if (onBackClick != null) {
            MainMenuBackArrow(onClick = onBackClick)
        } else {
            Spacer(modifier = Modifier.width(dimens.grid3))
        }
        // The image may be null here; MainMenuImageHeader then renders nothing, and only the
        // spaceSmedium spacer remains before the title.
        MainMenuImageHeader(
            state.profileImageValue,
            dimensionResource(R.dimen.main_menu_profile_small_size)
        )
        Spacer(modifier = Modifier.size(dimens.spaceSmedium))
        // The title column takes all the remaining width, which pins the edit button to the
        // trailing edge.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
        ) {
            val textStyle = title2(MaterialTheme.typography)
            val secondaryStyle = MaterialTheme.typography.body2
            MainMenuHeaderTitle(state, textStyle, secondaryStyle, null)
        }
        Spacer(modifier = Modifier.size(dimens.spaceSmall))
        MainMenuEditHeader(state.editText, onClick = onEditClick)
    }
}

/**
 * Main menu header title and secondary text with logo
 * @param state Header state to render
 * @param textStyle Main title style
 * @param secondaryStyle Subtitle style
 * @param margin Between title and sub title
 */
@Composable
fun MainMenuHeaderTitle(
    state: MainMenuHeaderState,
    textStyle: TextStyle,
    secondaryStyle: TextStyle,
    margin: Dp?
) {
    val dimens = LocalDimens.current
    val colors = MaterialTheme.colors
    val color = textColorPrimary(colors)
    // The children are emitted straight into the caller's layout scope, so the caller's Column or
    // Row decides whether they stack or line up. Invalid accounts show only mainTitle. With a
    // blank username, the display name sits beside the logo. Otherwise the display name comes
    // first and the username line carries the logo.
    if (!state.isValidAccount) {
        Text(text = state.mainTitle, color = color, style = textStyle)
    } else if (state.username.isNullOrBlank()) {
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The small logo is hidden for mesh accounts. Through IntrinsicSize.Min on the row,
            // fillMaxHeight plus aspectRatio(1f) size it as a square matching the text line
            // height.
            if (!state.isMeshAccount) {
                Image(
                    painter = painterResource(R.drawable.ic_logo_small),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(vertical = dimens.spaceExtraSmall)
                        .fillMaxHeight()
                        .aspectRatio(1f)
                )
                Spacer(modifier = Modifier.size(dimens.spaceExtraSmall))
            }
            // A null displayName renders as empty text rather than dropping the line.
            Text(text = state.displayName ?: "", color = color, style = textStyle)
        }
    } else {
        Text(text = state.displayName ?: "", color = color, style = textStyle)
        margin?.let { Spacer(modifier = Modifier.size(it)) }
        Row(
            modifier = Modifier.height(IntrinsicSize.Min),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!state.isMeshAccount) {
                Image(
                    painter = painterResource(R.drawable.ic_logo_small),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(vertical = dimens.spaceXXSmall)
                        .fillMaxHeight()
                        .aspectRatio(1f)
                )
                Spacer(modifier = Modifier.size(dimens.spaceExtraSmall))
            }
            Text(
                text = state.username,
                color = color.copy(alpha = 0.6f),
                style = secondaryStyle
            )
        }
    }

    // A job title takes precedence, and the role label is considered only when the job title is
    // null or blank. The label renders only for the OWNER role type, in the owner label color.
    if (!state.jobTitle.isNullOrBlank()) {
        Spacer(modifier = Modifier.size(dimens.spaceExtraSmall))
        Text(
            text = state.jobTitle,
            color = color,
            style = secondaryStyle
        )
    } else state.userLabel?.let {
        Spacer(modifier = Modifier.width(dimens.spaceExtraSmall))
        when (it.accountUserRoleLabelType) {
            AccountUserRoleLabelType.OWNER -> {
                Text(
                    text = it.label,
                    color = textColorOwnerLabel(colors),
                    style = secondaryStyle
                )
            }
        }
    }
}

/**
 * Main menu edit header button
 * @param text Button label to display
 * @param onClick Make onClick action
 */
@Composable
fun MainMenuEditHeader(
    text: String,
    onClick: () -> Unit
) {
    SetSelectorRipple {
        // The border uses the action bar background color, the same color the header rows paint
        // behind the button.
        tertiaryButton(
            modifier = Modifier
                .defaultMinSize(
                    minHeight = dimensionResource(R.dimen.main_menu_profile_edit_height)
                ),
            fillWidth = true,
            borderColor = actionBarBackground(MaterialTheme.colors),
            text = text,
            textColor = textColorTertiary(MaterialTheme.colors),
            onClick = onClick
        )
    }
}

/**
 * Composable displaying profile image from image source.
 * Nothing is shown when there is no image.
 * @param image Source with image to display
 * @param size Dimensions to measure tile image
 */
@Composable
fun MainMenuImageHeader(image: AccountProfileImage?, size: Dp) {
    image?.let {
        // The factory runs once to create the circular ProfileImageView; its lambda parameter is
        // the Context. The update block runs on each recomposition and pushes the current image
        // into the existing view, so a changed image needs no new view.
        AndroidView(
            modifier = Modifier
                .size(size)
                .clip(CircleShape),
            factory = {
                ProfileImageView(it).apply {
                    setCircular(true)
                }
            },
            update = {
                it.setOnlyTileIcon(image, null)
            }
        )
    }
}

/**
 * padding is a pixel count for trailing space after the last row. Zero or negative values add
 * nothing. The header, back and edit callbacks go to the header, and onItemClick receives row
 * clicks and switch toggles.
 */
@Composable
fun MainMenuScreen(
    list: List<MainMenuItem>,
    state: MainMenuHeaderState,
    padding: Int,
    onBackClick: () -> Unit,
    onEditClick: () -> Unit,
    onItemClick: (item: MainMenuItem) -> Unit
) {
    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The whole portrait list, header included, scrolls on the panel background. The Box
            // lets the back arrow row draw on top of it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(panelSecondary(MaterialTheme.colors)),
            ) {
                // The header scrolls together with the menu items
                item {
                    MainMenuHeader(state, onEditClick = onEditClick)
                    HorizontalDivider(color = listDivider(MaterialTheme.colors))
                }
                itemsIndexed(list) { _, item ->
                    MainMenuRowView(item) { onItemClick(it) }
                }
                // Trailing space of the given number of pixels
                if (padding > 0) {
                    item {
                        // Pixels are converted to dp with the current density. For example,
                        // padding 84 at density 2.0 yields a 42dp spacer.
                        Spacer(modifier = Modifier.height(with(LocalDensity.current) {
                            padding.toDp()
                        }))
                    }
                }
            }
            // Declared after the list inside the Box, so it draws above the list. The back arrow
            // stays at the top-left while the header scrolls beneath it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(
                        minHeight = dimensionResource(R.dimen.default_toolbar_height)
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                MainMenuBackArrow(onClick = onBackClick)
            }
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(panelSecondary(MaterialTheme.colors)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // In landscape, onBackClick reaches the header, so the back arrow is part of the small
            // or empty header. Only the rows below the divider scroll.
            MainMenuHeader(state, onEditClick, onBackClick)
            HorizontalDivider(color = listDivider(MaterialTheme.colors))
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
            ) {
                itemsIndexed(list) { _, item ->
                    MainMenuRowView(item) { onItemClick(it) }
                }
                // Trailing space of the given number of pixels
                if (padding > 0) {
                    item {
                        Spacer(modifier = Modifier.height(with(LocalDensity.current) {
                            padding.toDp()
                        }))
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun MainMenuScreenPreviewLight() {
    // Sample rows covering the menu item kinds, including a custom item with a subtitle and an
    // empty Intent.
    val menuItemsPortrait = listOf(
        MainMenuItem.MainMenuAccounts("Accounts"),
        MainMenuItem.MainMenuSettings("Options"),
        MainMenuItem.MainMenuSupport("Support"),
        MainMenuItem.MainMenuCustom("Custom option", "Subtitle", Intent()),
        MainMenuItem.MainMenuSignOut("Sign out"),
        MainMenuItem.MainMenuEndShift("End shift"),
        MainMenuItem.MainMenuExit("Exit"),
    )

    // A valid mesh account with a username and no image exercises the display name plus username
    // branch, without the logo.
    val headerSmallState = MainMenuHeaderState(
        profileImageValue = null,
        displayName = "Display name",
        username = "username",
        mainTitle = "Options",
        editText = "Edit profile",
        isMeshAccount = true,
        isValidAccount = true
    )

    // Renders the full screen with zero trailing padding, so no bottom spacer is added.
    AppTheme(true) {
        MainMenuScreen(
            menuItemsPortrait,
            headerSmallState,
            0,
            onBackClick = {},
            onEditClick = {},
            onItemClick = {}
        )
    }
}

@Preview
@Composable
fun MainMenuHeaderPortraitDarkPreview() {
    val menuItemsPortrait = listOf(
        MainMenuItem.MainMenuAccounts("Accounts"),
        MainMenuItem.MainMenuSettings("Options"),
        MainMenuItem.MainMenuSupport("Support"),
        MainMenuItem.MainMenuCustom("Custom option", "Subtitle", Intent()),
        MainMenuItem.MainMenuSignOut("Sign out"),
        MainMenuItem.MainMenuEndShift("End shift"),
        MainMenuItem.MainMenuExit("Exit"),
    )

    // The empty username sends the title through the blank-username branch, showing only the
    // display name; being a mesh account, the logo is still hidden.
    val headerSmallState = MainMenuHeaderState(
        profileImageValue = null,
        displayName = "Display name",
        username = "",
        mainTitle = "Options",
        editText = "Edit profile",
        isMeshAccount = true,
        isValidAccount = true
    )

    AppTheme(false) {
        MainMenuScreen(
            menuItemsPortrait,
            headerSmallState,
            0,
            onBackClick = {},
            onEditClick = {},
            onItemClick = {}
        )
    }
}

@Preview
@Composable
fun MainMenuHeaderPortraitLightPreview() {
    AppTheme(true) {
        MainMenuHeaderPreview()
    }
}

@Preview
@Composable
fun MainMenuHeaderLandscapePreview() {
    AppTheme(true) {
        MainMenuSmallHeaderWithActionsPreview()
    }
}

@Preview
@Composable
fun MainMenuHeaderEmptyPreview() {
    AppTheme(true) {
        MainMenuHeaderInvalidPreview()
    }
}
