package com.seldezo.messages

import com.seldezo.contacts.Contact

/**
 * Contains information about end of an outgoing voice message.
 * @property contact The contact
 * @property duration The voice message duration.
 * @property reason The reason why the message ended.
 */
data class VoiceOutEnd(val contact: Contact, val duration: Long, val reason: MessageEndReason)
