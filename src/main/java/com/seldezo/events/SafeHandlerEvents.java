package com.seldezo.events;

import android.os.Message;

/**
 * Receives what a {@link SafeHandler} dispatches.
 */
public interface SafeHandlerEvents {
	void handleMessageFromSafeHandler(Message message);

	/**
	 * Gets posted runnables, only from a handler made to pass them on.
	 */
	void handleRunnableFromSafeHandler(Runnable runnable);
}
