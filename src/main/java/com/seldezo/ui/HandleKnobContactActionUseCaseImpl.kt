package com.seldezo.ui

import com.seldezo.config.Config
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.pttbuttons.HardwareKnobPressActionModeConfig
import javax.inject.Inject

/**
 * The press action comes from the hardwareKnobPressAction setting; only the channel
 * connect/disconnect action exists.
 */
class HandleKnobContactActionUseCaseImpl @Inject constructor(
    private val config: Config,
    private val channelConnectionToggler: ChannelConnectionToggler,
    private val logger: Logger,
) : HandleKnobContactActionUseCase {

    override fun invoke(contact: Contact) {
        when (HardwareKnobPressActionModeConfig.fromServerName(config.hardwareKnobPressMode.value)) {
            HardwareKnobPressActionModeConfig.CHANNEL_CONNECT_DISCONNECT -> channelConnectionToggler.toggle(contact)
            HardwareKnobPressActionModeConfig.NOT_SET -> logger.write("(KNOB) No press action for ${contact.name}")
        }
    }
}
