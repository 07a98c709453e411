package com.seldezo.call.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import com.seldezo.call.CallState
import com.seldezo.contacts.Contact
import com.seldezo.core.images.ImageLoader

@Composable
internal fun OutgoingCallScreen(
    contact: Contact?,
    title: String,
    profileImageState: CallProfileImageState,
    showProfileImage: Boolean,
    imageLoader: ImageLoader,
    callState: CallState,
    subtitle: String?,
    cancelText: String,
    onCancel: () -> Unit,
    onActivate: () -> Unit,
    onEnd: () -> Unit
) {
    // Whether the screen was first shown for a call that had already ended
    val launchedFromEnded = rememberSaveable { callState is CallState.Ended }
    var sawOutgoing = rememberSaveable { mutableStateOf(false) }
    var ignoredLaunchEnded = rememberSaveable { mutableStateOf(false) }
    // The flag only latches to true and is never reset here, and it is saved across recreation.
    if (callState is CallState.OutgoingPending || (callState is CallState.Ending && callState.queuedOutgoing != null)) {
        setSawOutgoing(sawOutgoing, true)
    }
    val sawOutgoingValue = getSawOutgoing(sawOutgoing)
    // Keying on the latched flag reruns the effect when it flips while callState stays equal.
    LaunchedEffect(callState, sawOutgoingValue) {
        when (
            resolveOutgoingCallEffect(
                callState,
                getSawOutgoing(sawOutgoing),
                launchedFromEnded,
                getIgnoredLaunchEnded(ignoredLaunchEnded)
            )
        ) {
            OutgoingCallEffect.NONE -> Unit
            OutgoingCallEffect.ACTIVATE -> onActivate()
            OutgoingCallEffect.END -> onEnd()
            OutgoingCallEffect.IGNORE_LAUNCH_ENDED -> setIgnoredLaunchEnded(ignoredLaunchEnded, true)
        }
    }
    val ui = CallActionUi(
        label = cancelText,
        icon = Icons.Filled.CallEnd,
        bgColor = lightColor,
        onClick = onCancel
    )
    CallStageScreen(
        title = title,
        contact = contact,
        profileImageState = profileImageState,
        isGroup = showProfileImage,
        imageLoader = imageLoader,
        displayName = subtitle.orEmpty(),
        primaryAction = ui
    )
}

private fun getSawOutgoing(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setSawOutgoing(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun getIgnoredLaunchEnded(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun setIgnoredLaunchEnded(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun resolveOutgoingCallEffect(
    state: CallState,
    sawOutgoing: Boolean,
    launchedFromEnded: Boolean,
    ignoredLaunchEnded: Boolean
): OutgoingCallEffect {
    return when (state) {
        is CallState.OutgoingPending -> OutgoingCallEffect.NONE
        is CallState.Active -> {
            // An active call reached without a pending outgoing call first is ended, not
            // activated.
            if (sawOutgoing) OutgoingCallEffect.ACTIVATE else OutgoingCallEffect.END
        }
        is CallState.Ending -> {
            // An Ending state with a queued outgoing call keeps the screen open, because another
            // outgoing call follows. The screen closes only once an outgoing call was seen and
            // nothing is queued.
            if (sawOutgoing && state.queuedOutgoing == null) OutgoingCallEffect.END else OutgoingCallEffect.NONE
        }
        is CallState.Ended -> {
            if (sawOutgoing) {
                OutgoingCallEffect.END
            } else if (launchedFromEnded && !ignoredLaunchEnded) {
                OutgoingCallEffect.IGNORE_LAUNCH_ENDED
            } else {
                OutgoingCallEffect.END
            }
        }
        is CallState.Idle,
        is CallState.IncomingRinging -> {
            // Before any outgoing call is seen, these states leave the screen waiting.
            if (sawOutgoing) OutgoingCallEffect.END else OutgoingCallEffect.NONE
        }
    }
}
