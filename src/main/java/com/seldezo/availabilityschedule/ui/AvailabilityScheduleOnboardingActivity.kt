package com.seldezo.availabilityschedule.ui

import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.availabilityschedule.model.AvailabilityScheduleDefaultTime
import com.seldezo.silencemessages.formatScheduleAvailabilityTime
import com.seldezo.ui.theme.AppTheme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@AndroidEntryPoint
internal class AvailabilityScheduleOnboardingActivity : Hilt_AvailabilityScheduleOnboardingActivity() {
    private val viewModel: AvailabilityScheduleOnboardingViewModel by viewModels()
    /**
     * Starts at 0, so the screen lays out with no top inset until the first applyWindowInsets
     * call.
     */
    private val mutableTopInsetFlow = MutableStateFlow(0)
    val topInsetFlow: StateFlow<Int> = mutableTopInsetFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_availability_schedule_onboarding)
        val activityComposeView = findViewById<ComposeView>(R.id.availabilityScheduleActivityComposeView)
        // Runs on every onCreate, so the prompt view is tracked again after the activity is
        // recreated.
        viewModel.onShown()
        activityComposeView.setContent {
            val screenState by viewModel.uiState.collectAsStateWithLifecycle()
            val startTimeFormatted = AvailabilityScheduleDefaultTime.Start.value.formatScheduleAvailabilityTime(
                LocalContext.current
            )
            val endTimeFormatted = AvailabilityScheduleDefaultTime.End.value.formatScheduleAvailabilityTime(
                LocalContext.current
            )
            // Fill the default schedule times into the localized row description
            val scheduleRowDescription = screenState.scheduleRowDescription
                .replace("%start_time%", startTimeFormatted)
                .replace("%end_time%", endTimeFormatted)
            // Rebuilt on each recomposition, so a new description from a language change also gets
            // its times filled in.
            val state = screenState.copy(scheduleRowDescription = scheduleRowDescription)
            AppTheme {
                // Both buttons report the choice to the view model first, then close the screen.
                val onPrimaryButtonAction = {
                    viewModel.onPrimaryButtonClick()
                    finish()
                }
                val onSecondaryButtonAction = {
                    viewModel.onSecondaryButtonClick()
                    finish()
                }
                val bottomInset by this@AvailabilityScheduleOnboardingActivity.bottomInset.collectAsStateWithLifecycle()
                val topInset by topInsetFlow.collectAsStateWithLifecycle()
                AvailabilityScheduleOnboardingScreen(
                    state = state,
                    onPrimaryClick = onPrimaryButtonAction,
                    onSecondaryClick = onSecondaryButtonAction,
                    navigationBarBottomInset = bottomInset,
                    statusBarTopInset = topInset,
                )
            }
        }
    }

    override fun applyWindowInsets(
        window: Window,
        view: View,
        startInset: Int,
        topInset: Int,
        endInset: Int,
        bottomInset: Int,
    ) {
        this.bottomInset.value = bottomInset
        mutableTopInsetFlow.value = topInset
        // Only the side insets become view padding. Top and bottom reach the screen through the
        // inset flows instead.
        view.setPadding(startInset, 0, endInset, 0)
        // The background is rebuilt with the new side insets on every inset change.
        window.setBackgroundDrawable(createWindowBackground(0, startInset, endInset))
    }
}
