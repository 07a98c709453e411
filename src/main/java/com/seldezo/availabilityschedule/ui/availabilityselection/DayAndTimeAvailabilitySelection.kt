package com.seldezo.availabilityschedule.ui.availabilityselection

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import com.seldezo.availabilityschedule.model.LocalizedDay
import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek
import com.seldezo.silencemessages.ScheduleAvailabilityTime
import com.seldezo.silencemessages.ScheduleAvailabilityTimeType
import com.seldezo.silencemessages.formatTime
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.captionText
import com.seldezo.ui.theme.defaultText
import com.seldezo.ui.theme.header
import com.seldezo.ui.theme.label
import com.seldezo.ui.theme.labelText
import com.seldezo.ui.theme.onSelectedBackground
import com.seldezo.ui.theme.selectedBackground
import com.seldezo.ui.theme.separator
import com.seldezo.ui.theme.components.TimePickerDialog
import kotlin.collections.listOf
import kotlin.collections.setOf

/**
 * Selector for the days of week and the available time range for those days.
 *
 * @param modifier The modifier to be applied to the layout.
 * @param days The days of the week.
 * @param selectedDays The selected days of the week.
 * @param startTime The start time of availability for selected days.
 * @param endTime The end time of availability for selected days.
 * @param is24Hour Whether the clock is in 24-hour format.
 * @param dayLabel The label for the day part of the selection component.
 * @param timeLabel The label for the time part of the selection component.
 * @param timeZoneLabel The label for the time zone part of the selection component.
 * @param timeZoneValue The current time-zone to be shown.
 * @param okLabel The label for the "OK" button.
 * @param cancelLabel The label for the "Cancel" button.
 * @param dialogTitle The title of time selector dialog.
 * @param startLabel The label before the start time option.
 * @param endLabel The label before the end time option.
 * @param onStartTimeSelected Called when new availability start time is selected.
 * @param onEndTimeSelected Called when new availability end time is selected.
 * @param onDaySelected Called when new availability day is selected.
 */
@Composable
@Suppress("LongParameterList")
fun DayAndTimeAvailabilitySelection(
    modifier: Modifier = Modifier,
    days: List<LocalizedDay>,
    selectedDays: Set<ScheduleAvailabilityDayOfWeek>,
    startTime: ScheduleAvailabilityTime,
    endTime: ScheduleAvailabilityTime,
    is24Hour: Boolean,
    dayLabel: String,
    timeLabel: String,
    timeZoneLabel: String,
    timeZoneValue: String,
    okLabel: String,
    cancelLabel: String,
    dialogTitle: String,
    startLabel: String,
    endLabel: String,
    onStartTimeSelected: (ScheduleAvailabilityTime) -> Unit,
    onEndTimeSelected: (ScheduleAvailabilityTime) -> Unit,
    onDaySelected: (ScheduleAvailabilityDayOfWeek) -> Unit,
) {
    val dimens = LocalDimens.current
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Days label
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = dayLabel,
                modifier = Modifier.padding(horizontal = dimens.grid2, vertical = dimens.grid1),
                color = MaterialTheme.colors.labelText,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.header,
            )
        }

        // Day selection
        Surface(shape = RoundedCornerShape(dimens.containerCornerRadius)) {
            DaySelectorRow(
                modifier = Modifier
                    .padding(dimens.grid2)
                    .fillMaxWidth(),
                days = days,
                selectedDays = selectedDays,
                onDaySelected = onDaySelected,
            )
        }

        // Time label
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = timeLabel,
                modifier = Modifier.padding(dimens.grid2),
                color = MaterialTheme.colors.labelText,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.header,
            )
        }

        // Time selection
        TimeSelectorSection(
            modifier = Modifier
                .fillMaxWidth(),
            startTime = startTime,
            endTime = endTime,
            is24Hour = is24Hour,
            okLabel = okLabel,
            cancelLabel = cancelLabel,
            dialogTitle = dialogTitle,
            startLabel = startLabel,
            endLabel = endLabel,
            onStartTimeSelected = onStartTimeSelected,
            onEndTimeSelected = onEndTimeSelected,
        )

        // Time zone label
        Text(
            text = "$timeZoneLabel: $timeZoneValue",
            modifier = Modifier
                .padding(horizontal = dimens.grid3, vertical = dimens.grid1)
                .fillMaxWidth(),
            color = MaterialTheme.colors.captionText,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.caption,
        )
    }
}

