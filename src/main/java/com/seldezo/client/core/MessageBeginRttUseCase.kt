/*
 * Computes the network round trip of a message-begin acknowledgement and stores it on the message
 * manager. setMessageId and setStartTickMs must be called before recordAckRoundTrip, because an id
 * of zero skips recording.
 */
package com.seldezo.client.core

import com.seldezo.messages.MessageManager
import com.seldezo.util.Time
import javax.inject.Inject

class MessageBeginRttUseCase
    @Inject
    constructor(
        private val messageManager: MessageManager,
        private val time: Time,
    ) {
        private var messageId = 0
        private var startTickMs = 0L

        fun setMessageId(messageId: Int) {
            this.messageId = messageId
        }

        fun setStartTickMs(startTickMs: Long) {
            this.startTickMs = startTickMs
        }

        fun recordAckRoundTrip(
            result: Int,
            confirmProcessingTimeMs: Long = -1,
        ) {
            // Only a zero result with a non-zero message id is recorded.
            if (result != 0 || messageId == 0) {
                return
            }

            val totalRttMs = time.tickCount - startTickMs
            // A tick count below the start tick gives a negative total, which is dropped.
            if (totalRttMs < 0) {
                return
            }

            // Confirm processing time is subtracted when it is given. Example: start 1000, tick
            // 1250 and processing 40 give 210, while processing 300 clamps the result to 0.
            val networkRttMs =
                if (confirmProcessingTimeMs >= 0) {
                    (totalRttMs - confirmProcessingTimeMs).coerceAtLeast(0L)
                } else {
                    totalRttMs
                }

            messageManager.setMessageBeginAckRoundTripMs(messageId, networkRttMs)
        }
    }
