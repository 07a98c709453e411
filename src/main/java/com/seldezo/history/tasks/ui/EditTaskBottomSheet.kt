package com.seldezo.history.tasks.ui

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.seldezo.history.Task
import com.seldezo.ui.BottomSheetComposeDialog
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper

/**
 * Edits the title and description of a task in a bottom sheet; saving goes through the task inbox
 * view model of the activity.
 */
object EditTaskBottomSheet {
    fun show(context: Context, task: Task) {
        val owner = context as? ComponentActivity ?: return
        val viewModel = ViewModelProvider(owner)[TaskInboxViewModel::class.java]
        viewModel.setSelectedTask(task)
        val lightTheme = ThemeHelper.isLightTheme(context)
        val dialog = BottomSheetComposeDialog(context, lightTheme)
        dialog.setContent {
            AppTheme(isLight = lightTheme) {
                EditTaskForm(
                    task = task,
                    titleLabel = viewModel.editTitleLabel,
                    descriptionLabel = viewModel.editDescriptionLabel,
                    cancelLabel = viewModel.cancelLabel,
                    saveLabel = viewModel.saveChangesLabel,
                    onCancel = {
                        viewModel.clearSelectedTask()
                        dialog.dismiss()
                    },
                    onSave = { title, description ->
                        viewModel.saveTaskEdit(task.id, title, description)
                        dialog.dismiss()
                    }
                )
            }
        }
        dialog.show()
    }
}
