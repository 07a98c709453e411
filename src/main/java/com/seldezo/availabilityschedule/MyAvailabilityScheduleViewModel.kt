/*
 * Loads the active account's availability schedule, or a default one, into a read-only UI state
 * flow, and applies the user's changes to the enabled switch, selected days and start and end
 * times. The onScreenEnter and onScreenExit methods bracket each visit. Tick-count fields record
 * when the visit started and how long the schedule has been enabled. Each edit passes through
 * markEdited. On exit, a visit with any edit reports screen time and edit count to analytics, then
 * saves the current state to the active account.
 */
package com.seldezo.availabilityschedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.availabilityschedule.domain.GetDefaultAccountAvailabilityScheduleUseCase
import com.seldezo.availabilityschedule.domain.GetLocalAccountAvailabilityScheduleUseCase
import com.seldezo.availabilityschedule.domain.GetLocalizedDayOfWeekListUseCase
import com.seldezo.availabilityschedule.domain.SaveAccountAvailabilityScheduleUseCase
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.availabilityschedule.model.MyAvailabilityScheduleUiState
import com.seldezo.availabilityschedule.model.toSchedule
import com.seldezo.availabilityschedule.model.toUiState
import com.seldezo.localization.LanguageManager
import com.seldezo.silencemessages.ScheduleAvailabilityDayOfWeek
import com.seldezo.silencemessages.ScheduleAvailabilityTime
import com.seldezo.util.Time
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MyAvailabilityScheduleViewModel @Inject constructor(
    private val activeAccountUseCase: GetActiveAccountUseCase,
    private val saveScheduleUseCase: SaveAccountAvailabilityScheduleUseCase,
    private val time: Time,
    private val languageManager: LanguageManager,
    getLocalizedDaysUseCase: GetLocalizedDayOfWeekListUseCase,
    private val defaultScheduleUseCase: GetDefaultAccountAvailabilityScheduleUseCase,
    private val localScheduleUseCase: GetLocalAccountAvailabilityScheduleUseCase,
    private val analytics: AvailabilitySchedulingAnalytics,
) : ViewModel() {

    // Timestamp of the last screen entry of this session
    private var screenEntryTicks = 0L

    // Tick count at which the schedule was last enabled.
    private var enabledStartTicks = 0L

    // Represents the cumulative time from all previous intervals where the schedule has
    // been enabled.
    private var accumulatedTicks = 0L

    // Tracks how many modifications the user has applied.
    private var changeCount = 0

    // Internal tracking for enabled state, used to calculate the accumulated enabled time.
    // This is similar to _uiState.isScheduleEnabled(), but doesn't involve looking at the
    // UI state.
    private var enabled = false

    // Whether the user changed anything; the schedule is only reported and saved if so.
    private var hasEdits = false


    /**
     * Holds a default MyAvailabilityScheduleUiState until the coroutine launched in init replaces
     * it with the loaded schedule.
     */
    private val _uiState = MutableStateFlow(MyAvailabilityScheduleUiState())

    val uiState = _uiState.asStateFlow()

    init {
        // The clock format and localized day names are read synchronously, then captured by the
        // loading coroutine.
        val isUsing24HourTime = time.is24HourClock()
        val localizedDays = getLocalizedDaysUseCase.getLocalizedDays()

        // Load the schedule asynchronously and update the UI state.
        viewModelScope.launch {
            // When activeAccountUseCase returns null, the elvis operator falls through to the
            // default schedule.
            val schedule = activeAccountUseCase()
                ?.let { localScheduleUseCase.getSchedule(it) }
                ?: defaultScheduleUseCase()

            // Assigns a whole new state rather than updating it, so any field not set here takes
            // its value from the loaded schedule's toUiState. All labels are resolved through
            // languageManager keys.
            _uiState.value = schedule.toUiState().copy(
                localizedDays = localizedDays,
                is24HourTime = isUsing24HourTime,
                scheduleAvailabilityToggleTitle = languageManager.optString(
                    "availability_schedule_toggle_title"
                ),
                scheduleAvailabilityToggleSubtitle = languageManager.optString(
                    "availability_schedule_toggle_subtitle"
                ),
                enableMyScheduleToggleText = languageManager.optString(
                    "availability_schedule_enable_my_schedule_toggle_text"
                ),
                daysSectionLabelText = languageManager.optString(
                    "availability_schedule_days_section_label_text"
                ),
                timeSectionLabelText = languageManager.optString(
                    "availability_schedule_time_section_label_text"
                ),
                timeZoneLabelText = languageManager.optString(
                    "availability_schedule_time_zone_label_text"
                ),
                timeZoneRepresentation = schedule.timeZone,
                timePickerConfirmationText = languageManager.optString(
                    "button_ok"
                ),
                timePickerCancelText = languageManager.optString(
                    "button_cancel"
                ),
                timePickerSelectTimeText = languageManager.optString(
                    "availability_schedule_time_picker_select_time_title"
                ),
                timeStartLabelText = languageManager.optString(
                    "availability_schedule_time_start_time_label_text"
                ),
                timeEndLabelText = languageManager.optString(
                    "availability_schedule_time_end_time_label_text"
                ),
            )
            // The !enabled guard stops a restart of an interval that onScreenEnter already began,
            // which keeps its earlier start tick.
            if (_uiState.value.isScheduleEnabled && !enabled) {
                enabledStartTicks = time.getTickCount()
                enabled = true
            }
        }
    }

    fun onScreenExit() {
        // Update enabled time to account for an active schedule period.
        if (enabled) {
            accumulatedTicks += time.getTickCount() - enabledStartTicks
        }
        // For example, entering at tick 1000 and exiting at tick 4500 gives 3500. If onScreenEnter
        // never ran, screenEntryTicks is still 0 and this is the raw tick count.
        val timeToSetup = time.getTickCount() - screenEntryTicks

        // A visit without edits sends no analytics and does not save.
        if (hasEdits) {
            viewModelScope.launch {
                // Runs after onScreenExit returns, so the state saved below is read when the
                // coroutine reaches it. Nothing is saved when there is no active account.
                analytics.trackSchedulePreferenceModified(
                    screenTime = timeToSetup,
                    modificationCount = changeCount,
                )
                // Persist the current state to the active account
                activeAccountUseCase()?.let { saveScheduleUseCase.save(_uiState.value.toSchedule(), it) }
            }
        }
    }

    fun onScreenEnter() {
        screenEntryTicks = time.getTickCount()
        // Interval tracking starts here if the state already shows the schedule enabled when the
        // screen is entered.
        if (_uiState.value.isScheduleEnabled) {
            // If the load has not finished yet, the default state is checked here instead, and
            // init's guarded block starts the interval later.
            enabledStartTicks = time.getTickCount()
            enabled = true
        }
        analytics.trackScheduleScreenView()
    }

    /**
     * The parameter shadows the field, so the qualified name refers to the tracked state. Only a
     * real change counts as an edit. For example, enabling at tick 200 and disabling at tick 900
     * adds 700 to accumulatedTicks. Repeating the current value still writes the UI state and
     * sends a switch event.
     */
    fun toggleEnabled(enabled: Boolean) = viewModelScope.launch {
        if (enabled != this@MyAvailabilityScheduleViewModel.enabled) {
            markEdited()
            if (enabled) {
                enabledStartTicks = time.getTickCount()
            } else {
                accumulatedTicks += time.getTickCount() - enabledStartTicks
            }
            this@MyAvailabilityScheduleViewModel.enabled = enabled
        }

        _uiState.update {
            it.copy(isScheduleEnabled = enabled)
        }
        analytics.trackScheduleSwitched(
            scheduleEnableToggleSwitchResult = enabled,
            source = AvailabilitySchedulingAnalytics.AvailabilityScheduleSwitchedSource.SETTINGS,
        )
    }

    /**
     * Adds the day if it is absent and removes it if present. For example, toggling day A on and
     * then off leaves the set as it was, but changeCount has grown by 2.
     */
    fun toggleDay(day: ScheduleAvailabilityDayOfWeek) = viewModelScope.launch {
        markEdited()
        _uiState.update {
            it.copy(
                selectedDays = if (it.selectedDays.contains(day)) {
                    it.selectedDays - day
                } else {
                    it.selectedDays + day
                }
            )
        }
    }

    /**
     * The time is stored as given, and every call counts as one edit, even if the value does not
     * change.
     */
    fun setStartTime(startTime: ScheduleAvailabilityTime) = viewModelScope.launch {
        markEdited()
        _uiState.update {
            it.copy(startTime = startTime)
        }
    }

    /**
     * Like setStartTime, but for the end of the range.
     */
    fun setEndTime(endTime: ScheduleAvailabilityTime) = viewModelScope.launch {
        markEdited()
        _uiState.update {
            it.copy(endTime = endTime)
        }
    }

    /**
     * Sets hasEdits, which gates the report and save in onScreenExit. Also increments changeCount,
     * which is reported as the modification count.
     */
    private fun markEdited() {
        hasEdits = true
        changeCount += 1
    }
}
