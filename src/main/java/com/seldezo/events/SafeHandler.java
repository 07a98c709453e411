package com.seldezo.events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler on the main looper (or a given one) that hands its messages to its owner.
 * Normally it keeps only a weak reference to the owner, so queued messages don't keep an
 * activity or service alive; messages that arrive after the owner is gone are dropped, and
 * posted runnables run on the handler as usual.
 * A handler made with passRunnables (one put into another object, such as a toast's own
 * handler) holds its owner strongly and passes posted runnables to
 * handleRunnableFromSafeHandler too, so the owner handles everything that object queues.
 */
public class SafeHandler extends Handler {
	private final SafeHandlerEvents owner;
	private final WeakReference<SafeHandlerEvents> events;
	private final boolean passRunnables;

	public SafeHandler(SafeHandlerEvents events) {
		this(events, Looper.getMainLooper(), false);
	}

	public SafeHandler(SafeHandlerEvents events, Looper looper) {
		this(events, looper, false);
	}

	public SafeHandler(SafeHandlerEvents events, boolean passRunnables) {
		this(events, Looper.getMainLooper(), passRunnables);
	}

	private SafeHandler(SafeHandlerEvents events, Looper looper, boolean passRunnables) {
		super(looper);
		this.owner = passRunnables ? events : null;
		this.events = new WeakReference<>(events);
		this.passRunnables = passRunnables;
	}

	@Override
	public void dispatchMessage(Message msg) {
		Runnable callback = msg.getCallback();
		if (callback != null && passRunnables) {
			SafeHandlerEvents target = events.get();
			if (target != null) {
				target.handleRunnableFromSafeHandler(callback);
			}
			return;
		}
		super.dispatchMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		SafeHandlerEvents target = events.get();
		if (target != null) {
			target.handleMessageFromSafeHandler(msg);
		}
	}
}
