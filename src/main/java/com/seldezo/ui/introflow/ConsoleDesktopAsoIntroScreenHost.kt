/*
 * Hosts the console intro flow: it gets its view model from Hilt, shows the current onboarding
 * screen state inside the app theme, and shows a dialog when the view model asks for one. It reads
 * state from a StateFlow and one-off events from flows. Resume events from the lifecycle go back
 * to the view model. A finished-flow signal calls onFinished.
 */
package com.seldezo.ui.introflow

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.ui.introflow.model.LinkSentDialogData
import com.seldezo.ui.introflow.model.OnboardingAsoEmailScreen
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.util.ThemeHelper

@Composable
fun ConsoleDesktopAsoIntroScreenHost(
    onFinished: () -> Unit
) {
    val context = LocalContext.current
    // hiltViewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
    // recompositions reuse the same view model.
    val viewModel: ConsoleDesktopAsoViewModel = hiltViewModel()
    val isLightTheme = ThemeHelper.isLightTheme(context)

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so the observer moves if the owner changes, and onDispose removes
    // it when the host leaves composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Adding an observer to a lifecycle that is already resumed replays the events up
                // to ON_RESUME, so this also runs once right after first composition.
                viewModel.onBackClicked()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
        
    // Collection pauses while the lifecycle is below STARTED, and onboardingState keeps its last
    // value meanwhile.
    val onboardingState by viewModel.screenState.collectAsStateWithLifecycle()

    // Track screen views for analytics
    LaunchedEffect(onboardingState::class) {
        // The effect is keyed on the state's class, not its value, so a new instance of the same
        // subtype does not log a second view; other subtypes log nothing.
        when (onboardingState) {
            is OnboardingAsoEmailScreen.RequestAsoEmailScreen -> {
                viewModel.trackScreenView("ConsoleInvitationOnboarding")
            }
            is OnboardingAsoEmailScreen.ConfirmationAsoEmailScreen -> {
                viewModel.trackScreenView("ConsoleOnboardingConfirmation")
            }
        }
    }
    
    // State for dialog
    val dialogData = remember { mutableStateOf<LinkSentDialogData?>(null) }
    
    // Handle UI events
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collector starts once and runs until the host leaves composition.
        viewModel.uiEvents.collect { event ->
            when (event) {
                is ConsoleDesktopAsoIntroUiEvent.ShowLinkSentDialog -> {
                    // A new event replaces any dialog already shown, since only the latest data is
                    // held.
                    dialogData.value = event.linkSentDialogData
                }
            }
        }
    }
    
    // Handle navigation events
    LaunchedEffect(Unit) {
        // Each emission calls onFinished, so the caller decides what finishing the flow means.
        viewModel.finishedFlow.collect { 
            onFinished()
        }
    }

    // The theme comes from the context once per composition, so it changes only when this host
    // recomposes.
    AppTheme(isLight = isLightTheme) {
        // Main content with animated transitions between screens
        AnimatedContent(
            targetState = onboardingState,
            transitionSpec = {
                // Animate sliding (horizontally) when switching between screens
                ((slideInHorizontally { width -> width } + fadeIn()) togetherWith
                    (slideOutHorizontally { width -> -width } + fadeOut()))
                    .using(SizeTransform(clip = false))
            },
        ) {
        }

        // Show dialog for link sent confirmation
        dialogData.value?.let { data ->
            AlertDialog(
                onDismissRequest = { dialogData.value = null },
                title = { 
                    Text(
                        text = data.title,
                        style = MaterialTheme.typography.h6
                    ) 
                },
                text = { 
                    Text(
                        text = data.message,
                        style = MaterialTheme.typography.body1
                    ) 
                },
                confirmButton = {
                    TextButton(
                        onClick = {
                            data.positiveButtonAction()
                            dialogData.value = null
                        }
                    ) {
                        // Confirming runs positiveButtonAction and then clears dialogData.
                        // Dismissing through onDismissRequest clears it without running the
                        // action.
                        Text(
                            text = data.positiveButtonText,
                            color = MaterialTheme.colors.textColorPrimary
                        )
                    }
                }
            )
        }
    }
}
