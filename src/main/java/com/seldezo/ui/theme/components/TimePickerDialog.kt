package com.seldezo.ui.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Keyboard
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.carouselItemBackground
import com.seldezo.ui.theme.myAvailabilityScheduleTimePickerColors
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textLink

/**
 * A dialog for picking a time of day, starting at [hour]:[minute]. [visible] tells whether the
 * clock dial shows (true) or the keyboard entry (false); the toggle button reports the other mode
 * through [onVisibleChange]. [onConfirm] gets the picked hour and minute.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialog(
    hour: Int,
    minute: Int,
    is24Hour: Boolean,
    visible: Boolean,
    okLabel: String,
    cancelLabel: String,
    title: String,
    onVisibleChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: (Pair<Int, Int>) -> Unit,
) {
    val dimens = LocalDimens.current
    val state = rememberTimePickerState(initialHour = hour, initialMinute = minute, is24Hour = is24Hour)
    val colors = MaterialTheme.colors.myAvailabilityScheduleTimePickerColors
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(dimens.grid7),
            color = MaterialTheme.colors.carouselItemBackground,
        ) {
            Column(
                modifier = Modifier.padding(dimens.grid6),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth().padding(bottom = dimens.grid5),
                    text = title,
                    color = MaterialTheme.colors.textColorPrimary,
                    style = androidx.compose.material3.MaterialTheme.typography.labelMedium
                )
                if (visible) {
                    TimePicker(state = state, colors = colors)
                } else {
                    TimeInput(state = state, colors = colors)
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.End
                ) {
                    IconButton(onClick = { onVisibleChange(!visible) }) {
                        Icon(
                            imageVector = if (visible) Icons.Outlined.Keyboard else Icons.Outlined.Schedule,
                            contentDescription = null,
                            tint = MaterialTheme.colors.textColorPrimary
                        )
                    }
                    Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.End) {
                        TextButton(onClick = onDismiss) {
                            Text(text = cancelLabel, color = MaterialTheme.colors.textLink)
                        }
                        TextButton(onClick = { onConfirm(Pair(state.hour, state.minute)) }) {
                            Text(text = okLabel, color = MaterialTheme.colors.textLink)
                        }
                    }
                }
            }
        }
    }
}
