package com.seldezo.ui.history.state

import com.seldezo.history.TalkButtonState

internal data class HistoryCompositionWidgetState(
    val hint: String,
    val talkButtonState: TalkButtonState,
    val showText: Boolean
) {
    /**
     * Talking is allowed in every button state except DISABLED.
     */
    val talkEnabled: Boolean = talkButtonState != TalkButtonState.DISABLED
}