/**
 * Day selection.
 *
 * @param modifier The modifier to be applied to the layout.
 * @param days The days of the week.
 * @param selectedDays The selected days of the week.
 * @param onDaySelected Called when new availability day is selected.
 */
@Composable
private fun DaySelectorRow(
    modifier: Modifier = Modifier,
    days: List<LocalizedDay>,
    selectedDays: Set<ScheduleAvailabilityDayOfWeek>,
    onDaySelected: (ScheduleAvailabilityDayOfWeek) -> Unit,
) {
    val dimens = LocalDimens.current
    // With seven days and enough width, all days share one row. An eighth item, or a row too
    // narrow for seven cells, wraps onto a new line spaced default2 below.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalArrangement = Arrangement.spacedBy(dimens.default2),
        maxItemsInEachRow = 7,
    ) {
        // Cells appear in the order of days. A cell is matched to selectedDays by dayValue, never
        // by position or letter. Two entries with the same dayValue show the same state and report
        // the same value.
        for (day in days) {
            // This row holds no selection state. A tap only reports the day, so the caller must
            // update selectedDays for the cell to change.
            SelectableDayCell(
                text = day.letter,
                selected = (day.dayValue in selectedDays),
                onClick = {
                    onDaySelected(day.dayValue)
                },
            )
        }
    }
}

/**
 * Selectable day cell.
 *
 * @param text The day of the week.
 * @param selected Whether the day of the week is selected.
 * @param onClick Called when the cell is clicked.
 */
@Composable
private fun SelectableDayCell(text: String, selected: Boolean, onClick: () -> Unit) {
    val dimens = LocalDimens.current
    val borderStroke = BorderStroke(dimens.default2, MaterialTheme.colors.separator)
    // The background fades between selectedBackground and transparent instead of switching at
    // once.
    val animatedColor by animateColorAsState(
        targetValue = if (selected) MaterialTheme.colors.selectedBackground else Color.Transparent,
        label = "animatedSelectableDayCellBackgroundColor",
    )
    // A selected cell drops its border and shows only the filled circle. An unselected cell shows
    // the separator-coloured border over a transparent fill.
    Surface(
        onClick = onClick,
        modifier = Modifier.size(dimens.grid11),
        // Use CircleShape to create a circle shaped surface
        shape = CircleShape,
        color = animatedColor,
        border = if (selected) null else borderStroke,
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center,
        ) {
            // The text colour switches instantly while the background animates, so
            // onSelectedBackground appears before the fill has fully faded in.
            Text(
                text = text,
                color = if (selected) MaterialTheme.colors.onSelectedBackground else MaterialTheme.colors.defaultText,
                style = MaterialTheme.typography.body1,
            )
        }
    }
}

/**
 * A time selection section for showing the "from" and "to" time.
 */
@Composable
@Suppress("LongParameterList")
private fun TimeSelectorSection(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    startTime: ScheduleAvailabilityTime,
    endTime: ScheduleAvailabilityTime,
    is24Hour: Boolean,
    okLabel: String,
    cancelLabel: String,
    dialogTitle: String,
    startLabel: String,
    endLabel: String,
    onStartTimeSelected: (ScheduleAvailabilityTime) -> Unit,
    onEndTimeSelected: (ScheduleAvailabilityTime) -> Unit,
) {
    // enabled defaults to true, and the only caller in this file never passes it, so the time
    // cells here always open the picker.
    val dimens = LocalDimens.current
    // The corner radius is spaceExtraLarge plus grid1.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(dimens.spaceExtraLarge + dimens.grid1),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(dimens.grid1),
            horizontalAlignment = Alignment.Start,
        ) {
            // Start time
            TimeSelectorRow(
                enabled = enabled,
                is24Hour = is24Hour,
                okLabel = okLabel,
                cancelLabel = cancelLabel,
                dialogTitle = dialogTitle,
                startLabel = startLabel,
                endLabel = endLabel,
                time = startTime,
                onTimeSelected = onStartTimeSelected,
            )
            // Divider
            Divider(
                modifier = Modifier
                    .fillMaxWidth(),
                color = MaterialTheme.colors.separator,
                thickness = dimens.default2,
            )
            // End time
            TimeSelectorRow(
                enabled = enabled,
                is24Hour = is24Hour,
                okLabel = okLabel,
                cancelLabel = cancelLabel,
                dialogTitle = dialogTitle,
                startLabel = startLabel,
                endLabel = endLabel,
                time = endTime,
                onTimeSelected = onEndTimeSelected,
            )
        }
    }
}

