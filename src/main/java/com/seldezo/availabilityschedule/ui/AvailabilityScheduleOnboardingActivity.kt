/*
 * Shows a one-screen prompt that offers a default availability schedule and closes after either
 * button is pressed. The activity inflates a layout that holds a ComposeView and tells the view
 * model the prompt was shown. It then renders the view model's localized state after filling in
 * the formatted default start and end times. Window insets arrive through applyWindowInsets as
 * pixel values and are held in two state flows, one for the bottom and one for the top, which the
 * screen converts to dp. The screen switches layout on orientation: it shows artwork only in
 * portrait and a scrollable text block in landscape.
 */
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
import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.seldezo.availabilityschedule.model.AvailabilityScheduleOnboardingState
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.bodyLink1
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.listSectionBackground
import com.seldezo.ui.theme.screenBackground
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.ui.theme.textColorTertiary
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.tertiaryButton

/**
 * The Hilt entry point lets the by viewModels() delegate obtain the injected view model; the Hilt_
 * base class it extends is generated from this annotation.
 */
@AndroidEntryPoint
internal class AvailabilityScheduleOnboardingActivity : Hilt_AvailabilityScheduleOnboardingActivity() {
    /**
     * Scoped to this activity through viewModels(), so the same instance and its uiState survive
     * configuration changes until the activity finishes.
     */
    private val viewModel: AvailabilityScheduleOnboardingViewModel by viewModels()
    /**
     * Starts at 0, so the screen lays out with no top inset until the first applyWindowInsets
     * call.
     */
    private val mutableTopInsetFlow = MutableStateFlow(0)
    /**
     * Read-only view of the top inset, collected inside setContent; the composable uses it only
     * for the landscape spacer.
     */
    val topInsetFlow: StateFlow<Int> = mutableTopInsetFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain a ComposeView with this id; findViewById would otherwise return
        // null and the setContent call below would throw.
        setContentView(R.layout.activity_availability_schedule_onboarding)
        val activityComposeView = findViewById<ComposeView>(R.id.availabilityScheduleActivityComposeView)
        // Records the screen-view analytics event each time onCreate runs, before any content is
        // composed.
        viewModel.onShown()
        activityComposeView.setContent {
            val screenState by viewModel.uiState.collectAsStateWithLifecycle()
            // Formatting uses the composition's current context, so both times are recomputed
            // whenever this block recomposes.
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
            // Only the displayed copy changes; uiState keeps the raw template, so text rebuilt
            // after a language change is filled in again here. For example, the template
            // "%start_time% - %end_time% everyday" with the times "7am" and "7pm" becomes "7am -
            // 7pm everyday". A template without the placeholders passes through unchanged.
            val state = screenState.copy(scheduleRowDescription = scheduleRowDescription)
            AppTheme {
                // Both callbacks report the click to the view model first and then finish the
                // activity, so the prompt closes at once without waiting for the schedule request
                // that the primary action starts.
                val onPrimaryButtonAction = {
                    viewModel.onPrimaryButtonClick()
                    finish()
                }
                val onSecondaryButtonAction = {
                    viewModel.onSecondaryButtonClick()
                    finish()
                }
                // The bottom inset comes from a flow on the base class that applyWindowInsets
                // writes; both values are raw pixels.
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

    /**
     * Overrides the base-class inset hook. The side insets become horizontal padding on the view.
     * The top and bottom insets are not applied as padding here but are pushed into the flows, so
     * the composable can place them itself as a landscape spacer and extra padding under the
     * buttons.
     */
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
        view.setPadding(startInset, 0, endInset, 0)
        // The window background is rebuilt on every inset change from the same side insets, with 0
        // passed as the first argument.
        window.setBackgroundDrawable(createWindowBackground(0, startInset, endInset))
    }
}

/**
 * A stateless screen: all text comes from state and both actions are callbacks, so previews can
 * render it with fixed data. The insets are in pixels and default to 0.
 */
@Composable
fun AvailabilityScheduleOnboardingScreen(
    state: AvailabilityScheduleOnboardingState,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    navigationBarBottomInset: Int = 0,
    statusBarTopInset: Int = 0,
) {
    val dimens = LocalDimens.current
    val configuration = LocalConfiguration.current
    val colors = MaterialTheme.colors
    val typography = MaterialTheme.typography
    val isLight = MaterialTheme.colors.isLight
    // Any orientation other than landscape, including an undefined one, counts as portrait.
    val isPortrait = configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    val density = LocalDensity.current
    // Converts pixels to dp through the current density; for example, 63 px at density 2.625 gives
    // 24 dp.
    val navigationBarBottomInsetDp = with(density) { navigationBarBottomInset.toDp() }
    val statusBarTopInsetDp = with(density) { statusBarTopInset.toDp() }
    // In portrait, the artwork column and the button column each take weight 1 and the text column
    // wraps its content, so leftover height is split evenly between artwork and buttons. In
    // landscape, only the text column is weighted and it scrolls, while the buttons keep their
    // natural height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(screenBackground(colors)),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start,
    ) {
        // image - only visible in portrait mode
        if (isPortrait) {
            Column(
                modifier = Modifier
                    .background(brush =
                        Brush.verticalGradient(
                            colors = backgroundGradientColors(isLight)
                        )
                    )
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.aligned(Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The artwork is chosen by the theme's isLight flag, the same flag that picks the
                // gradient colors behind it.
                Image(
                    painter = painterResource(if(isLight) R.mipmap.sun_moon_light else R.mipmap.sun_moon_dark),
                    contentDescription = null
                )
            }
        } else {
            // Landscape has no artwork, so this spacer pushes the title below the status bar
            // inset; portrait adds no top spacing.
            Spacer(modifier = Modifier.height(statusBarTopInsetDp))
        }
        // title and subtitle
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (isPortrait) {
                        // IntrinsicSize.Min holds the column to its children's minimum intrinsic
                        // height and leaves the rest of the portrait height to the weighted
                        // siblings.
                        Modifier
                            .wrapContentHeight()
                            .height(IntrinsicSize.Min)
                    } else {
                        // The text may not fit the short landscape height, so this column takes
                        // the remaining space and scrolls.
                        Modifier
                            .weight(weight = 1f)
                            .verticalScroll(state = rememberScrollState())
                    }
                )
                .padding(dimens.grid4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(dimens.grid6))
            Text(
                modifier = Modifier
                    .padding(horizontal = dimens.grid3),
                text = state.titleValue,
                color = textColorPrimary(colors),
                style = typography.h6)
            Spacer(modifier = Modifier.height(dimens.grid2))
            Text(
                modifier = Modifier
                    .padding(horizontal = dimens.grid3),
                text = state.description,
                color = textColorSecondary(colors),
                style = typography.body1)
            Spacer(modifier = Modifier.height(dimens.grid12))
            // Bordered card for the schedule; its corner radius is the sum of two dimens values
            // and the border uses the list section color.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .border(
                        width = dimens.default2,
                        color = colors.listSectionBackground,
                        shape = RoundedCornerShape(dimens.spaceXXSmall + dimens.grid1))
                    .padding(dimens.grid3),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_calendar_48dp),
                    contentDescription = "Schedule Icon",
                    tint = textColorSecondary(colors)
                )
                Spacer(modifier = Modifier.width(dimens.grid2))
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text(
                        text = state.scheduleRowTitle,
                        color = textColorPrimary(colors),
                        style = typography.bodyLink1.copy(fontWeight = FontWeight(400))
                    )
                    // In the activity this text already has the formatted times filled in;
                    // previews pass literal text.
                    Text(
                        text = state.scheduleRowDescription,
                        color = textColorSecondary(colors),
                        style = typography.caption
                    )
                }
            }
            Spacer(modifier = Modifier.height(dimens.grid2))
            Text(
                modifier = Modifier.padding(start = dimens.grid3),
                text = state.scheduleRowCaptionText,
                color = textColorSecondary(colors),
                style = typography.caption,
            )
        }
        // buttons
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (isPortrait) {
                        Modifier.weight(weight = 1f)
                    } else {
                        Modifier.wrapContentHeight()
                    }
                )
                .padding(dimens.grid4)
                .padding(bottom = navigationBarBottomInsetDp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The column's bottom padding adds the navigation bar inset beneath the grid padding,
            // so the buttons sit above the bar; for example, a 48 px inset at density 2.0 adds 24
            // dp.
            primaryButton(
                modifier = Modifier
                    .fillMaxWidth(),
                minHeight = dimens.grid12,
                enabled = true,
                text = state.primaryButtonText,
                backgroundColor = blueButtonBackground(colors),
                contentColor = Color.White,
                onClick = { onPrimaryClick() }
            )
            Spacer(modifier = Modifier.height(dimens.grid1))
            // The secondary action has a transparent background and sets typography.button
            // explicitly.
            tertiaryButton(
                modifier = Modifier
                    .fillMaxWidth(),
                minHeight = dimens.grid12,
                textStyle = typography.button,
                enabled = true,
                text = state.secondaryButtonText,
                backgroundColor = Color.Transparent,
                contentColor = textColorTertiary(colors),
                onClick = { onSecondaryClick() }
            )
        }
    }
}

