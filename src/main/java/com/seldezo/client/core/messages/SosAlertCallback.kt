package com.seldezo.client.core.messages

import com.seldezo.messages.CallAlertEvents

/**
 * The outcome of an SOS alert sent to a user: a failure is signalled by the alerter.
 */
class SosAlertCallback(private val mme: MessageEnvironmentImpl) : CallAlertEvents {
    override fun onSucceeded(sentCount: Int) {
        mme.getLogger().write("SOS alert sent")
    }

    override fun onFailed(sentToNone: Boolean) {
        mme.getLogger().writeError("Failed to send SOS alert")
        mme.getAlerter().onError(null)
    }
}
