package com.seldezo.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.seldezo.core.Logger
import java.io.Closeable

/**
 * Routes the intents of notification actions to handlers registered under unique action names;
 * subclasses tell which component the intents go to.
 */
abstract class IntentActionFilter(private val logPrefix: String) {
    private val handlers = HashMap<String, (Context, Intent) -> Unit>()

    abstract fun createIntent(context: Context): Intent

    abstract fun createPendingIntent(context: Context, intent: Intent): PendingIntent

    /**
     * Registers handler for the intents with key as action. Returns the intent to put in a
     * notification and what unregisters the handler.
     */
    fun registerHandler(
        context: Context,
        logger: Logger,
        key: String,
        handler: (Context, Intent) -> Unit,
    ): Pair<Intent, Closeable> {
        synchronized(handlers) {
            handlers[key] = handler
        }
        logger.write("$logPrefix Registered action $key")
        val intent = createIntent(context).setAction(key)
        return Pair(intent, Closeable {
            synchronized(handlers) {
                if (handlers[key] === handler) {
                    handlers.remove(key)
                }
            }
        })
    }

    /**
     * Runs the handler registered for action; false when there is none.
     */
    fun handleAction(action: String, context: Context, intent: Intent): Boolean {
        val handler = synchronized(handlers) { handlers[action] } ?: return false
        handler(context, intent)
        return true
    }
}
