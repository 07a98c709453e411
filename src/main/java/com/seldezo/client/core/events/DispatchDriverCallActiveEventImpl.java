package com.seldezo.client.core.events;

import com.seldezo.plugins.dispatch.DispatchCall;
import com.seldezo.plugins.dispatch.DispatchChannel;

public class DispatchDriverCallActiveEventImpl extends EventImpl {
	private final DispatchChannel channel;
	private final DispatchCall call;

	public DispatchDriverCallActiveEventImpl(final DispatchChannel channel, final DispatchCall call) {
		super(195);
		this.channel = channel;
		this.call = call;
	}

	public DispatchChannel getChannel() {
		return this.channel;
	}

	public DispatchCall getCall() {
		return this.call;
	}
}
