/*
 * Renders a scrollable form for editing a task's title and description, seeded from the given
 * Task, that hands the edited text back only when the save button is pressed. EditTaskForm holds
 * both strings in local Compose state keyed on the task id, so the fields reset when a different
 * task is shown but keep their edits across recompositions for the same one. Colors mix the
 * Material theme with the file's private constants, and the preview shows the form in the dark
 * theme.
 */
package com.seldezo.history.tasks.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.seldezo.history.Task
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.AppTheme

@Composable
fun EditTaskForm(task: Task, titleLabel: String, descriptionLabel: String, cancelLabel: String, saveLabel: String, onCancel: () -> Unit, onSave: (String, String) -> Unit) {
    val dimens = LocalDimens.current
    // A null title or description starts as an empty string, so onSave never receives null.
    val initialTitle = task.title ?: ""
    val initialDesc = task.description ?: ""
    
    // The initial value is read only when task.id changes, so a new Task object with the same id
    // but different text leaves the user's edits in place; plain remember does not survive the
    // Activity being recreated.
    val title = remember(task.id) { mutableStateOf(initialTitle) }
    val description = remember(task.id) { mutableStateOf(initialDesc) }

    // This one theme color drives the cursor, the focused indicator and label, and both button
    // labels.
    val accentSaveColor = MaterialTheme.colors.secondaryVariant
    val textColor = MaterialTheme.colors.onPrimary
    
    // Both fields share this object so they look alike; the unfocused colors and container come
    // from the file constants, not the theme.
    val textFieldColors = TextFieldDefaults.colors(
        focusedTextColor = textColor,
        unfocusedTextColor = textColor,
        focusedContainerColor = fieldBackgroundColor,
        unfocusedContainerColor = fieldBackgroundColor,
        cursorColor = accentSaveColor,
        focusedIndicatorColor = accentSaveColor,
        unfocusedIndicatorColor = unfocusedIndicatorColor,
        focusedLabelColor = accentSaveColor,
        unfocusedLabelColor = unfocusedLabelColor
    )

    // Vertical scrolling keeps the tall description field and the buttons reachable on short
    // screens.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = dimens.spaceMedium, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextField(
            value = title.value,
            onValueChange = { title.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(text = titleLabel) },
            shape = cornerShape,
            colors = textFieldColors,
            singleLine = true
        )
        
        Spacer(modifier = Modifier.height(dimens.spaceMedium))
        
        // Both the 225dp minimum height and minLines set a floor; there is no maximum, so the
        // field grows with its text.
        TextField(
            value = description.value,
            onValueChange = { description.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 225.dp),
            label = { Text(text = descriptionLabel) },
            shape = cornerShape,
            colors = textFieldColors,
            minLines = 8
        )
        
        Spacer(modifier = Modifier.height(dimens.spaceMedium))
        
        // Each button takes weight 1f, so they split the width left after the spacedBy gap
        // equally.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimens.spaceSmedium),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel only calls onCancel; the edited text stays in state and is not cleared here.
            TextButton(
                onClick = onCancel,
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 48.dp),
                shape = RoundedCornerShape(cornerRadius)
            ) {
                Text(
                    text = cancelLabel.uppercase(),
                    color = accentSaveColor,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }

            // Passes the current text as typed, even if empty or unchanged; the form does no
            // validation or trimming.
            TextButton(
                onClick = { onSave(title.value, description.value) },
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 48.dp),
                shape = RoundedCornerShape(cornerRadius)
            ) {
                Text(
                    text = saveLabel.uppercase(),
                    color = accentSaveColor,
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}

/**
 * Shared by the field shape and both button shapes.
 */
private val cornerRadius = 4.dp
/**
 * Only the top corners are rounded, so the field's bottom edge stays square under its indicator
 * line.
 */
private val cornerShape = RoundedCornerShape(
    topStart = cornerRadius,
    topEnd = cornerRadius,
    bottomEnd = 0.dp,
    bottomStart = 0.dp
)

/**
 * Black at partial alpha, so the field background tints whatever lies behind it.
 */
private val fieldBackgroundColor = Color(0x1F000000) 
private val unfocusedIndicatorColor = Color(0xFF828282)
private val unfocusedLabelColor = Color(0xFF595959)

@Preview
@Composable
private fun EditTaskFormPreview() {
    // The form reads only id, title and description; the other fields just satisfy the
    // constructor.
    val dummyTask = Task(
        id = "preview-1",
        channel = "general",
        title = "A customer spilled twenty jars of...",
        description = "Preggo tomato sauce and we need help cleaning up the glass and red sauce, my lord the smell is awful",
        createdBy = "manager",
        assignee = null,
        status = "open",
        version = 1,
        uumid = null,
        createdTs = 0,
        updatedTs = 0
    )

    // isLight = false previews the form in the dark theme.
    AppTheme(isLight = false) {
        EditTaskForm(
            task = dummyTask,
            titleLabel = "Task Title",
            descriptionLabel = "Task Description",
            cancelLabel = "Cancel",
            saveLabel = "Save Changes",
            onCancel = { },
            onSave = { _, _ -> }
        )
    }
}
