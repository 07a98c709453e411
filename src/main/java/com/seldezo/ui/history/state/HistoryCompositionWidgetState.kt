package com.seldezo.ui.history.state

import com.seldezo.history.TalkButtonState

/**
 * The talk button and texting field under the history list. showText is whether texting is
 * allowed, so the text field is shown.
 */
data class HistoryCompositionWidgetState(
    val hint: String = "",
    val talkButtonState: TalkButtonState = TalkButtonState.DISABLED,
    val showText: Boolean = true
) {
    /**
     * Talking is allowed in every button state except DISABLED.
     */
    val talkEnabled: Boolean = talkButtonState != TalkButtonState.DISABLED
}
