package com.seldezo.call.control

/**
 * Outcome of [CallControlTransport.send].
 *
 * - [Success] — the envelope was sent.
 * - [Failure] — the envelope was not sent, for example because encoding failed.
 */
sealed class SendResult {
    /** The envelope was sent. */
    data object Success : SendResult()

    /** The envelope was not delivered. [reason] describes why. */
    data class Failure(val reason: String?) : SendResult()
}
