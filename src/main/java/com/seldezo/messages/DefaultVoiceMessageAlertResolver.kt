package com.seldezo.messages

import com.seldezo.config.Config
import com.seldezo.core.Alert
import com.seldezo.core.AlertResolution
import com.seldezo.core.AlertResolver
import com.seldezo.core.Alerter

/**
 * The lowest priority resolver: every incoming voice message gets the configured start alert.
 */
class DefaultVoiceMessageAlertResolver(private val config: Config) : AlertResolver<VoiceMessage> {

    override val priority: Int = 0

    override fun getAlertResolutionForItem(item: VoiceMessage): AlertResolution {
        val vibrate = config.incomingVoiceMessageStartAlertVibrate.value
        return AlertResolution.MergeAlert(
            Alert(
                sound = config.incomingVoiceMessageStartAlert,
                usePhoneVolume = vibrate,
                fileName = config.incomingVoiceMessageStartAlertFile,
                vibrate = if (vibrate) Alerter.Vibrate.SHORT else Alerter.Vibrate.NONE,
                special = false,
                allowInBackground = false
            )
        )
    }
}
