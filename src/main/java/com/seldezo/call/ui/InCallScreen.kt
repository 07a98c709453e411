package com.seldezo.call.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.seldezo.call.CallState
import com.seldezo.core.images.ImageLoader

/**
 * The screen of an answered call: the peer, the media status and a hang-up button. Once the call
 * is over (Ended or Idle), [onEnded] runs.
 */
@Composable
fun InCallScreen(
    peerDisplayName: String,
    state: CallState,
    statusText: String,
    hangupText: String,
    imageLoader: ImageLoader,
    onHangUp: () -> Unit,
    onEnded: () -> Unit,
) {
    LaunchedEffect(state) {
        if (state is CallState.Ended || state is CallState.Idle) {
            onEnded()
        }
    }
    CallStageScreen(
        title = peerDisplayName,
        contact = state.getCallContact(),
        profileImageState = null,
        isGroup = false,
        imageLoader = imageLoader,
        displayName = statusText,
        primaryAction = CallActionUi(
            label = hangupText,
            icon = Icons.Filled.CallEnd,
            bgColor = lightColor,
            onClick = onHangUp,
        ),
    )
}
