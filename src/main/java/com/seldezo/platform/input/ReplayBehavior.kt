package com.seldezo.platform.input

import com.seldezo.messages.MessageManager
import com.seldezo.messages.ReplaySource
import com.seldezo.pttbuttons.KeyInputResult
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import javax.inject.Inject

/**
 * A button in the special mode replays the last incoming message instead of talking.
 */
class ReplayBehavior @Inject constructor(
    private val messageManager: MessageManager,
) {
    fun handlePress(button: PttButton, accessoryButton: Int): KeyInputResult {
        if (button.mode != PttButtonMode.SPECIAL) return KeyInputResult.NOT_HANDLED
        messageManager.repeatLastIncomingMessage(ReplaySource.ACCESSORY)
        return KeyInputResult.HANDLED
    }

    fun handleRelease(button: PttButton, accessoryButton: Int): KeyInputResult =
        if (button.mode == PttButtonMode.SPECIAL) KeyInputResult.HANDLED else KeyInputResult.NOT_HANDLED
}
