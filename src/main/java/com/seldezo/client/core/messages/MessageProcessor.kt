package com.seldezo.client.core.messages

/**
 * Takes in a received message: history, recents, notifications. False means the message was
 * rejected or was a duplicate.
 */
interface MessageProcessor<T> {
    fun process(message: T): Boolean
}
