/*
 * Shows a banner inside a ComposeView with an optional message and up to three buttons, all driven
 * by the state of a Hilt view model. addBanner puts the composable into the view.
 * DetailsOpenFromLockScreenBanner gives the view model the caller's source flow, then collects the
 * view model's state twice: once to render it and once to pass each value to the caller's
 * callback. The content lays out as a Row in landscape and a Column in portrait. The message and
 * each button appear only when their string in the state is non-null.
 */
package com.seldezo.ui.lockscreenbanner

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.core.ContactSelectionSource
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.blueButtonBackground
import com.seldezo.ui.theme.buttonSolidGreyNormal
import com.seldezo.ui.theme.components.primaryButton
import com.seldezo.ui.theme.components.tertiaryButton
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.ui.theme.textColorSecondary
import com.seldezo.util.ThemeHelper
import kotlinx.coroutines.flow.StateFlow

fun addBanner(
    composeView: ComposeView,
    source: StateFlow<ContactSelectionSource?>,
    stateChanged: (OpenFromLockScreenBannerState) -> Unit
) {

    // Calling setContent replaces whatever composition this view held before, so calling addBanner
    // again on the same view swaps the banner rather than adding a second one.
    composeView.setContent {
        DetailsOpenFromLockScreenBanner(source, stateChanged)
    }
}

@Composable
fun DetailsOpenFromLockScreenBanner(
    flow: StateFlow<ContactSelectionSource?>,
    stateChanged: (OpenFromLockScreenBannerState) -> Unit
) {
    // The view model comes from the nearest ViewModelStoreOwner, so every recomposition gets the
    // same instance while that owner lives.
    val vm = hiltViewModel<OpenFromLockScreenBannerViewModel>()

    // This call is in the composable body, so it runs on every recomposition and not only the
    // first, handing the same flow to the view model again each time.
    vm.setSource(flow)
    val state = vm.state.collectAsStateWithLifecycle()

    // Forwards every banner state change to the caller.
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so this collector starts once when the banner enters
        // composition and is cancelled when it leaves. It keeps calling the stateChanged lambda
        // captured at that first composition. Because a StateFlow emits its current value on
        // collection, the callback also gets the state the flow holds when collection starts.
        vm.state.collect {
            stateChanged(it)
        }
    }

    DetailsOpenFromLockScreenBannerContent(
        state.value,
        vm::onContinueClick,
        vm::onDontAllowClick,
        vm::onAllowClick
    )
}

@Composable
fun DetailsOpenFromLockScreenBannerContent(
    state: OpenFromLockScreenBannerState,
    onContinueClick: () -> Unit,
    onDontAllowClick: () -> Unit,
    onAllowClick: () -> Unit
) {
    // Landscape is the only case that gets the side-by-side Row. Every other orientation value
    // falls through to the stacked Column.
    val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val context = LocalContext.current
    // The light or dark choice comes from ThemeHelper rather than from the Compose system theme.
    // AppTheme then receives the same value, negated back.
    val isDark = !ThemeHelper.isLightTheme(context)
    val dimens = LocalDimens.current

    AppTheme(isLight = !isDark) {
        if (landscape) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimens.grid2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // When text is null, both the message and its spacer are skipped, and the Row
                // holds only the buttons.
                state.text?.let {
                    // With weight 1f, the message takes whatever width remains after the buttons
                    // are measured, so long text wraps instead of pushing the buttons off screen.
                    DetailsOpenFromLockScreenBannerText(
                        modifier = Modifier
                            .weight(1f),
                        textAlign = TextAlign.Start,
                        text = it
                    )

                    Spacer(modifier = Modifier.width(dimens.grid4))
                }

                // Each button is at least grid20 wide but may grow to fit its label. Here the
                // button Row itself is only as wide as its contents.
                DetailsOpenFromLockScreenBannerButtons(
                    modifier = Modifier,
                    buttonModifier = Modifier
                        .defaultMinSize(minWidth = dimens.grid20),
                    state = state,
                    onContinueClick = onContinueClick,
                    onDontAllowClick = onDontAllowClick,
                    onAllowClick = onAllowClick
                )
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimens.grid4),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                state.text?.let {
                    DetailsOpenFromLockScreenBannerText(
                        modifier = Modifier
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        text = it
                    )

                    Spacer(modifier = Modifier.height(dimens.grid4))
                }

                // The button Row fills the width and each button has weight 1f, so the buttons
                // split the space equally. For example, with two buttons, each gets half of the
                // width left after one grid4 gap.
                DetailsOpenFromLockScreenBannerButtons(
                    modifier = Modifier
                        .fillMaxWidth(),
                    buttonModifier = Modifier
                        .weight(1f),
                    state = state,
                    onContinueClick = onContinueClick,
                    onDontAllowClick = onDontAllowClick,
                    onAllowClick = onAllowClick
                )
            }
        }
    }

}

@Composable
fun DetailsOpenFromLockScreenBannerText(
    modifier: Modifier,
    textAlign: TextAlign,
    text: String
) {

    Text(
        modifier = modifier,
        text = text,
        color = textColorPrimary(MaterialTheme.colors),
        style = MaterialTheme.typography.body1,
        textAlign = textAlign
    )
}

@Composable
fun DetailsOpenFromLockScreenBannerButtons(
    modifier: Modifier,
    buttonModifier: Modifier,
    state: OpenFromLockScreenBannerState,
    onContinueClick: () -> Unit,
    onDontAllowClick: () -> Unit,
    onAllowClick: () -> Unit
) {

    val dimens = LocalDimens.current

    // spacedBy puts a grid4 gap only between the buttons actually emitted, so a missing button
    // leaves no empty gap.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimens.grid4),
        verticalAlignment = Alignment.Top
    ) {
        // The continue and don't-allow buttons share the grey tertiary style. Only the allow
        // button below uses the blue primary style.
        state.continueText?.let {
            tertiaryButton(
                modifier = buttonModifier,
                cornersRadius = dimens.grid12,
                labelTypography = MaterialTheme.typography.button,
                textAllCaps = true,
                text = it,
                backgroundColor = buttonSolidGreyNormal(MaterialTheme.colors),
                textColor = textColorSecondary(MaterialTheme.colors),
                onClick = onContinueClick
            )
        }

        state.dontAllowText?.let {
            tertiaryButton(
                modifier = buttonModifier,
                cornersRadius = dimens.grid12,
                labelTypography = MaterialTheme.typography.button,
                textAllCaps = true,
                text = it,
                backgroundColor = buttonSolidGreyNormal(MaterialTheme.colors),
                textColor = textColorSecondary(MaterialTheme.colors),
                onClick = onDontAllowClick
            )
        }

        state.allowText?.let {
            // enabled is fixed to true, so the allow button can always be tapped whenever it is
            // shown.
            primaryButton(
                modifier = buttonModifier,
                enabled = true,
                cornersRadius = dimens.grid12,
                labelTypography = MaterialTheme.typography.button,
                textAllCaps = true,
                text = it,
                backgroundColor = blueButtonBackground(MaterialTheme.colors),
                onClick = onAllowClick
            )
        }
    }
}

@Preview()
@Composable
fun DetailsOpenFromLockScreenBannerPreview() {

    // continueText is null here, so the preview renders the message with only the don't-allow and
    // allow buttons.
    val state = OpenFromLockScreenBannerState(
        text = "text text text text text text",
        continueText = null,
        allowText = "allow",
        dontAllowText = "dont allow"
    )

    DetailsOpenFromLockScreenBannerContent(
        state,
        onContinueClick = {},
        onDontAllowClick = {},
        onAllowClick = {}
    )
}
