package com.seldezo.pin

import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.di.BackgroundScope
import com.seldezo.messages.MessageEnvironment
import com.seldezo.messages.NetworkPinMessageGet
import dagger.Lazy
import java.util.concurrent.CancellationException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

@Singleton
class PinnedMessageFetchCoordinator @Inject constructor(
    @BackgroundScope private val scope: CoroutineScope,
    private val pinMessageProcessor: PinMessageProcessor,
    private val messageEnvironment: Lazy<MessageEnvironment>,
    private val signInManager: Lazy<SignInManager>,
    private val logger: Logger,
) {
    /**
     * Unlimited capacity means trySend in enqueue never drops a channel for lack of room;
     * duplicates are fetched twice.
     */
    private val channelQueue = Channel<com.seldezo.contacts.Channel>(Channel.UNLIMITED)
    private var consumerJob: Job? = null

    /**
     * Written on the IO consumer and read by cancelAll on the caller's thread.
     */
    @Volatile
    private var activeFetch: NetworkPinMessageGet? = null

    // Lazily starts the single consumer coroutine if it is not already running.
    @Synchronized
    private fun ensureConsumerRunning() {
        // A finished or cancelled job is replaced by a fresh launch.
        if (consumerJob?.isActive == true) return
        consumerJob = scope.launch(Dispatchers.IO) {
            val self = coroutineContext[Job]
            try {
                processQueue()
            } finally {
                // Runs on normal exit and on cancellation, so no stale command outlives the
                // consumer. A newer consumer's command is left in place.
                synchronized(this@PinnedMessageFetchCoordinator) {
                    if (consumerJob == null || consumerJob === self) {
                        activeFetch = null
                    }
                }
            }
        }
    }

    /**
     * Locked because consumerJob is not volatile and changes under the same monitor.
     */
    private fun isConsumerActive(): Boolean = synchronized(this) {
        consumerJob?.isActive ?: false
    }

    private fun canFetch(): Boolean {
        val manager = signInManager.get()
        // Signing out blocks fetching even while still signed in.
        return (manager.isSignedIn || manager.isSigningIn) && !manager.isSigningOut
    }

    // Enqueues a channel for pin fetching and ensures the consumer is running.
    @Synchronized
    fun enqueue(channel: com.seldezo.contacts.Channel) {
        channelQueue.trySend(channel)
        ensureConsumerRunning()
    }

    // Cancels the active fetch and the consumer, then clears the queue.
    @Synchronized
    fun cancelAll() {
        // Cancel any in-flight network request immediately.
        activeFetch?.cancel()
        activeFetch = null
        // Cancel the consumer coroutine.
        consumerJob?.cancel()
        // Cleared so the next enqueue launches a new consumer.
        consumerJob = null
        // Drain the queue so stale channels are not processed later.
        drainQueue()
    }

    private fun drainQueue() {
        // Consume without blocking; stop when the channel is empty.
        while (channelQueue.tryReceive().isSuccess) {
            // Intentionally empty — we just want to discard pending items.
        }
    }

    private suspend fun processQueue() {
        // Suspend until a channel arrives, then process it.
        while (true) {
            val channel = channelQueue.receive()
            // Channels dequeued while fetching is not allowed are dropped, not requeued.
            if (!canFetch()) continue
            try {
                fetchPins(channel)
            } catch (e: CancellationException) {
                // Rethrown so cancellation stops the loop instead of being logged as a failure.
                throw e
            } catch (e: Exception) {
                // Other failures are logged and the loop moves on to the next channel.
                logger.write(
                    "Failed to fetch pinned messages for ${channel.name}: ${e.message}",
                )
            }
        }
    }

    // Performs a single pin fetch cycle for one channel.
    private fun fetchPins(channel: com.seldezo.contacts.Channel) {
        // Check again to avoid unnecessary work.
        if (!isConsumerActive()) return
        val existingPinsHash = pinMessageProcessor.getExistingPinsHash(channel)
        val command = messageEnvironment.get().createFetchPinnedMessagesNetworkCommand(
            channel,
            existingPinsHash,
        )
        activeFetch = command
        try {
            command.run()
            // Only process results if we were not cancelled.
            if (!isConsumerActive() || activeFetch !== command) return
            val pins = command.getPins()
            pinMessageProcessor.processFetchedPins(channel, pins)
        } finally {
            // Clear only if the field still holds this command.
            if (activeFetch === command) {
                activeFetch = null
            }
        }
    }
}
