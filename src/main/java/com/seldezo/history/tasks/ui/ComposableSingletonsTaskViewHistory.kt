/*
 * Supplies the five task action icons for the task history view. Each is a val lambda created once
 * with the object and calls a private composable. The drawables, vector icons, labels and tints
 * match the inbox sheet's icons, but this object has no empty slot lambdas.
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

object ComposableSingletonsTaskViewHistory {
  /**
   * Declaring these properties in a different order from the functions below has no effect, since
   * each lambda calls its function only when it is invoked.
   */
  val completeIconLambda: @Composable () -> Unit = { completeIcon() }
  val editIconLambda: @Composable () -> Unit = { editIcon() }
  val unclaimIconLambda: @Composable () -> Unit = { unclaimIcon() }
  val claimIconLambda: @Composable () -> Unit = { claimIcon() }
  val deleteIconLambda: @Composable () -> Unit = { deleteIcon() }

  @Composable
  private fun unclaimIcon() {
    Icon(
      painterResource(R.drawable.ic_unclaim),
      contentDescription = "Unclaim",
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
    Icon(
      imageVector = Icons.Default.Delete,
      contentDescription = "Delete",
      tint = MaterialTheme.colors.error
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
  private fun editIcon() {
    Icon(
      imageVector = Icons.Default.Edit,
      contentDescription = "Edit",
      tint = icSecondary(MaterialTheme.colors)
    )
  }
}
