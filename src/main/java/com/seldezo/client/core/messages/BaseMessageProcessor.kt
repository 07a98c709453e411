package com.seldezo.client.core.messages

import com.seldezo.messages.MessageEnvironment

/**
 * Runs a message of one kind through [processIncoming] with the environment it was made with.
 */
abstract class BaseMessageProcessor<T>(protected val environment: MessageEnvironment) : MessageProcessor<T> {
    override fun process(message: T): Boolean = processIncoming(message, environment)

    abstract fun processIncoming(message: T, environment: MessageEnvironment): Boolean
}
