package com.seldezo.client.core.events;

import com.seldezo.client.core.MessageInContextImpl;

/**
 * The playback of an incoming message was skipped.
 */
public class SkipAudioPlaybackEvent extends EventImpl {
	private final MessageInContextImpl messageInContext;

	public SkipAudioPlaybackEvent(final MessageInContextImpl messageInContext) {
		super(150);
		this.messageInContext = messageInContext;
	}

	public MessageInContextImpl getMessageInContext() {
		return this.messageInContext;
	}
}
