/*
 * Builds a bottom tab bar in Compose inside a ComposeView. The extension sets the content under
 * the app theme and hands the screen list, the shared selected-type State and a click callback to
 * a private composable. That composable lays the screens out as a single row, one column per
 * screen. Each cell shows a tinted icon with an optional count badge above a one-line footer
 * label. The selection is only read from the State, so tints follow whoever updates it; taps
 * report the screen type back through onTabChanged, and the bar never writes the selection itself.
 */
@file:JvmName("BottomNavigationComposableKt")

package com.seldezo.ui.bottomNavigation

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.core.R
import com.seldezo.ui.ContactsDlgScreen
import com.seldezo.ui.ContactsDlgScreenTabBadgeState
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.SetSelectorRipple
import com.seldezo.ui.theme.actionBarBackground
import com.seldezo.ui.theme.tabSelected
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.util.ThemeHelper

/**
 * Replaces any earlier content of this ComposeView. The context is used only to choose light or
 * dark theme, and a null onTabChanged makes taps do nothing.
 */
fun ComposeView.setBottomNavComposeContent(
    context: Context,
    screenList: List<ContactsDlgScreen>,
    selectedScreenType: State<ContactsDlgScreen.Type?>,
    onTabChanged: ((screenType: ContactsDlgScreen.Type) -> Unit)?
) {
    setContent {
        // The light or dark choice comes from ThemeHelper with the given context, so every tab
        // follows that one flag.
        AppTheme(isLight = ThemeHelper.isLightTheme(context)) {
            // No onLongClick is passed, so it keeps its null default and long presses on tabs have
            // no effect.
            AppBottomNavigation(
                selectedScreenType = selectedScreenType,
                screenList = screenList,
                onClick = { tabType ->
                    if (onTabChanged != null) {
                        onTabChanged(tabType)
                    }
                }
            )
        }
    }
}

@Composable
private fun AppBottomNavigation(
    selectedScreenType: State<ContactsDlgScreen.Type?>,
    screenList: List<ContactsDlgScreen>,
    onClick: ((screenType: ContactsDlgScreen.Type) -> Unit)? = null,
    onLongClick: ((screenType: ContactsDlgScreen.Type) -> Unit)? = null
) {
    // The grid has as many fixed columns as there are screens and exactly that many items, so all
    // tabs share one row in equal widths. GridCells.Fixed needs a positive count, so screenList
    // must not be empty.
    LazyVerticalGrid(
        columns = GridCells.Fixed(screenList.size),
        horizontalArrangement = Arrangement.SpaceEvenly,
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        content = {
            items(screenList.size) { position ->
                val screen = screenList[position]
                // Screens without a badge flow yield null, which the badge check below treats as a
                // count of zero.
                val badgeState: ContactsDlgScreenTabBadgeState? =
                    screen.badgeState?.collectAsStateWithLifecycle()?.value
                SetSelectorRipple {
                    // Padding comes after combinedClickable, so the padded area is part of the tap
                    // target. The minimum height keeps short cells at least grid9 tall.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = actionBarBackground(colors = MaterialTheme.colors))
                            .defaultMinSize(minHeight = dimensionResource(R.dimen.grid9))
                            .combinedClickable(
                                onClick = { onClick?.invoke(screen.type) },
                                onLongClick = {
                                    onLongClick?.invoke(screen.type)
                                }
                            )
                            .padding(
                                horizontal = dimensionResource(R.dimen.grid1),
                                vertical = dimensionResource(R.dimen.contact_list_nav_vertical_padding)
                            ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        content = {
                            val tabIcon: ImageBitmap? = try {
                                // The drawable is converted to a bitmap on every recomposition of
                                // the cell. Any exception during conversion yields null, and the
                                // tab then shows only its label.
                                screen.getTabIcon()?.toBitmap()?.asImageBitmap()
                            } catch (e: Exception) {
                                null
                            }
                            BadgedBox(
                                modifier = Modifier.wrapContentSize(),
                                badge = {
                                    if ((badgeState?.count ?: 0) > 0) {
                                        // The badge appears only for a count above zero. For
                                        // example, a count of 3 shows "3", while 0 or a missing
                                        // state shows nothing.
                                        Badge {
                                            Text(
                                                text = badgeState?.count.toString(),
                                                color = MaterialTheme.colors.primaryVariant,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                    }
                                },
                            ) {
                                // With no icon, the BadgedBox content is empty, but the badge is
                                // still drawn when the count is positive.
                                tabIcon?.run {
                                    Image(
                                        painter = BitmapPainter(this),
                                        contentDescription = "",
                                        modifier = Modifier.wrapContentSize(),
                                        colorFilter = ColorFilter.tint(
                                            color = if (screen.type == selectedScreenType.value) {
                                                // The comparison uses the current State value. When
                                                // that value is null, no tab matches and every icon
                                                // takes the secondary color.
                                                tabSelected(colors = MaterialTheme.colors)
                                            } else {
                                                textColorSecondary(colors = MaterialTheme.colors)
                                            }
                                        )
                                    )
                                }
                            }

                            Text(
                                text = screen.footerText,
                                color = if (screen.type == selectedScreenType.value) {
                                    // The same comparison as the icon tint keeps the label and
                                    // icon the same color. The label is held to one line and
                                    // ellipsized when too long.
                                    tabSelected(colors = MaterialTheme.colors)
                                } else {
                                    textColorSecondary(colors = MaterialTheme.colors)
                                },
                                style = MaterialTheme.typography.caption,
                                overflow = TextOverflow.Ellipsis,
                                softWrap = false,
                                maxLines = 1,
                            )
                        }
                    )
                }
            }
        }
    )
}
