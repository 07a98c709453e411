package com.seldezo.platform.input

import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.messages.MessageManager
import com.seldezo.pttbuttons.PttButton
import dagger.Lazy
import javax.inject.Inject

/**
 * While the app is in the background only buttons set to work there start messages; a message
 * already going out can always be ended.
 */
class BackgroundBehavior @Inject constructor(
    private val messageManager: MessageManager,
    private val foregroundActivityTracker: Lazy<ForegroundActivityTracker>,
) {
    fun handlePress(button: PttButton): ButtonResult = check(button)

    fun handleRelease(button: PttButton): ButtonResult = check(button)

    private fun check(button: PttButton): ButtonResult = when {
        foregroundActivityTracker.get().inForeground -> ButtonResult.NOT_HANDLED
        messageManager.activeOutgoingMessage != null -> ButtonResult.NOT_HANDLED
        button.shouldHandleInBackground -> ButtonResult.NOT_HANDLED
        else -> ButtonResult.IGNORED
    }
}
