/*
 * Shows a two-step channel-creation flow driven by CreateChannelViewModel state flows. Each state
 * value is collected with lifecycle awareness at the top, so any emission recomposes the route. An
 * AnimatedContent keyed on the current step switches between the naming screen and the
 * user-selection screen. Entering user selection starts a one-time load of workspace users. Screen
 * callbacks are forwarded straight back into the view model.
 */
package com.seldezo.ui.channelmanagement

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.ui.channelmanagement.model.CreateChannelStep
import com.seldezo.ui.theme.LocalDimens
import kotlinx.coroutines.flow.StateFlow

/**
 * The connectionBarHeight parameter arrives in pixels as a StateFlow and is used as the bottom
 * inset of whichever step is shown.
 */
@Composable
fun CreateChannelRoute(
    modifier: Modifier = Modifier,
    model: CreateChannelViewModel,
    connectionBarHeight: StateFlow<Int>
) {
    val dimens = LocalDimens.current
    // This local shadows the parameter. It converts the pixel value to Dp with the current
    // density, for example 96 px at density 2.0 becomes 48.dp.
    val connectionBarHeight =
        connectionBarHeight.collectAsStateWithLifecycle().value
            .let { with(LocalDensity.current) { it.toDp() } }

    // These values are read outside AnimatedContent, so both step lambdas share the same latest
    // snapshot of the model.
    val step = model.stepState.collectAsStateWithLifecycle().value
    val channelName = model.channelNameState.collectAsStateWithLifecycle().value
    val isSubmitting = model.isSubmittingState.collectAsStateWithLifecycle().value
    val nameError = model.nameErrorState.collectAsStateWithLifecycle().value
    val textData = model.textDataState.collectAsStateWithLifecycle().value

    // Automatically load all workspace users when entering user selection step
    LaunchedEffect(step) {
        // The effect is keyed on step, so it re-runs on every step change. The Uninitialized check
        // stops a reload when the user goes back to naming and then forward again, because the
        // state is no longer Uninitialized by then. The state is read through .value rather than
        // collected because this is only a one-off check.
        if (step is CreateChannelStep.UserSelection &&
            model.availableUsersState.value is AvailableUsersViewState.Uninitialized
        ) {
            model.loadAllWorkspaceUsers()
        }
    }

    // Handle step navigation with animations
    AnimatedContent(
        targetState = step,
        transitionSpec = {
            if (targetState is CreateChannelStep.UserSelection) {
                // Forward: slide from right
                slideInHorizontally { it } + fadeIn() togetherWith
                        // Direction is chosen only by the target: with a width of 1080 px, the new
                        // content enters from +1080 and the old content exits to -1080.
                        slideOutHorizontally { -it } + fadeOut()
            } else {
                // Backward: slide from left
                slideInHorizontally { -it } + fadeIn() togetherWith
                        // Any other target, which means ChannelNaming, mirrors the slide.
                        // SizeTransform with clip = false lets content draw outside the bounds
                        // while the size animates.
                        slideOutHorizontally { it } + fadeOut()
            }.using(SizeTransform(clip = false))
        }
    ) { currentStep ->
        when (currentStep) {
            is CreateChannelStep.ChannelNaming -> ChannelNamingScreen(
                modifier = modifier.padding(horizontal = dimens.grid3),
                channelName = channelName,
                title = textData.channelNamingScreenDescription,
                placeholder = textData.channelNamingScreenTextInputHint,
                caption = textData.channelNamingScreenTextInputCaption,
                buttonText = textData.channelNamingScreenButtonText,
                onChannelNameChange = { model.onChannelNameChanged(it) },
                isLoading = isSubmitting,
                errorMessage = nameError,
                bottomInset = connectionBarHeight,
                onButtonClick = { model.onNextButtonClicked() }
            )

            is CreateChannelStep.UserSelection -> {
                // The empty-list text is passed as emptyText, and the generic error text is passed
                // as errorText.
                val errorText = textData.channelCreationAddUsersEmptyUserListText
                val errorRetryText = textData.channelNamingScreenGenericErrorText

                // These flows are collected only while the UserSelection branch is composed. The
                // State objects themselves are passed, not their values, so the screen reads them
                // itself.
                val state = model.availableUsersState
                    .collectAsStateWithLifecycle()
                
                val selectedUsers = model.selectedUsersState
                    .collectAsStateWithLifecycle()

                UserSelectionScreen(
                    modifier = modifier,
                    emptyText = errorText,
                    errorText = errorRetryText,
                    viewState = state,
                    selectedUsers = selectedUsers,
                    bottomInset = connectionBarHeight,
                    onUserClick = { model.toggleUserSelection(it) }
                )
            }
        }
    }
}
