/*
 * Draws one task entry in the history list. The first row holds a round task icon, the title and
 * the formatted time, then a set of action buttons. Each button is shown only when its flag on
 * TaskViewState is set, and a tap goes straight to the matching callback. Below that row, an
 * optional body shows a status line and the task description. The composable holds no state of its
 * own: every value comes from state, and every user action is passed out through the lambdas.
 */
package com.seldezo.history.tasks.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.seldezo.R
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.icSecondary
import com.seldezo.ui.theme.profileIconBackground
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary

/**
 * Header row layout: a 10-grid circular icon on the left, the title and time column in the middle,
 * and the action buttons on the right.
 */
@Composable
fun TaskViewHistory(
    state: TaskViewState,
    onClaim: () -> Unit,
    onUnclaim: () -> Unit,
    onComplete: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onAssigneeClick: () -> Unit,
    onLaunch: () -> Unit,
) {
    val dimens = LocalDimens.current

    // Because the key Unit never changes, onLaunch runs once when this entry enters composition,
    // not on every recomposition. It runs again only if the entry leaves composition and comes
    // back.
    LaunchedEffect(Unit) {
        onLaunch()
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = dimens.spaceMedium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .padding(start = dimens.grid4)
                    .size(dimens.grid10)
                    .clip(CircleShape)
                    .background(profileIconBackground(MaterialTheme.colors)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_task),
                    contentDescription = null,
                    modifier = Modifier.size(dimens.grid6),
                    tint = Color.Unspecified,
                )
            }
            // weight(1f) gives the text column all the width the icon and buttons leave over. This
            // pushes the buttons to the end of the row. A long title wraps to at most two lines.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = dimens.spaceSmall),
            ) {
                Text(
                    text = state.title ?: "",
                    color = textColorPrimary(MaterialTheme.colors),
                    maxLines = 2,
                    style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Bold),
                )
                Text(
                    text = state.formattedTime,
                    color = secondaryText(MaterialTheme.colors),
                    style = MaterialTheme.typography.body2,
                )
            }

            Row(
                modifier = Modifier.padding(end = dimens.grid5),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // These flags are checked one by one and do not exclude each other, so several
                // buttons can appear together. They always appear in this order: claim, unclaim,
                // complete, delete, edit, then the done marker. Each button is a 36dp touch target
                // holding a 24dp icon.
                if (state.isClaimable) {
                    IconButton(
                        onClick = onClaim,
                        modifier = Modifier.size(36.dp),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_ptt_free),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
                if (state.isMineAssigned) {
                    IconButton(
                        onClick = onUnclaim,
                        modifier = Modifier.size(36.dp),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_next_check),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
                if (state.isAssignedToCurrentUser) {
                    IconButton(
                        onClick = onComplete,
                        modifier = Modifier.size(36.dp),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_bookmark_selected),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
                if (state.isCreatedByMeActive) {
                    IconButton(
                        onClick = onDelete,
                        modifier = Modifier.size(36.dp),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_channel_delete),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
                if (state.isCreatedByMeOpen) {
                    IconButton(
                        onClick = onEdit,
                        modifier = Modifier.size(36.dp),
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_history_item_remove_contact),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                        )
                    }
                }
                // The done marker is a plain tinted icon with no click handler, unlike the buttons
                // before it.
                if (state.isDone) {
                    Icon(
                        painter = painterResource(R.drawable.ic_task_completed),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = dimens.spaceSmall)
                            .size(dimens.grid6),
                        tint = icSecondary(MaterialTheme.colors),
                    )
                }
            }
        }

        val description = state.description
        // The description is shown only when it is non-blank and not equal to the title. For
        // example, with title "Fix door" and description "Fix door", the body is hidden. A
        // description of "  " is also hidden. The comparison is exact and case-sensitive, so "fix
        // door" would still be shown.
        val showDescriptionBody = !description.isNullOrBlank() && description != state.title
        // The padded body column is emitted only when it has something to show. Without this
        // check, every entry would carry empty bottom padding.
        if (state.hasStatusPrefix || showDescriptionBody) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimens.grid16,
                        end = dimens.grid8,
                        bottom = dimens.grid2,
                    )
            ) {
                if (state.hasStatusPrefix) {
                    StatusLineText(state, onAssigneeClick)
                }
                if (state.hasStatusPrefix && showDescriptionBody) {
                    // Empty line separating the status line from the description
                    Text(
                        text = "",
                        modifier = Modifier.padding(bottom = dimens.spaceSmall),
                        style = MaterialTheme.typography.body2,
                    )
                }
                if (showDescriptionBody) {
                    // showDescriptionBody already guarantees description is non-null here. The
                    // elvis fallback is needed only because the compiler cannot smart-cast through
                    // that boolean.
                    Text(
                        text = description ?: "",
                        color = textColorPrimary(MaterialTheme.colors),
                        style = MaterialTheme.typography.body2,
                    )
                }
            }
        }
    }
}

/**
 * Builds a single line from statusPrefix, statusAssigneeName and statusSuffix, in that order. Any
 * null part becomes empty. For example, prefix "Claimed by ", name "Team A" and suffix " today"
 * give "Claimed by Team A today". Only the name can be made tappable.
 */
@Composable
private fun StatusLineText(state: TaskViewState, onAssigneeClick: () -> Unit) {
    val textColor = textColorPrimary(MaterialTheme.colors)
    val accentColor = MaterialTheme.colors.secondaryVariant
    val style = MaterialTheme.typography.body2

    val annotated = buildAnnotatedString {
        withStyle(SpanStyle(color = textColor)) {
            append(state.statusPrefix ?: "")
        }
        // Only a clickable assignee gets the annotation and the accent underline style. Otherwise
        // the name is plain text, and the click handler below finds nothing to match. If the name
        // is null or empty, the annotated range has zero length and no tap can land on it.
        if (state.isAssigneeClickable) {
            // The annotation value is empty because only the tag's presence at the tapped offset
            // is checked. Its content is never read.
            pushStringAnnotation(tag = "assignee", annotation = "")
            withStyle(SpanStyle(color = accentColor, textDecoration = TextDecoration.Underline)) {
                append(state.statusAssigneeName ?: "")
            }
            // pop closes the annotation, so the suffix appended afterwards is not tappable.
            pop()
        } else {
            withStyle(SpanStyle(color = textColor)) {
                append(state.statusAssigneeName ?: "")
            }
        }
        withStyle(SpanStyle(color = textColor)) {
            append(state.statusSuffix ?: "")
        }
    }

    ClickableText(
        text = annotated,
        style = style,
        onClick = { offset ->
            annotated.getStringAnnotations(tag = "assignee", start = offset, end = offset).firstOrNull()?.let {
                onAssigneeClick()
            }
        },
    )
}

/**
 * Holds the same text as the tag that StatusLineText attaches to the assignee span and matches on
 * click.
 */
private const val assigneeTag = "assignee"