/**
 * A row with the label of the time and the selectable time.
 *
 * @param modifier The modifier to be applied to the label.
 * @param is24Hour Whether the clock is in 24-hour format.
 * @param enabled Whether the cell is enabled.
 * @param okLabel The label for the "OK" button.
 * @param cancelLabel The label for the "Cancel" button.
 * @param dialogTitle The title of time selector dialog.
 * @param startLabel The label before the start time option.
 * @param endLabel The label before the end time option.
 * @param time The availability time.
 * @param onTimeSelected Called when new availability time is selected.
 */
@Composable
@Suppress("LongParameterList")
private fun TimeSelectorRow(
    modifier: Modifier = Modifier,
    is24Hour: Boolean,
    enabled: Boolean,
    okLabel: String,
    cancelLabel: String,
    dialogTitle: String,
    startLabel: String,
    endLabel: String,
    time: ScheduleAvailabilityTime,
    onTimeSelected: (ScheduleAvailabilityTime) -> Unit,
) {
    val dimens = LocalDimens.current
    val context = LocalContext.current
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The label follows time.timeType, not which row this is, so an END time passed as
        // startTime still shows endLabel. The when is exhaustive over the enum, so a new time type
        // fails to compile until it gets a label here.
        val label = when (time.type) {
            ScheduleAvailabilityTimeType.START -> startLabel
            ScheduleAvailabilityTimeType.END -> endLabel
        }
        // The caller's modifier goes on the label, not on the row.
        Text(
            text = label,
            modifier = modifier.padding(dimens.grid3),
            color = MaterialTheme.colors.labelText,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.label,
        )
        // The weighted spacer takes all leftover width, which pushes the time cell to the trailing
        // edge.
        Spacer(modifier = Modifier.weight(1f))
        // The first three arguments are named but sit in their declared positions, which is what
        // lets the rest be positional. Reordering TimeSelectorCell's parameters would shift
        // okLabel, cancelLabel, dialogTitle, text and onTimeSelected into the wrong slots.
        TimeSelectorCell(time = time, enabled = enabled, is24Hour = is24Hour,
            okLabel, cancelLabel, dialogTitle, formatTime(time, context), onTimeSelected)
    }
}

/**
 * Single time selector cell.
 *
 * @param time The availability time.
 * @param enabled Whether the cell is enabled.
 * @param is24Hour Whether the clock is in 24-hour format.
 * @param okLabel The label for the "OK" button.
 * @param cancelLabel The label for the "Cancel" button.
 * @param dialogTitle The title of time selector dialog.
 * @param text The formatted time shown in the cell.
 * @param onTimeSelected Called when new availability time is selected.
 */