/**
 * Each pair keeps the same RGB and fades alpha from 255 to 0, so the vertical gradient behind the
 * artwork fades from opaque at the top to transparent at the bottom, over the screen background.
 */
fun backgroundGradientColors(isLightTheme: Boolean): List<Color> {
    return if (isLightTheme) {
        listOf(
            Color(237, 252, 255, 255),
            Color(237, 252, 255, 0)
        )
    } else {
        listOf(
            Color(6, 1, 52, 255),
            Color(6, 1, 52, 0)
        )
    }
}

// ============= Preview ==============//

@Preview(
    name = "Light Theme",
    showBackground = true
)
@Composable
fun AvailabilityScheduleOnboardingScreenLightPreview() {
    // Each preview wraps the screen in AppTheme with an explicit isLight, so the light and dark
    // branches of the gradient and the artwork are both shown.
    AppTheme(isLight = true) {
        AvailabilityScheduleOnboardingScreen(
            state = createPreviewState(),
            onPrimaryClick = {},
            onSecondaryClick = {},
            navigationBarBottomInset = 0,
            statusBarTopInset = 0
        )
    }
}

@Preview(
    name = "Dark Theme",
    showBackground = true
)
@Composable
fun AvailabilityScheduleOnboardingScreenDarkPreview() {
    AppTheme(isLight = false) {
        AvailabilityScheduleOnboardingScreen(
            state = createPreviewState(),
            onPrimaryClick = {},
            onSecondaryClick = {},
            navigationBarBottomInset = 0,
            statusBarTopInset = 0
        )
    }
}

/**
 * Fixed English text with the times already written in, because placeholder filling happens only
 * in the activity.
 */
fun createPreviewState(): AvailabilityScheduleOnboardingState {
    return AvailabilityScheduleOnboardingState(
        titleValue = "Set your availability",
        description = "Talkwave plays voice messages aloud and sends notifications only during your available hours. It stays quiet after hours.",
        scheduleRowTitle = "Schedule",
        scheduleRowDescription = "7am - 7pm everyday",
        scheduleRowCaptionText = "Change the default schedule from your Settings.",
        primaryButtonText = "Keep this schedule",
        secondaryButtonText = "Set up later"
    )
}
