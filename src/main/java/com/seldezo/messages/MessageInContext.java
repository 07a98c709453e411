package com.seldezo.messages;

/**
 * The receiving side of an incoming voice message, handed between the message manager, the
 * client and the events on the PTT bus.
 */
public interface MessageInContext extends IncomingVoiceMessage {
}
