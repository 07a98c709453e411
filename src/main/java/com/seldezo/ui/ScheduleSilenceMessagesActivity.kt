/*
 * Hosts the Compose availability-schedule selection screen and overlays a back arrow and a
 * status-bar strip on top of it. Window insets arrive through applyWindowInsets and are kept in
 * Compose state, so a change recomposes the screen with new offsets. The view model is told
 * onScreenEnter once the content is first composed, and onScreenExit when the arrow finishes the
 * activity or onClose is called. The arrow's alpha is derived each recomposition from the shared
 * scroll state and the container size reported back by the screen.
 */
package com.seldezo.ui

import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.draw.alpha
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.R
import com.seldezo.availabilityschedule.MyAvailabilityScheduleViewModel
import com.seldezo.availabilityschedule.ui.availabilityselection.MyScheduleAvailabilitySelectionScreen
import com.seldezo.ui.mainmenu.MainMenuBackArrow
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.actionBarBackground
import com.seldezo.util.SystemUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class ScheduleSilenceMessagesActivity : Hilt_ScheduleSilenceMessagesActivity() {
	/**
	 * Backed by Compose state, so composables that read these insets recompose when
	 * applyWindowInsets updates them.
	 */
	private var topInset by mutableIntStateOf(0)
	private var bottomInset by mutableIntStateOf(0)

	/**
	 * True when either helper reports a small screen or landscape; read only through the
	 * remembered value in composeScheduleScreen.
	 */
	private val isCompactLayout: Boolean
		get() = SystemUtils.isScreenSmall(this) || CoreUiHelper.isLandscape(this)

	private val viewModel: MyAvailabilityScheduleViewModel by viewModels()

	fun usesEdgeToEdge(): Boolean = true

	/**
	 * Top and bottom insets are not applied as padding here; they are stored and handed to the
	 * screen as pixel offsets instead.
	 */
	override fun applyWindowInsets(window: Window, rootView: View, left: Int, top: Int, right: Int, bottom: Int) {
		// Top inset is managed by Compose insets; only apply side insets here.
		applyPadding(rootView, left, 0, right, 0)
		@Suppress("DEPRECATION")
		window.setBackgroundDrawable(createWindowBackground(0, left, right))
		topInset = top
		bottomInset = bottom
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContent { composeContent(this) }
	}

	/**
	 * Notifies the view model without finishing, unlike finishScreen.
	 */
	fun onClose() {
		viewModel.onScreenExit()
	}

	@Composable
	private fun composeContent(activity: ScheduleSilenceMessagesActivity) {
		AppTheme {
			composeScheduleScreen(activity)
		}
		// Keyed on Unit, so onScreenEnter runs once per composition lifetime, not on every
		// recomposition.
		LaunchedEffect(Unit) {
			activity.viewModel.onScreenEnter()
		}
	}

	@Composable
	private fun composeScheduleScreen(activity: ScheduleSilenceMessagesActivity) {
		val uiState by activity.viewModel.uiState.collectAsStateWithLifecycle()
		val dimens = LocalDimens.current
		val density = LocalDensity.current
		val orientation = LocalConfiguration.current.orientation
		// Keyed on orientation, so the compact check is re-evaluated only when orientation
		// changes.
		val isCompact = remember(orientation) { activity.isCompactLayout }
		val actionBarColor = actionBarBackground(MaterialTheme.colors)
		val scrollState = rememberScrollState()
		val toolbarHeight = dimensionResource(R.dimen.default_toolbar_height)
		val toolbarHeightPx = with(density) { toolbarHeight.toPx() }
		// Filled by the screen's onWidthChanged callback; stays 0 until the screen reports a size.
		var containerHeight by remember { mutableIntStateOf(0) }
		val containerHeightPx = containerHeight.toFloat()
		// Scroll position at which the fade starts, clamped so a container shorter than the
		// toolbar gives 0.
		val maxOffset = (containerHeightPx - toolbarHeightPx).coerceAtLeast(0f)
		val contentOffsetPadding = if (isCompact) toolbarHeightPx else 0f
		val offsetPx = scrollState.value + contentOffsetPadding
		// Equals the toolbar height when the container is taller than it, otherwise the container
		// height.
		val fadeWindow = containerHeightPx - maxOffset
		// The back arrow fades out as the content scrolls past the toolbar area.
		val arrowAlpha = if (containerHeightPx > 0f) {
			1f - ((offsetPx - maxOffset) / fadeWindow).coerceIn(0f, 1f)
		} else {
			1f
		}
		Box(modifier = Modifier.fillMaxSize()) {
			MyScheduleAvailabilitySelectionScreen(
				modifier = Modifier.fillMaxSize(),
				state = uiState,
				onEndTimeSelected = { activity.viewModel.setEndTime(it) },
				onStartTimeSelected = { activity.viewModel.setStartTime(it) },
				onDaySelected = { activity.viewModel.toggleDay(it) },
				onScheduleEnabledChanged = { activity.viewModel.toggleEnabled(it) },
				topOffsetPx = activity.topInset,
				bottomOffsetPx = activity.bottomInset,
				noToolbar = isCompact,
				scrollState = scrollState,
				onWidthChanged = { size -> containerHeight = size }
			)
			Column(modifier = Modifier.fillMaxWidth()) {
				// Fills the top inset area with the action bar colour, since that inset is not
				// applied as padding.
				Box(
					modifier = Modifier
						.fillMaxWidth()
						.height(with(density) { activity.topInset.toDp() })
						.background(actionBarColor)
				)
				// At alpha 0 the row leaves composition, so the invisible arrow no longer receives
				// clicks.
				if (arrowAlpha > 0f) {
					Row(
						modifier = Modifier
							.fillMaxWidth()
							.alpha(arrowAlpha)
							.defaultMinSize(minHeight = toolbarHeight)
							.padding(end = dimens.grid12),
						verticalAlignment = Alignment.Top,
						horizontalArrangement = Arrangement.Start
					) {
						MainMenuBackArrow(onClick = { activity.finishScreen() })
					}
				}
			}
		}
	}

	/**
	 * Tells the view model first, before the activity is finished.
	 */
	private fun finishScreen() {
		viewModel.onScreenExit()
		finish()
	}
}