@Composable
@Suppress("LongParameterList")
private fun TimeSelectorCell(
    time: ScheduleAvailabilityTime,
    enabled: Boolean = true,
    is24Hour: Boolean,
    okLabel: String,
    cancelLabel: String,
    dialogTitle: String,
    text: String,
    onTimeSelected: (ScheduleAvailabilityTime) -> Unit,
) {
    // Plain remember means the picker closes whenever this composition is recreated, for example
    // after a configuration change that recreates the activity.
    val showPicker = remember { mutableStateOf(false) }
    val dimens = LocalDimens.current
    // The visible flag uses rememberSaveable, so it survives recreation even though showPicker
    // does not. It changes only through onVisibleChange, and this cell never resets it to true.
    val visible = rememberSaveable { mutableStateOf(true) }
    Box(
        modifier = Modifier
            .defaultMinSize(minWidth = dimens.grid12, minHeight = dimens.grid12)
            .clickable {
                // A disabled cell doesn't open the picker
                if (enabled) {
                    showPicker.value = true
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = dimens.grid3, vertical = dimens.grid2),
            color = MaterialTheme.colors.defaultText,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body1,
        )
    }
    if (showPicker.value) {
        // The dialog is composed only while showPicker is true, and both dismiss and confirm clear
        // the flag. On confirm, the first value of the pair is the hour and the second is the
        // minute. The new time keeps this cell's timeType, so the start cell always reports a
        // START time and the end cell an END time.
        TimePickerDialog(time.hour, time.minute, is24Hour, visible.value,
            okLabel, cancelLabel, dialogTitle, onVisibleChange = {
                visible.value = it
            },
            onDismiss = { showPicker.value = false },
            onConfirm = { newTime ->
                onTimeSelected(ScheduleAvailabilityTime(newTime.first, newTime.second, time.type))
                showPicker.value = false
            },
        )
    }
}

/**
 * This is sample data for the whole selector. The callbacks do nothing, so taps in it never change
 * the selected days or times.
 */
@Composable
fun DayAndTimeAvailabilitySelectionPreview() {
    val modifier = Modifier.fillMaxWidth()
    // Letters repeat (T for Tuesday and Thursday, S for Saturday and Sunday), which is why
    // dayValue, not the letter, identifies a day.
    val days = listOf(
        LocalizedDay(
            dayValue = ScheduleAvailabilityDayOfWeek.MON,
            letter = "M"
        ),
        LocalizedDay(
            dayValue = ScheduleAvailabilityDayOfWeek.TUE,
            letter = "T"
        ),
        LocalizedDay(
            dayValue = ScheduleAvailabilityDayOfWeek.WED,
            letter = "W"
        ),
        LocalizedDay(
            dayValue = ScheduleAvailabilityDayOfWeek.THU,
            letter = "T"
        ),
        LocalizedDay(
            dayValue = ScheduleAvailabilityDayOfWeek.FRI,
            letter = "F"
        ),
        LocalizedDay(
            dayValue = ScheduleAvailabilityDayOfWeek.SAT,
            letter = "S"
        ),
        LocalizedDay(
            dayValue = ScheduleAvailabilityDayOfWeek.SUN,
            letter = "S"
        ),
    )
    // With Monday to Friday selected, five of the seven cells render filled.
    val selectedDays = setOf(ScheduleAvailabilityDayOfWeek.MON, ScheduleAvailabilityDayOfWeek.TUE,
        ScheduleAvailabilityDayOfWeek.WED, ScheduleAvailabilityDayOfWeek.THU,
        ScheduleAvailabilityDayOfWeek.FRI,
        )
    // ScheduleAvailabilityTime takes hour, minute and type, so this range runs from 7:00 to 19:00.
    // With is24Hour false, formatTime renders both times on a 12-hour clock.
    val startTime = ScheduleAvailabilityTime(7, 0, ScheduleAvailabilityTimeType.START)
    val endTime = ScheduleAvailabilityTime(19, 0, ScheduleAvailabilityTimeType.END)
    DayAndTimeAvailabilitySelection(
        modifier = modifier,
        days = days,
        selectedDays = selectedDays,
        startTime = startTime,
        endTime = endTime,
        is24Hour = false,
        dayLabel = "Days",
        timeLabel = "Time",
        timeZoneLabel = "Time Zone",
        timeZoneValue = "",
        okLabel = "OK",
        cancelLabel = "Cancel",
        dialogTitle = "Select Time",
        startLabel = "Start Time",
        endLabel = "End Time",
        onStartTimeSelected = {},
        onEndTimeSelected = {},
        onDaySelected = {}
    )
}
