/*
 * Holds shared composable lambdas for the task inbox sheet: two slot bodies that draw nothing and
 * five action icons. Each public property is a val on an object, so it is created once and every
 * read returns the same lambda, which calls one private composable. Every icon except delete is
 * tinted with icSecondary of the current MaterialTheme colors.
 */
package com.seldezo.history.tasks.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.seldezo.R
import com.seldezo.ui.theme.icSecondary

object ComposableSingletonsTaskInboxSheet {
  val emptyContentLambda: @Composable () -> Unit = { emptyContent() }
  /**
   * Takes a TaskInboxCardState so it can serve as per-card slot content, and passes it to
   * cardState, which ignores it.
   */
  val cardStateLambda = @Composable { state: TaskInboxCardState ->
    cardState(state)
  }

  // Slot content that renders nothing.
  @Composable
  private fun emptyContent() {}

  // Per-card slot content that renders nothing.
  @Composable
  private fun cardState(state: TaskInboxCardState) {
  }

  val editIconLambda: @Composable () -> Unit = { editIcon() }
  val unclaimIconLambda: @Composable () -> Unit = { unclaimIcon() }
  val completeIconLambda: @Composable () -> Unit = { completeIcon() }
  val claimIconLambda: @Composable () -> Unit = { claimIcon() }
  val deleteIconLambda: @Composable () -> Unit = { deleteIcon() }

  @Composable
  private fun editIcon() {
    Icon(
      imageVector = Icons.Default.Edit,
      contentDescription = "Edit",
      tint = icSecondary(MaterialTheme.colors)
    )
  }

  @Composable
  private fun unclaimIcon() {
    // Custom drawables load through painterResource, while edit and delete use built-in vector
    // icons; each contentDescription is the label that screen readers announce.
    Icon(
      painterResource(R.drawable.ic_unclaim),
      contentDescription = "Unclaim",
      tint = icSecondary(MaterialTheme.colors)
    )
  }

  @Composable
  private fun completeIcon() {
    Icon(
      painterResource(R.drawable.ic_mark_task_complete),
      contentDescription = "Complete",
      tint = icSecondary(MaterialTheme.colors)
    )
  }

  @Composable
  private fun claimIcon() {
    Icon(
      painterResource(R.drawable.ic_add_task),
      contentDescription = "Claim",
      tint = icSecondary(MaterialTheme.colors)
    )
  }

  @Composable
  private fun deleteIcon() {
    // The theme error color is used here instead of icSecondary.
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = "Delete",
      tint = MaterialTheme.colors.error
    )
  }
}
