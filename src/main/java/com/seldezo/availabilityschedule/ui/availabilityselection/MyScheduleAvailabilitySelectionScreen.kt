/*
 * Renders an availability-schedule settings screen from a MyAvailabilityScheduleUiState: a header,
 * an on/off switch row, and a day and time selection section that appears only while the schedule
 * is enabled. State flows down as read-only data, and every user change goes back out through the
 * callback lambdas. The screen therefore shows a new choice only after the caller supplies an
 * updated state. Top and bottom offsets given in pixels become spacers inside the scrolling
 * column, so content can start below and end above bars that overlap it.
 */
package com.seldezo.availabilityschedule.ui.availabilityselection

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.seldezo.R
import com.seldezo.availabilityschedule.model.LocalizedDay
import com.seldezo.availabilityschedule.model.MyAvailabilityScheduleUiState
import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek
import com.seldezo.silencemessages.ScheduleAvailabilityTime
import com.seldezo.silencemessages.ScheduleAvailabilityTimeType
import com.seldezo.silencemessages.defaultSelectedDays
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.actionBarBackground
import com.seldezo.ui.theme.bodyLink1
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary

/**
 * topOffsetPx and bottomOffsetPx are raw pixels converted through LocalDensity. scrollState
 * defaults to a remembered state, but the caller can pass its own to observe or drive scrolling.
 * onWidthChanged is called with the header's measured height in pixels.
 */
@Composable
fun MyScheduleAvailabilitySelectionScreen(
    modifier: Modifier = Modifier,
    state: MyAvailabilityScheduleUiState,
    onDaySelected: (ScheduleAvailabilityDayOfWeek) -> Unit,
    onStartTimeSelected: (ScheduleAvailabilityTime) -> Unit,
    onEndTimeSelected: (ScheduleAvailabilityTime) -> Unit,
    onScheduleEnabledChanged: (Boolean) -> Unit,
    topOffsetPx: Int,
    bottomOffsetPx: Int,
    noToolbar: Boolean,
    scrollState: ScrollState = rememberScrollState(),
    onWidthChanged: (height: Int) -> Unit = {},
) {
    val dimens = LocalDimens.current
    val density = LocalDensity.current
    // The conversion runs inside the density scope so pixels become dp for the current screen. For
    // example, 84 px at density 2.0 gives 42.dp. With noToolbar false the toolbar height dimension
    // is added; with noToolbar true only the converted offset remains.
    val topOffsetTotal = with(density) {
        topOffsetPx.toDp() + if (noToolbar) 0.dp else dimensionResource(id = R.dimen.default_toolbar_height)
    }

    // Computed once and reused for the column and the bottom filler box, so both paint the same
    // colour.
    val backgroundColor = actionBarBackground(colors = MaterialTheme.colors)

    // Padding comes before verticalScroll, so the horizontal inset sits outside the scrolling
    // content. The spacers and rows all share that inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = dimens.grid4, vertical = 0.dp)
            .verticalScroll(scrollState)
    ) {
        // The spacer lives inside the scrolled column, so it scrolls away with the content rather
        // than staying fixed.
        Spacer(Modifier.fillMaxWidth().height(topOffsetTotal))

        // Header with icon, title and subtitle; reports its measured height
        Box(
            modifier = Modifier.onSizeChanged { onWidthChanged(it.height) },
            contentAlignment = Alignment.TopStart,
        ) {
            // onSizeChanged fires after layout, and again whenever the size changes. The caller
            // therefore gets the header height only once it has been measured. ScheduleHeader adds
            // its own horizontal padding on top of the column's.
            ScheduleHeader(state)
        }

        Spacer(Modifier.size(dimens.grid4))

        // “Enable my schedule” row
        Surface(
            shape = RoundedCornerShape(dimens.spaceXXSmall + dimens.grid1),
            color = MaterialTheme.colors.background,
        ) {
            // The Surface uses the theme background against the action-bar colour, so the toggle
            // row stands out as a rounded card. Its corner radius is the sum of two dimension
            // tokens.
            ScheduleToggleRow(
                state = state,
                onScheduleEnabledChanged = onScheduleEnabledChanged
            )
        }

        // Only show the picker UI when enabled
        AnimatedVisibility(
            visible = state.isScheduleEnabled,
        ) {
            Column(
                modifier = Modifier
                    .padding(top = dimens.grid4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Every value and label is passed straight from state. Hiding this section with
                // the switch does not touch selectedDays, startTime or endTime here, so they
                // reappear unchanged when the schedule is enabled again.
                DayAndTimeAvailabilitySelection(
                    modifier = Modifier.fillMaxWidth(),
                    days = state.localizedDays,
                    selectedDays = state.selectedDays,
                    startTime = state.startTime,
                    endTime = state.endTime,
                    is24Hour = state.is24HourTime,
                    dayLabel = state.daysSectionLabelText,
                    timeLabel = state.timeSectionLabelText,
                    timeZoneLabel = state.timeZoneLabelText,
                    timeZoneValue = state.timeZoneRepresentation,
                    okLabel = state.timePickerConfirmationText,
                    cancelLabel = state.timePickerCancelText,
                    dialogTitle = state.timePickerSelectTimeText,
                    startLabel = state.timeStartLabelText,
                    endLabel = state.timeEndLabelText,
                    onDaySelected = onDaySelected,
                    onStartTimeSelected = onStartTimeSelected,
                    onEndTimeSelected = onEndTimeSelected
                )
            }
        }

        // Filler whose height equals bottomOffsetPx in dp, letting the last content scroll clear
        // of an overlapping bottom area. A value of 0 gives a zero-height box.
        Box(
            Modifier
                .fillMaxWidth()
                .height(with(density) { bottomOffsetPx.toDp() })
                .background(backgroundColor)
        )
    }
}

