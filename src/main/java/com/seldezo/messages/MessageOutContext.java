package com.seldezo.messages;

/**
 * The sending side of an outgoing voice message, handed between the message manager, the client
 * and the events on the PTT bus.
 */
public interface MessageOutContext extends OutgoingVoiceMessage {
}
