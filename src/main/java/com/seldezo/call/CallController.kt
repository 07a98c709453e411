package com.seldezo.call

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.analytics.ActiveCallRecord
import com.seldezo.call.analytics.CallKilledReconciler
import com.seldezo.call.analytics.CallLifecycleEvent
import com.seldezo.call.analytics.CallRecordSink
import com.seldezo.call.analytics.CallTelemetrySink
import com.seldezo.call.control.CallControlTransport
import com.seldezo.call.control.InboundCallSignal
import com.seldezo.call.control.SendResult
import com.seldezo.call.envelope.CallSignal
import com.seldezo.call.media.MediaBackend
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.util.Time
import dagger.Lazy
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs the 1:1 call: places and answers calls over the control transport, joins and leaves the
 * media backend, and reports each call's lifecycle to telemetry. Every transition runs under one
 * lock, so user actions, inbound signals and teardown results never interleave. A call placed or
 * received while the previous one tears down waits in the Ending state and starts once the
 * teardown completes.
 */
@Singleton
class CallController @Inject constructor(
    private val transport: CallControlTransport,
    private val backend: MediaBackend,
    @BackgroundScope private val scope: CoroutineScope,
    internal val logger: Logger,
    private val activeAccount: Lazy<GetActiveAccountUseCase>,
    private val telemetrySink: CallTelemetrySink,
    private val recordSink: CallRecordSink,
    private val time: Time,
) {
    sealed class Event {
        data class TeardownComplete(val callId: String, val reason: EndedReason, val peer: Contact) : Event()
    }

    private class PendingCall(val callId: String, val peer: Contact, val source: CallSource?, val initiatedTsMs: Long)

    private val mutableState = MutableStateFlow<CallState>(CallState.Idle)
    val state: StateFlow<CallState> = mutableState.asStateFlow()

    internal val eventChannel = Channel<Event>(Channel.UNLIMITED)

    private val lock = Mutex()
    private var endedSequence = 0L
    private var ringTimeoutJob: Job? = null
    private var outgoing: PendingCall? = null
    private var ringReceivedTsMs = 0L
    private var activeSinceMs = 0L
    private var queuedOutgoing: PendingCall? = null
    private var queuedIncoming: PendingCall? = null

    init {
        // A record left by a process that died mid-call is reported before any new call writes one.
        CallKilledReconciler(recordSink, telemetrySink, scope, logger).start()
        scope.launch {
            for (inbound in transport.inboundSignals) {
                lock.withLock { onInbound(inbound) }
            }
        }
        scope.launch {
            for (event in eventChannel) {
                lock.withLock { onEvent(event) }
            }
        }
    }

    suspend fun placeCall(contact: Contact, source: CallSource, initiatedTsMs: Long): PlaceResult {
        val call = PendingCall(UUID.randomUUID().toString(), contact, source, initiatedTsMs)
        lock.withLock {
            if (activeAccount.get()() == null) {
                return PlaceResult.Rejected(RejectionReason.NO_ACCOUNT)
            }
            when (val current = mutableState.value) {
                is CallState.Idle, is CallState.Ended -> startOutgoing(call)
                is CallState.Ending -> {
                    if (current.blocksNewCall) return PlaceResult.Rejected(RejectionReason.BUSY)
                    queuedOutgoing = call
                    mutableState.value = current.copy(queuedOutgoing = contact)
                }
                else -> return PlaceResult.Rejected(RejectionReason.BUSY)
            }
        }
        return PlaceResult.Started(call.callId)
    }

    /** Answers the ringing call; returns once it is active or has failed. */
    suspend fun accept() {
        val session = lock.withLock { (mutableState.value as? CallState.IncomingRinging)?.ringingSession } ?: return
        val result = sendSignal(CallSignal.Accept(session.id), session.contact)
        lock.withLock {
            if ((mutableState.value as? CallState.IncomingRinging)?.ringingSession?.id != session.id) return
            if (result is SendResult.Failure) {
                logger.writeError("(VIDEO CALL) CallController accept send failed: ${result.reason}")
                finishRinging(EndedReason.ERROR, notifyPeer = false)
                return
            }
            telemetrySink.send(CallLifecycleEvent.RingResolved(session.id, ringReceivedTsMs, time.systemTime, CallLifecycleEvent.IncomingResult.ACCEPTED))
            activate(session)
        }
    }

    suspend fun decline() {
        lock.withLock {
            if (mutableState.value is CallState.IncomingRinging) finishRinging(EndedReason.DECLINE)
        }
    }

    /**
     * Cancels the outgoing call, or the one queued behind a teardown. With [expected] given, only a
     * call to that contact is cancelled.
     */
    suspend fun cancel(expected: Contact? = null) {
        lock.withLock {
            when (val current = mutableState.value) {
                is CallState.OutgoingPending ->
                    if (expected == null || expected.isSame(current.pendingSession.contact)) finishRinging(EndedReason.USER)
                is CallState.Ending -> {
                    val queued = queuedOutgoing ?: return
                    if (expected == null || expected.isSame(queued.peer)) {
                        queuedOutgoing = null
                        mutableState.value = current.copy(queuedOutgoing = null)
                    }
                }
                else -> Unit
            }
        }
    }

    /** Ends the call in any stage; the peer is told why. */
    suspend fun hangup(reason: EndedReason) {
        lock.withLock {
            when (val current = mutableState.value) {
                is CallState.Active -> beginTeardown(current.callSession, reason, CallSignal.End(current.callSession.id, reason.toSignalEndReason()))
                is CallState.OutgoingPending, is CallState.IncomingRinging -> finishRinging(reason)
                else -> Unit
            }
        }
    }

    fun signOut() {
        scope.launch { hangup(EndedReason.USER) }
    }

    fun emergencyPreempt() {
        scope.launch { hangup(EndedReason.EMERGENCY) }
    }

    suspend fun resetIfEnded() {
        lock.withLock {
            if (mutableState.value is CallState.Ended) mutableState.value = CallState.Idle
        }
    }

    internal suspend fun sendSignal(signal: CallSignal, to: Contact): SendResult = transport.send(signal, to)

    private fun startOutgoing(call: PendingCall) {
        val session = CallSession(call.callId, call.peer, CallSession.Direction.OUTGOING, backend, time.systemTime)
        outgoing = call
        mutableState.value = CallState.OutgoingPending(session)
        armRingTimeout(session.id)
        scope.launch {
            val result = sendSignal(CallSignal.Invite(session.id), session.contact)
            if (result is SendResult.Failure) {
                logger.writeError("(VIDEO CALL) CallController invite send failed: ${result.reason}")
                lock.withLock {
                    if ((mutableState.value as? CallState.OutgoingPending)?.pendingSession?.id == session.id) {
                        finishRinging(EndedReason.ERROR, notifyPeer = false)
                    }
                }
            }
        }
    }

    private fun startRinging(call: PendingCall) {
        val session = CallSession(call.callId, call.peer, CallSession.Direction.INCOMING, backend, time.systemTime)
        ringReceivedTsMs = session.startedAt
        mutableState.value = CallState.IncomingRinging(session, CallSignal.Invite(call.callId))
        armRingTimeout(session.id)
    }

    private fun armRingTimeout(callId: String) {
        ringTimeoutJob?.cancel()
        ringTimeoutJob = scope.launch {
            delay(RING_TIMEOUT_MS)
            lock.withLock {
                if (ringingSession()?.id == callId) finishRinging(EndedReason.TIMEOUT)
            }
        }
    }

    private fun ringingSession(): CallSession? = when (val current = mutableState.value) {
        is CallState.OutgoingPending -> current.pendingSession
        is CallState.IncomingRinging -> current.ringingSession
        else -> null
    }

    /**
     * Ends a call that was not answered. The caller sends Cancel for a user cancel or a timeout,
     * the callee Decline for the reasons a decline can carry; anything else goes as End.
     */
    private fun finishRinging(reason: EndedReason, notifyPeer: Boolean = true) {
        val current = mutableState.value
        val session = ringingSession() ?: return
        val signal: CallSignal? = if (current is CallState.OutgoingPending) {
            val call = outgoing
            telemetrySink.send(
                CallLifecycleEvent.Initiated(session.id, call?.initiatedTsMs ?: session.startedAt, call?.source ?: CallSource.CONTACTS, session.contact, reason.toOutgoingResult()),
            )
            if (reason == EndedReason.USER || reason == EndedReason.TIMEOUT) CallSignal.Cancel(session.id) else null
        } else {
            telemetrySink.send(CallLifecycleEvent.RingResolved(session.id, ringReceivedTsMs, time.systemTime, reason.toIncomingResult()))
            reason.toDeclineReason()?.let { CallSignal.Decline(session.id, it) }
        }
        if (notifyPeer) {
            scope.launch { sendSignal(signal ?: CallSignal.End(session.id, reason.toSignalEndReason()), session.contact) }
        }
        ended(reason, session.contact)
    }

    private fun activate(session: CallSession) {
        ringTimeoutJob?.cancel()
        activeSinceMs = time.systemTime
        mutableState.value = CallState.Active(session)
        val role = if (session.direction == CallSession.Direction.OUTGOING) ActiveCallRecord.Role.OUTGOING else ActiveCallRecord.Role.INCOMING
        recordSink.write(ActiveCallRecord(RECORD_SCHEMA_VERSION, session.id, role, session.contact.callDisplayName(), session.startedAt, activeSinceMs))
        scope.launch {
            try {
                session.backend.join(session.id, session.contact, session.direction)
            } catch (e: Exception) {
                logger.writeError("(VIDEO CALL) CallController media join failed", e)
                lock.withLock {
                    val current = mutableState.value
                    if (current is CallState.Active && current.callSession.id == session.id) {
                        beginTeardown(session, EndedReason.ERROR, CallSignal.End(session.id, EndedReason.ERROR.toSignalEndReason()))
                    }
                }
            }
        }
    }

    private fun beginTeardown(session: CallSession, reason: EndedReason, signal: CallSignal?) {
        mutableState.value = CallState.Ending(session, reason)
        telemetrySink.send(CallLifecycleEvent.Ended(session.id, reason.toLifecycleEndReason(), time.systemTime - activeSinceMs))
        recordSink.clear()
        scope.launch { BeginAsyncTeardown(signal, this@CallController, session, reason).execute() }
    }

    private fun ended(reason: EndedReason, peer: Contact) {
        ringTimeoutJob?.cancel()
        outgoing = null
        val message = "(VIDEO CALL) CallController call ended: $reason"
        if (reason.isFailure()) logger.writeError(message) else logger.write(message)
        mutableState.value = CallState.Ended(reason, peer, ++endedSequence)
    }

    private fun onEvent(event: Event) {
        when (event) {
            is Event.TeardownComplete -> {
                val current = mutableState.value
                if (current !is CallState.Ending || current.callSession.id != event.callId) return
                val nextOutgoing = queuedOutgoing
                val nextIncoming = queuedIncoming
                queuedOutgoing = null
                queuedIncoming = null
                when {
                    nextOutgoing != null -> startOutgoing(nextOutgoing)
                    nextIncoming != null -> startRinging(nextIncoming)
                    else -> ended(event.reason, event.peer)
                }
            }
        }
    }

    private fun onInbound(inbound: InboundCallSignal) {
        val signal = inbound.callSignal
        val current = mutableState.value
        if (signal is CallSignal.Invite) {
            onInvite(signal, inbound.from, current)
            return
        }
        val session = when (current) {
            is CallState.OutgoingPending -> current.pendingSession
            is CallState.IncomingRinging -> current.ringingSession
            is CallState.Active -> current.callSession
            else -> null
        }
        if (session == null || session.id != signal.callId || !Contact.isSameName(session.contact.name, inbound.from.name)) {
            // A caller that gave up while its call waited behind a teardown takes the call back.
            if ((signal is CallSignal.Cancel || signal is CallSignal.End) && queuedIncoming?.callId == signal.callId && current is CallState.Ending) {
                queuedIncoming = null
                mutableState.value = current.copy(queuedIncoming = null)
            }
            return
        }
        when (signal) {
            is CallSignal.Accept -> if (current is CallState.OutgoingPending) {
                val call = outgoing
                telemetrySink.send(
                    CallLifecycleEvent.Initiated(session.id, call?.initiatedTsMs ?: session.startedAt, call?.source ?: CallSource.CONTACTS, session.contact, CallLifecycleEvent.OutgoingResult.SUCCESS),
                )
                outgoing = null
                activate(session)
            }
            is CallSignal.Decline -> if (current is CallState.OutgoingPending) finishRinging(signal.reason.toEndedReason(), notifyPeer = false)
            is CallSignal.Cancel -> if (current is CallState.IncomingRinging) finishRinging(EndedReason.USER, notifyPeer = false)
            is CallSignal.End -> if (current is CallState.Active) {
                beginTeardown(session, signal.reason.toEndedReason(), null)
            } else {
                finishRinging(signal.reason.toEndedReason(), notifyPeer = false)
            }
            else -> Unit
        }
    }

    /**
     * An Invite rings when no call is in progress and queues behind a teardown that has nothing
     * queued; otherwise it is declined as busy. A repeated Invite for the current call is ignored.
     */
    private fun onInvite(invite: CallSignal.Invite, from: Contact, current: CallState) {
        val call = PendingCall(invite.callId, from, null, time.systemTime)
        when {
            current is CallState.Idle || current is CallState.Ended -> startRinging(call)
            ringingSession()?.id == invite.callId || queuedIncoming?.callId == invite.callId -> Unit
            current is CallState.Active && current.callSession.id == invite.callId -> Unit
            current is CallState.Ending && !current.blocksNewCall -> {
                queuedIncoming = call
                mutableState.value = current.copy(queuedIncoming = from)
            }
            else -> scope.launch { sendSignal(CallSignal.Decline(invite.callId, CallSignal.DeclineReason.BUSY), from) }
        }
    }

    private companion object {
        const val RING_TIMEOUT_MS = 45_000L
        const val RECORD_SCHEMA_VERSION = 1
    }
}

/**
 * An Ending state with a call already queued behind it takes no further call.
 */
internal val CallState.Ending.blocksNewCall: Boolean
    get() = hasQueuedContact()

private fun EndedReason.toDeclineReason(): CallSignal.DeclineReason? =
    when (this) {
        EndedReason.USER, EndedReason.DECLINE -> CallSignal.DeclineReason.USER
        EndedReason.BUSY -> CallSignal.DeclineReason.BUSY
        EndedReason.TIMEOUT -> CallSignal.DeclineReason.TIMEOUT
        EndedReason.UNAVAILABLE -> CallSignal.DeclineReason.UNAVAILABLE
        EndedReason.INCOMPATIBLE -> CallSignal.DeclineReason.INCOMPATIBLE
        EndedReason.ERROR -> CallSignal.DeclineReason.ERROR
        EndedReason.PEER_UNAVAILABLE, EndedReason.EMERGENCY -> null
    }