/**
 * Stacks icon, title and subtitle, centred and spaced by grid2. A null contentDescription leaves
 * the icon out of accessibility announcements.
 */
@Composable
private fun ScheduleHeader(state: MyAvailabilityScheduleUiState) {
    val dimens = LocalDimens.current
    Column(
        modifier = Modifier.padding(horizontal = dimens.grid4, vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(dimens.grid2),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = state.imageId),
            contentDescription = null,
            tint = secondaryText(MaterialTheme.colors),
            modifier = Modifier.size(dimens.grid12)
        )
        Text(
            text = state.scheduleAvailabilityToggleTitle,
            color = textColorPrimary(MaterialTheme.colors),
            style = MaterialTheme.typography.h6,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
        Text(
            text = state.scheduleAvailabilityToggleSubtitle,
            color = secondaryText(MaterialTheme.colors),
            style = MaterialTheme.typography.body2,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Text at the start and Switch at the end. defaultMinSize keeps the row at least grid12 tall even
 * when the text is short.
 */
@Composable
private fun ScheduleToggleRow(
    state: MyAvailabilityScheduleUiState,
    onScheduleEnabledChanged: (Boolean) -> Unit
) {
    val dimens = LocalDimens.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = dimens.grid12)
            .padding(horizontal = dimens.grid4, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = state.enableMyScheduleToggleText,
            color = textColorPrimary(MaterialTheme.colors),
            style = MaterialTheme.typography.bodyLink1,
            textAlign = TextAlign.Start,
            modifier = Modifier
        )
        // A weighted spacer takes all leftover width, pushing the Switch to the far edge.
        Spacer(modifier = Modifier.weight(1f))
        // The switch is controlled: checked comes only from state and the handler only forwards
        // the new value. If the caller does not update isScheduleEnabled, the switch stays where
        // it was.
        Switch(
            checked = state.isScheduleEnabled,
            onCheckedChange = { onScheduleEnabledChanged(it) },
        )
    }
}

@Preview(
    name = "My Screen – 360dp, LTR",
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
    widthDp = 360,
    heightDp = 740
)
@Composable
private fun MyScheduleAvailabilitySelectionScreenPreview() {
    // Only five weekdays are listed, with one-letter labels, so TUE and THU both show "T".
    val localizedDays = listOf(
        LocalizedDay(ScheduleAvailabilityDayOfWeek.MON, "M"),
        LocalizedDay(ScheduleAvailabilityDayOfWeek.TUE, "T"),
        LocalizedDay(ScheduleAvailabilityDayOfWeek.WED, "W"),
        LocalizedDay(ScheduleAvailabilityDayOfWeek.THU, "T"),
        LocalizedDay(ScheduleAvailabilityDayOfWeek.FRI, "F"),
    )
    val selected = defaultSelectedDays()
    // Example window of 09:00 to 17:00, each time tagged with its START or END type.
    val start = ScheduleAvailabilityTime(hour = 9, minute = 0, type = ScheduleAvailabilityTimeType.START)
    val end = ScheduleAvailabilityTime(hour = 17, minute = 0, type = ScheduleAvailabilityTimeType.END)

    // Fields not set here, such as the time picker labels, fall back to the state class's
    // defaults.
    val state = MyAvailabilityScheduleUiState(
        imageId = R.mipmap.admin_welcome_light,
        scheduleAvailabilityToggleTitle = "Schedule Availability",
        scheduleAvailabilityToggleSubtitle = "Schedule your availability",
        isScheduleEnabled = true,
        is24HourTime = true,
        localizedDays = localizedDays,
        selectedDays = selected,
        startTime = start,
        endTime = end,
        enableMyScheduleToggleText = "Enable My Schedule",
        daysSectionLabelText = "Days",
        timeSectionLabelText = "Time",
        timeZoneLabelText = "Time Zone",
        timeZoneRepresentation = "GMT+2",
    )

    // With topOffsetPx 0 and noToolbar false, the top spacer equals exactly the toolbar height
    // dimension.
    MyScheduleAvailabilitySelectionScreen(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        onDaySelected = { },
        onStartTimeSelected = { },
        onEndTimeSelected = { },
        onScheduleEnabledChanged = {},
        topOffsetPx = 0,
        bottomOffsetPx = 0,
        noToolbar = false,
    )
}
