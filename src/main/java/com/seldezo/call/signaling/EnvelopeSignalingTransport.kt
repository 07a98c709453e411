/*
 * Bridges call signaling between a provider layer and envelope messaging. Outbound provider
 * messages go onto an unbounded channel, and one background coroutine stamps each with a
 * per-session sequence number, encodes it and sends it to the peer. Inbound call signals are
 * mapped to provider messages, checked against the active session, put in order by seq and pushed
 * to that session's receive channel. Signals that arrive while no session is open are held in a
 * time-limited pre-bind buffer and replayed by openSession. One lock guards all session state;
 * envelope sending and the closing of replaced channels happen outside it.
 */
package com.seldezo.call.signaling

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.control.InboundCallSignal
import com.seldezo.call.control.NoActiveAccount
import com.seldezo.call.envelope.CallEnvelopeType
import com.seldezo.call.envelope.CallSignal
import com.seldezo.call.envelope.CallSignalCodec
import com.seldezo.client.core.messages.envelope.EnvelopeSender
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.util.Time
import dagger.Lazy
import java.util.ArrayDeque
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import org.json.JSONObject

@Singleton
class EnvelopeSignalingTransport @Inject constructor(
    private val envelopeSender: EnvelopeSender,
    @BackgroundScope private val scope: CoroutineScope,
    private val logger: com.seldezo.core.Logger,
    private val activeAccount: Lazy<GetActiveAccountUseCase>,
    private val time: Time,
) : SignalingTransport {
    /**
     * Builds the transport without the injected account lookup, so resolveContact goes through
     * NoActiveAccount instead.
     */
    constructor(
        envelopeSender: EnvelopeSender,
        scope: CoroutineScope,
        logger: Logger,
        time: Time,
    ) : this(envelopeSender, scope, logger, Lazy { NoActiveAccount }, time)

    /**
     * Snapshot of the session that a message belongs to; sendOutbound compares its callId with the
     * current session so that queued messages from a replaced session are not sent.
     */
    data class ActiveSession(
        val callId: String,
        val peer: Contact,
    )

    /**
     * payload may be null: for offer, answer and ICE, encodeOutbound substitutes an empty
     * JSONObject, while other types pass the null through to the codec.
     */
    data class OutboundProviderMessage(
        val session: ActiveSession,
        val providerType: String,
        val payload: JSONObject?,
    )

    /**
     * Guards activeSession, inboundChannel, the sequence counters and both buffers below.
     */
    private val lock = Any()
    private val outboundChannel = Channel<OutboundProviderMessage>(Channel.UNLIMITED)
    /**
     * Counts messages queued but not yet taken by the consumer coroutine, and is read only for ICE
     * backpressure.
     */
    private val outboundPending = AtomicInteger(0)

    /**
     * Null whenever no session is open; deliverInbound then discards messages.
     */
    private var inboundChannel: Channel<InboundProviderMessage>? = null
    private var activeSession: ActiveSession? = null

    /**
     * Next seq to stamp on an outbound message; openSession resets it to 1, and only sendOutbound
     * advances it.
     */
    private var outboundSeq: Long = 1L
    /**
     * Null means the next accepted inbound message sets the baseline, whatever its seq.
     */
    private var expectedSeq: Long? = null
    /**
     * Sorted by seq so that flushReorderBuffer can use lastKey and a large gap can discard stale
     * entries with headMap.
     */
    private val reorderBuffer = TreeMap<Long, InboundProviderMessage>()

    /**
     * createdAt comes from time.systemTime and is compared with PRE_BIND_TTL_MS by prunePreBind.
     */
    data class PreBindInbound(
        val inbound: InboundCallSignal,
        val createdAt: Long,
    )

    // Inbound signals that arrived before a session was opened
    private val preBindBuffer = ArrayDeque<PreBindInbound>()

    init {
        // A single consumer sends messages strictly in queue order; the counter drops as soon as
        // each message is taken, before encoding.
        scope.launch {
            for (outbound in outboundChannel) {
                outboundPending.decrementAndGet()
                sendOutbound(outbound)
            }
        }
    }

    /**
     * Replaces any current session: the counters and reorder buffer are reset, held signals for
     * this call and peer are replayed, and the previous inbound channel is closed after the lock
     * is released.
     */
    override fun openSession(session: SignalingSession): ReceiveChannel<InboundProviderMessage> {
        val channel = Channel<InboundProviderMessage>(Channel.UNLIMITED)
        val closeExisting: Channel<InboundProviderMessage>?
        synchronized(lock) {
            closeExisting = inboundChannel
            val active = ActiveSession(session.callId, session.peer)
            activeSession = active
            inboundChannel = channel
            outboundSeq = 1L
            expectedSeq = null
            reorderBuffer.clear()
            val prebind = takePreBindFor(active)
            // Held signals are replayed once the new session is active but before the lock is
            // released, so they go through the normal sequencing path and the first one sets the
            // expected seq before any newer signal handled on another thread can.
            for (inbound in prebind) {
                handleInbound(inbound)
            }
        }
        // Closing the old channel ends its consumer, which has already been detached, so no
        // further deliveries can reach it.
        closeExisting?.close()
        return channel
    }

    /**
     * Ignores a callId that is not the active one, so a late release for an earlier call cannot
     * tear down a newer session.
     */
    override fun releaseSession(callId: String) {
        val closed: Channel<InboundProviderMessage>? = synchronized(lock) {
            if (activeSession?.callId != callId) {
                return
            }
            val ch = inboundChannel
            activeSession = null
            inboundChannel = null
            expectedSeq = null
            reorderBuffer.clear()
            // Held pre-bind signals for this call are dropped too; this matches on callId only.
            removePreBindFor(callId)
            ch
        }
        closed?.close()
    }

    // Delivers everything held for reordering and continues after the highest buffered seq
    override fun flushReorderBuffer(callId: String) {
        synchronized(lock) {
            if (activeSession?.callId != callId) {
                return
            }
            val buffered = reorderBuffer.values.toList()
            // Example: with expected 5 and buffered seqs 7 and 9, both are delivered and expected
            // becomes 10; an empty buffer resets to null so that the next message sets a new
            // baseline.
            expectedSeq = if (reorderBuffer.isNotEmpty()) reorderBuffer.lastKey() + 1L else null
            reorderBuffer.clear()
            deliverInbound(buffered)
        }
    }

    /**
     * Silently returns when no session is active; the message is bound to the session current at
     * call time.
     */
    override fun sendProviderMessage(providerType: String, payload: JSONObject?) {
        val outbound = synchronized(lock) {
            val active = activeSession ?: return
            when (SdkProviderType.fromWire(providerType)) {
                // Offer, answer and ICE need a payload, MEDIA_LIVENESS is never sent, and any
                // other type must appear in CallSignal.mediaSignalTypes.
                SdkProviderType.OFFER,
                SdkProviderType.ANSWER,
                SdkProviderType.ICE,
                -> if (payload == null) return
                SdkProviderType.MEDIA_LIVENESS -> return
                else -> if (providerType !in CallSignal.mediaSignalTypes) {
                    logger.writeError(
                        "(VIDEO CALL) EnvelopeSignalingTransport unsupported provider message $providerType",
                    )
                    return
                }
            }
            OutboundProviderMessage(
                session = active,
                providerType = providerType,
                payload = payload,
            )
        }
        // The count is incremented first, so it includes this message; only ICE is shed. Example:
        // with 128 pending, a new ICE makes 129 > 128, so it is dropped and the count is restored,
        // while an offer would still be queued.
        if (outboundPending.incrementAndGet() > MAX_OUTBOUND_BACKLOG &&
            SdkProviderType.fromWire(outbound.providerType) == SdkProviderType.ICE
        ) {
            val callId = outbound.session.callId
            outboundPending.decrementAndGet()
            logger.write(
                "(VIDEO CALL) EnvelopeSignalingTransport dropping ICE " +
                    "callId=$callId; outbound queue is backed up",
            )
            return
        }
        val sendResult = outboundChannel.trySend(outbound)
        // A failed send undoes the increment so that the backlog count stays accurate.
        if (sendResult.isFailure) {
            outboundPending.decrementAndGet()
            logger.writeError(
                "(VIDEO CALL) EnvelopeSignalingTransport outbound channel send failed for " +
                    "${outbound.providerType} callId=${outbound.session.callId}",
            )
        }
    }

    /**
     * Mapping and seq extraction run outside the lock; any signal type other than offer, answer,
     * ICE or provider message is ignored here.
     */
    override fun handleInbound(inbound: InboundCallSignal) {
        val callSignal = inbound.callSignal
        val mapped = toProviderMessage(inbound) ?: return
        val seq = sequenceOf(callSignal) ?: return
        val deliver = mutableListOf<InboundProviderMessage>()
        synchronized(lock) {
            val active = activeSession
            if (active == null) {
                // No session yet: the signal is held for replay by openSession.
                bufferPreBind(inbound)
                return
            }
            // Signals for another call id or from a different peer name are discarded without
            // logging.
            if (!matchesSession(inbound, active)) return
            val expected = expectedSeq
            // First accepted message: it is delivered at once and becomes the baseline, followed
            // by any consecutive seqs already buffered.
            if (expected == null) {
                deliver += mapped
                var nextSeq = seq + 1
                while (true) {
                    val next = reorderBuffer.remove(nextSeq) ?: break
                    deliver += next
                    nextSeq += 1
                }
                expectedSeq = nextSeq
            } else if (seq < expected) {
                return
            } else if (seq == expected) {
                deliver += mapped
                var nextSeq = seq + 1
                while (true) {
                    val next = reorderBuffer.remove(nextSeq) ?: break
                    deliver += next
                    nextSeq += 1
                }
                expectedSeq = nextSeq
            } else if (seq - expected > MAX_REORDER_WINDOW) {
                val gap = seq - expected
                logger.write(
                    "(VIDEO CALL) EnvelopeSignalingTransport seq gap $gap exceeds window; " +
                        "advancing past it seq=$seq expected=$expected callId=${active.callId}",
                )
                deliver += mapped
                var nextSeq = seq + 1
                while (true) {
                    val next = reorderBuffer.remove(nextSeq) ?: break
                    deliver += next
                    nextSeq += 1
                }
                // Buffered entries below the new expected seq could never be delivered in order,
                // so they are discarded.
                reorderBuffer.headMap(nextSeq).clear()
                expectedSeq = nextSeq
            } else {
                // Ahead but within the window: held until the gap fills. When 32 entries are held,
                // the new one is lost, and putIfAbsent keeps the first copy of a repeated seq.
                if (reorderBuffer.size >= MAX_REORDER_BUFFER) {
                    logger.write(
                        "(VIDEO CALL) EnvelopeSignalingTransport dropping out-of-order inbound; " +
                            "reorder buffer full seq=$seq expected=$expected callId=${active.callId}",
                    )
                } else {
                    reorderBuffer.putIfAbsent(seq, mapped)
                }
            }
            // Delivery happens under the lock, so messages handled on different threads reach the
            // channel in seq order.
            deliverInbound(deliver)
        }
    }

    /**
     * Returns null for signal types the provider layer does not handle.
     */
    private fun toProviderMessage(inbound: InboundCallSignal): InboundProviderMessage? {
        return when (val signal = inbound.callSignal) {
            is CallSignal.SdpOffer -> InboundProviderMessage(
                callId = signal.callId,
                from = inbound.from,
                providerType = SdkProviderType.OFFER.wire,
                payload = signal.sdp,
            )
            is CallSignal.SdpAnswer -> InboundProviderMessage(
                callId = signal.callId,
                from = inbound.from,
                providerType = SdkProviderType.ANSWER.wire,
                payload = signal.sdp,
            )
            is CallSignal.IceCandidate -> InboundProviderMessage(
                callId = signal.callId,
                from = inbound.from,
                providerType = SdkProviderType.ICE.wire,
                payload = signal.ice,
            )
            is CallSignal.ProviderMessage -> InboundProviderMessage(
                callId = signal.callId,
                from = inbound.from,
                providerType = signal.providerType,
                payload = signal.payload,
            )
            else -> null
        }
    }

    /**
     * Callers hold the lock; trySend on the unlimited channel fails only if it has been closed,
     * which is just logged.
     */
    private fun deliverInbound(messages: List<InboundProviderMessage>) {
        val channel = inboundChannel ?: return
        for (message in messages) {
            val sendResult = channel.trySend(message)
            if (sendResult.isFailure) {
                logger.writeError(
                    "(VIDEO CALL) EnvelopeSignalingTransport inbound channel send failed for " +
                        "${message.providerType} callId=${message.callId}",
                )
            }
        }
    }

    private fun sendOutbound(outbound: OutboundProviderMessage) {
        // A seq is allocated only for messages whose session is still active, so dropped messages
        // leave no gaps in the outbound numbering.
        val seq = synchronized(lock) {
            // Drop outbound if its session is no longer the active one
            if (activeSession?.callId != outbound.session.callId) return
            outboundSeq++
        }
        val envelope = try {
            encodeOutbound(outbound, seq)
        } catch (ex: CallSignalCodec.CodecException) {
            logger.writeError(
                "(VIDEO CALL) EnvelopeSignalingTransport encode failed: ${ex.message}",
            )
            return
        }
        // The peer is looked up again at send time rather than using the contact captured when the
        // session opened.
        val resolvedContact = resolveContact(outbound.session.peer)
        envelopeSender.send(
            contact = resolvedContact,
            type = CallEnvelopeType.SIGNALING.type,
            payload = envelope,
            callback = object : EnvelopeSender.Callback {
                // Successful sends need no follow-up.
                override fun onSent(recipients: Int) {
                }

                override fun onError(error: String) {
                    logger.writeError(
                        "(VIDEO CALL) EnvelopeSignalingTransport send failed " +
                            "${outbound.providerType} callId=${outbound.session.callId}: $error",
                    )
                }
            },
        )
    }

    /**
     * Looks the peer up by name and type in the active account's contact list, and falls back to
     * the held contact when there is no account or no match.
     */
    private fun resolveContact(held: Contact): Contact {
        return activeAccount.get().invoke()?.contactList?.getContact(held.name, held.type) ?: held
    }

    private fun encodeOutbound(outbound: OutboundProviderMessage, seq: Long): JSONObject {
        // The timestamp reflects send time, not the time the message was queued.
        val now = time.systemTime
        val callId = outbound.session.callId
        val payload = outbound.payload ?: JSONObject()
        return when (SdkProviderType.fromWire(outbound.providerType)) {
            SdkProviderType.OFFER -> CallSignalCodec.encodeOffer(
                callId = callId,
                ts = now,
                seq = seq,
                sdp = payload,
            )
            SdkProviderType.ANSWER -> CallSignalCodec.encodeAnswer(
                callId = callId,
                ts = now,
                seq = seq,
                sdp = payload,
            )
            SdkProviderType.ICE -> CallSignalCodec.encodeIce(
                callId = callId,
                ts = now,
                seq = seq,
                ice = payload,
            )
            else -> CallSignalCodec.encodeProviderMessage(
                callId = callId,
                ts = now,
                seq = seq,
                providerType = outbound.providerType,
                payload = outbound.payload,
            )
        }
    }

    /**
     * Returns null for other signal types, which makes handleInbound drop them.
     */
    private fun sequenceOf(signal: CallSignal): Long? {
        return when (signal) {
            is CallSignal.SdpOffer -> signal.seq
            is CallSignal.SdpAnswer -> signal.seq
            is CallSignal.IceCandidate -> signal.seq
            is CallSignal.ProviderMessage -> signal.seq
            else -> null
        }
    }

    private fun matchesSession(
        inbound: InboundCallSignal,
        session: ActiveSession,
    ): Boolean {
        // Only the call id and the peer name are compared; the contact type is not.
        if (session.callId != inbound.callSignal.callId) return false
        if (!Contact.isSameName(session.peer.name, inbound.from.name)) return false
        return true
    }

    /**
     * Prunes expired entries before checking capacity, so stale signals free space first.
     */
    private fun bufferPreBind(inbound: InboundCallSignal) {
        val now = time.systemTime
        prunePreBind(now)
        // Example: with 32 held entries, an incoming ICE is dropped; an offer evicts the oldest
        // held ICE, or the oldest entry of any kind if none is ICE.
        if (preBindBuffer.size >= MAX_PRE_BIND_BUFFER) {
            // When full, ICE is dropped first so that offers and answers survive
            if (inbound.callSignal is CallSignal.IceCandidate) {
                logger.write(
                    "(VIDEO CALL) EnvelopeSignalingTransport dropping pre-bind ICE " +
                        "callId=${inbound.callSignal.callId}; pre-bind buffer full",
                )
                return
            }
            val firstIceIndex = preBindBuffer.indexOfFirst { buffered ->
                buffered.inbound.callSignal is CallSignal.IceCandidate
            }
            if (firstIceIndex >= 0) {
                val evicted = preBindBuffer.elementAt(firstIceIndex)
                preBindBuffer.remove(evicted)
                val evictedIce = evicted.inbound.callSignal as CallSignal.IceCandidate
                logger.write(
                    "(VIDEO CALL) EnvelopeSignalingTransport dropping buffered pre-bind ICE " +
                        "callId=${evictedIce.callId}; pre-bind buffer full",
                )
            } else {
                preBindBuffer.removeFirst()
            }
        }
        preBindBuffer.addLast(PreBindInbound(inbound, now))
    }

    /**
     * Prunes first, then removes and returns matching entries in arrival order; entries for other
     * calls stay held until they expire.
     */
    private fun takePreBindFor(session: ActiveSession): List<InboundCallSignal> {
        prunePreBind(time.systemTime)
        if (preBindBuffer.isEmpty()) return emptyList()
        val result = mutableListOf<InboundCallSignal>()
        val iterator = preBindBuffer.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (matchesSession(entry.inbound, session)) {
                result += entry.inbound
                iterator.remove()
            }
        }
        return result
    }

    /**
     * Matches on callId only, unlike takePreBindFor, which also checks the peer name.
     */
    private fun removePreBindFor(callId: String) {
        if (preBindBuffer.isEmpty()) return
        val iterator = preBindBuffer.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.inbound.callSignal.callId == callId) {
                iterator.remove()
            }
        }
    }

    /**
     * Entries are appended in time order, so pruning stops at the first entry that is still fresh;
     * an entry exactly 5000 ms old is kept.
     */
    private fun prunePreBind(now: Long) {
        while (preBindBuffer.isNotEmpty()) {
            val oldest = preBindBuffer.peekFirst() ?: break
            if (now - oldest.createdAt <= PRE_BIND_TTL_MS) break
            preBindBuffer.removeFirst()
        }
    }

    /**
     * The reorder window, reorder buffer and pre-bind buffer are each 32 entries; the outbound
     * backlog limit applies to ICE only.
     */
    private companion object {
        private const val MAX_REORDER_WINDOW = 32
        private const val MAX_PRE_BIND_BUFFER = 32
        private const val MAX_REORDER_BUFFER = 32
        private const val MAX_OUTBOUND_BACKLOG = 128
        private const val PRE_BIND_TTL_MS = 5000L
    }
}
