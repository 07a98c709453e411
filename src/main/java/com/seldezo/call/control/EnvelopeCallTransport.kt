package com.seldezo.call.control

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.envelope.CallEnvelopeType
import com.seldezo.call.envelope.CallSignal
import com.seldezo.call.envelope.CallSignalCodec
import com.seldezo.client.core.messages.envelope.EnvelopeSender
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Envelope-backed [CallControlTransport].
 *
 * Outbound side encodes a [CallSignal] via [CallSignalCodec] and hands the resulting
 * JSON to [EnvelopeSender]. Inbound signals are pushed through [offerInbound] and
 * exposed on [inboundSignals].
 */
@Singleton
class EnvelopeCallTransport @Inject constructor(
    private val envelopeSender: EnvelopeSender,
    private val logger: Logger,
    private val activeAccount: Lazy<GetActiveAccountUseCase>,
) : CallControlTransport {

    /**
     * Constructor that resolves the active account through a use case reporting no
     * active account.
     */
    constructor(
        envelopeSender: EnvelopeSender,
        logger: Logger,
    ) : this(
        envelopeSender = envelopeSender,
        logger = logger,
        activeAccount = Lazy { defaultActiveAccount() },
    )

    /**
     * Each signal goes to exactly one receiver. Several collectors would split the stream rather
     * than each seeing every signal.
     */
    override val inboundSignals: ReceiveChannel<InboundCallSignal>
        get() = inboundReceiver

    /**
     * With UNLIMITED capacity, trySend never fails for lack of space, only once the channel is
     * closed. If nobody consumes, the queue grows without bound.
     */
    private val inboundChannel = Channel<InboundCallSignal>(capacity = Channel.UNLIMITED)
    private val inboundReceiver: ReceiveChannel<InboundCallSignal> = inboundChannel

    override suspend fun send(signal: CallSignal, to: Contact): SendResult {
        val json = try {
            CallSignalCodec.encode(signal)
        } catch (e: CallSignalCodec.CodecException) {
            logger.writeError("(VIDEO CALL) EnvelopeCallTransport encode failed for ${signal::class.simpleName}: ${e.message}")
            // Nothing is sent when encoding fails.
            return SendResult.Failure("encode failed: ${e.message}")
        }
        // Re-resolve the contact against the active contact list; fall back to the
        // held value when no match exists.
        val contact = resolveContact(to)
        // Cancelling the caller does not stop the envelope send, since no cancellation handler is
        // registered. The isActive check keeps a callback that arrives after cancellation, or a
        // second time, from resuming again.
        return suspendCancellableCoroutine { cont ->
            envelopeSender.send(
                contact = contact,
                type = CallEnvelopeType.current(),
                text = json,
                reliable = isReliable(signal),
                envelopeType = envelopeTypeOf(signal),
                callback = { success: Boolean ->
                    if (cont.isActive) {
                        cont.resume(if (success) SendResult.Success else SendResult.Failure("send failed"))
                    }
                },
                isTerminating = isTerminating(signal),
            )
        }
    }

    /**
     * Resolve [held] against the active account's contact list using the (name, type)
     * lookup. Returns [held] unchanged when there is no active account, no list or no
     * matching contact.
     */
    private fun resolveContact(held: Contact): Contact {
        // Lazy creates the use case on first use, and it is then invoked. A null result means
        // there is no active account.
        val accountModel = activeAccount.get()()
        val snapshot = accountModel?.contactList ?: return held
        return snapshot.getContact(held.name, held.type) ?: held
    }

    /**
     * Push a decoded inbound signal to anyone observing [inboundSignals].
     * Non-suspending — caller never blocks on a slow consumer.
     */
    fun offerInbound(inbound: InboundCallSignal) {
        val offered = inboundChannel.trySend(inbound).isSuccess
        if (!offered) {
            logger.writeError(
                "(VIDEO CALL) EnvelopeCallTransport inbound channel send failed, dropping ${inbound.callSignal::class.simpleName} callId=${inbound.callSignal.callId}"
            )
        }
    }

    /**
     * Invite always uses a fixed type code, and other signals take the current envelope type's
     * code.
     */
    private fun envelopeTypeOf(signal: CallSignal): String = when (signal) {
        is CallSignal.Invite -> "v"
        else -> CallEnvelopeType.current().typeCode()
    }

    /**
     * Invite, Cancel and End always go unreliable. Decline and all other signals follow the
     * current envelope type.
     */
    private fun isReliable(signal: CallSignal): Boolean = when (signal) {
        is CallSignal.Invite,
        is CallSignal.Cancel,
        is CallSignal.End,
        -> false
        else -> CallEnvelopeType.current().reliable()
    }

    // Cancel/Decline/End are terminating signals.
    private fun isTerminating(signal: CallSignal): Boolean = when (signal) {
        is CallSignal.End,
        is CallSignal.Cancel,
        is CallSignal.Decline,
        -> true
        else -> false
    }

    private companion object {
        private fun defaultActiveAccount(): GetActiveAccountUseCase =
            NoActiveAccount
    }
}
