/*
 * Shows the users a caller can pick from, driven by an AvailableUsersViewState: nothing while
 * Uninitialized, a centred spinner while Loading, a message for Error or Empty, and a lazy list
 * for Success. Each list row is drawn by RowWithCheckbox, which shows a CircularAvatar with
 * initials, the name and a checkbox. A tap on the row and a tap on the checkbox both send the same
 * name to onUserClick. The selection lives with the caller in selectedUsers, which this code only
 * reads, so a checkbox changes only after the caller updates that list.
 */
package com.seldezo.ui.channelmanagement

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.checkmarkColor
import com.seldezo.ui.theme.icBlue
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.tokenColorPrimary

/**
 * The caller's modifier is applied to the Error text, the Empty text and the LazyColumn, but the
 * Loading spinner uses its own full-width box and ignores it.
 */
@Composable
fun UserSelectionScreen(
    modifier: Modifier = Modifier,
    emptyText: String,
    errorText: String,
    viewState: State<AvailableUsersViewState>,
    selectedUsers: State<List<String>>,
    bottomInset: Dp,
    onUserClick: (String) -> Unit
) {
    val dimens = LocalDimens.current
    // Reading viewState.value here subscribes this composable, so it recomposes whenever the state
    // object is given a new value.
    when (viewState.value) {
        AvailableUsersViewState.Uninitialized -> {}

        AvailableUsersViewState.Error -> {
            Text(
                modifier = modifier.padding(dimens.grid3, dimens.grid4),
                text = errorText,
                color = textColorPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.body2,
                textAlign = TextAlign.Center
            )
        }

        AvailableUsersViewState.Loading -> {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(
                    color = icBlue(MaterialTheme.colors),
                    modifier = Modifier
                        .size(dimens.grid8)
                        .align(Alignment.Center)
                )
            }
        }

        is AvailableUsersViewState.Success -> {
            // State.value is a property getter, so the compiler cannot smart-cast it after the is
            // check and an explicit cast is needed.
            val items = (viewState.value as AvailableUsersViewState.Success).users
            // bottomInset is added to the bottom padding so the last row can scroll clear of
            // whatever covers the bottom edge; with a grid4 of 16dp and an inset of 48dp, the last
            // row gets 64dp below it.
            val contentPadding = PaddingValues(top = dimens.grid4, bottom = dimens.grid4 + bottomInset)

            // The key is the selectedUsers State holder, not its value, so selection changes keep
            // the same lambda; each row reads selectedUsers.value inside its own item content, so
            // only the rows recompose.
            val content: LazyListScope.() -> Unit = remember(items, selectedUsers, onUserClick) {
                {
                    // Each row is keyed by the name itself, and LazyColumn requires unique keys,
                    // so a list with a duplicate name fails.
                    items(
                        items,
                        key = { it }
                    ) { user ->
                        RowWithCheckbox(
                            name = user,
                            checked = selectedUsers.value.contains(user),
                            onClick = { onUserClick.invoke(user) },
                        )
                    }
                }
            }
            LazyColumn(
                modifier = modifier,
                contentPadding = contentPadding,
                content = content
            )
        }

        is AvailableUsersViewState.Empty -> {
            Text(
                modifier = modifier.padding(dimens.grid3, dimens.grid4),
                text = emptyText,
                color = textColorPrimary(MaterialTheme.colors),
                style = MaterialTheme.typography.body2,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun CircularAvatar(name: String) {
    val dimens = LocalDimens.current
    // Up to two upper-cased initials from the space-separated words of the name
    val initials = remember(name) {
        // For "ada  lovelace byron", the double space yields an empty piece that the filter drops,
        // giving "AL"; a blank name gives an empty string.
        name.split(" ")
            .filter { it.isNotEmpty() }
            .take(2)
            .joinToString("") { it.first().uppercaseChar().toString() }
    }

    val density = LocalDensity.current
    // Dp.toSp divides by the font scale, so the initials stay at half the circle's diameter even
    // when the user enlarges system text.
    val iconSize = density.run { (dimens.grid8 / 2).toSp() }

    // The background paints the grey circle, and the clip keeps the text inside that circle.
    Box(
        modifier = Modifier
            .size(dimens.grid8)
            .background(Color.Gray, CircleShape)
            .clip(CircleShape),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = initials,
            color = Color.White,
            fontSize = iconSize,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun RowWithCheckbox(name: String, checked: Boolean, onClick: () -> Unit) {
    val dimens = LocalDimens.current
    val onClickAction = remember(onClick) { { onClick.invoke() } }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClickAction)
            .padding(horizontal = dimens.grid3),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularAvatar(name)

        // weight(1f) gives the name all the width left between the avatar and the checkbox, so a
        // long name is cut off with an ellipsis and the checkbox stays on screen.
        Text(
            text = name,
            modifier = Modifier
                .padding(horizontal = dimens.grid2)
                .weight(1f),
            color = tokenColorPrimary(MaterialTheme.colors),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.body2,
        )

        // The new checked value is ignored and onClick is called instead, so the checkbox and the
        // row share one toggle path and the box reflects only the caller's list.
        val onCheckedChangeAction = remember(onClick) {
            { _: Boolean -> onClick.invoke() }
        }

        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChangeAction,
            colors = CheckboxDefaults.colors(
                checkedColor = icBlue(MaterialTheme.colors),
                uncheckedColor = tokenColorPrimary(MaterialTheme.colors),
                checkmarkColor = checkmarkColor(MaterialTheme.colors)
            )
        )
    }
}
