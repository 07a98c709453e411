package com.seldezo.call.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.seldezo.call.CallState
import com.seldezo.contacts.Contact
import com.seldezo.core.images.ImageLoader

@Composable
fun IncomingCallScreen(
    contact: Contact?,
    peerName: String,
    profileImageState: CallProfileImageState,
    showsProfileImage: Boolean,
    imageLoader: ImageLoader,
    callState: CallState,
    incomingLabel: String,
    acceptLabel: String,
    declineLabel: String,
    onAccept: () -> Unit,
    onIgnore: () -> Unit,
    onActivate: () -> Unit,
    onClose: () -> Unit,
) {
    // Becomes true once ringing has been seen. It is saved across recreation, so a restored screen
    // still knows the call had arrived.
    var ringingSeen by rememberSaveable { mutableStateOf(false) }
    if (callState is CallState.IncomingRinging) {
        ringingSeen = true
    }
    // Re-runs on every state or flag change. Ending, Idle and OutgoingPending close the screen
    // only after ringing was seen, so a state from before the call arrived does not close it.
    // Ended always closes, and Active hands off through onActivate.
    LaunchedEffect(callState, ringingSeen) {
        when (callState) {
            is CallState.IncomingRinging -> Unit
            is CallState.Active -> onActivate()
            is CallState.Ending -> if (ringingSeen) {
                onClose()
            }
            is CallState.Ended -> onClose()
            is CallState.Idle,
            is CallState.OutgoingPending,
            -> if (ringingSeen) {
                onClose()
            }
        }
    }
    // The secondary button calls onIgnore. onClose is reached only through the state changes
    // above.
    CallStageScreen(
        title = peerName,
        contact = contact,
        profileImageState = profileImageState,
        isGroup = showsProfileImage,
        imageLoader = imageLoader,
        displayName = incomingLabel,
        primaryAction = CallActionUi(
            label = acceptLabel,
            icon = Icons.Filled.Call,
            bgColor = darkColor,
            onClick = onAccept,
        ),
        secondaryAction = CallActionUi(
            label = declineLabel,
            icon = Icons.Filled.CallEnd,
            bgColor = lightColor,
            onClick = onIgnore,
        ),
    )
}
