package com.seldezo.client.core.messages

import com.seldezo.messages.CallAlertEvents

/**
 * The outcome of an SOS alert sent to a channel: a failure, or no one receiving it, is signalled
 * by the alerter.
 */
class SosChannelAlertCallback(private val mme: MessageEnvironmentImpl) : CallAlertEvents {
    override fun onSucceeded(sentCount: Int) {
        mme.getLogger().write("SOS alert sent to $sentCount users")
        if (sentCount == 0) {
            mme.getAlerter().onError(null)
        }
    }

    override fun onFailed(sentToNone: Boolean) {
        mme.getLogger().writeError("Failed to send SOS channel alert")
        mme.getAlerter().onError(null)
    }
}
