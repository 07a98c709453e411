package com.seldezo.call.envelope

import android.content.Context
import android.content.Intent
import com.seldezo.call.compatibility.VideoCallGate
import com.seldezo.call.control.EnvelopeCallTransport
import com.seldezo.call.control.InboundCallSignal
import com.seldezo.call.service.CallService
import com.seldezo.call.signaling.SignalingTransport
import com.seldezo.client.core.messages.envelope.EnvelopePayload
import com.seldezo.client.core.messages.envelope.EnvelopeType
import com.seldezo.client.core.messages.envelope.EnvelopeTypeHandler
import com.seldezo.core.Logger
import com.seldezo.di.BackgroundScope
import com.seldezo.messages.MessageEnvironment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bridges incoming call envelope payloads into the call layer.
 *
 * Each decoded call signal becomes an [InboundCallSignal] and is dispatched:
 *   - SDP / ICE / provider signals are forwarded to [SignalingTransport]
 *   - Control signals (Invite, Accept, Decline, Cancel, End) are offered
 *     to [EnvelopeCallTransport]
 *
 * Capability gate:
 *   Incoming Invites are dropped while [VideoCallGate.isEnabled] is off;
 *   other signals are still processed.
 *
 * Offline Invite delay:
 *   When an Invite arrives with `isOffline = true`, it is held for [OFFLINE_DELAY_MS]
 *   before dispatch.  [resolvePendingInvite] runs on expiry and drops the Invite if a
 *   terminal signal (Cancel or End) arrived for the same call in the meantime.
 *
 *   Each pending entry carries its own [Job] handle so the coroutine is tracked
 *   alongside its data.  A second offline Invite for the same call is dropped
 *   immediately instead of arming a second delayed-processing coroutine.
 *
 * @see CallSignalCodec
 * @see EnvelopeCallTransport
 * @see SignalingTransport
 */
@Singleton
class CallEnvelopeHandler @Inject constructor(
    @ApplicationContext private val context: Context,
    @BackgroundScope private val scope: CoroutineScope,
    private val transport: EnvelopeCallTransport,
    private val signalingTransport: SignalingTransport,
    private val gate: VideoCallGate,
    private val logger: Logger
) : EnvelopeTypeHandler {

    companion object {
        /**
         * Milliseconds to wait before dispatching an offline Invite.
         * During this window a terminal signal ([isTerminalSignal]) for the same call
         * causes the pending Invite to be dropped by [resolvePendingInvite].
         */
        private const val OFFLINE_DELAY_MS = 250L
    }

    override val type: EnvelopeType = CallEnvelopeType.asEnvelopeType()

    /**
     * Read on every access, so a change to the gate takes effect without recreating the handler.
     */
    override val isEnabled: Boolean get() = gate.isEnabled()

    /**
     * Guards pendingInvites and activeJobs together, so a check against one map and an update to
     * the other never interleave.
     */
    private val lock = Any()

    /**
     * Pending Invites waiting out the [OFFLINE_DELAY_MS] window before dispatch.
     * Keyed by [callKey]; each entry carries its signal and coroutine [Job] handle
     * so the coroutine can be cancelled without a separate map.
     * Read/written exclusively while holding [lock].
     */
    private val pendingInvites = mutableMapOf<String, PendingOfflineInvite>()

    /**
     * [Job] handles for cleanup coroutines launched by [handleTerminalSignal].
     * Each job removes its own key from this map after [OFFLINE_DELAY_MS] to
     * prevent unbounded accumulation of stale terminal-signal keys.
     * Read/written exclusively while holding [lock].
     */
    private val activeJobs = mutableMapOf<String, Job>()

    /** Creates the handler with its own IO scope. */
    constructor(
        context: Context,
        transport: EnvelopeCallTransport,
        signalingTransport: SignalingTransport,
        gate: VideoCallGate,
        logger: Logger
    ) : this(context, CoroutineScope(SupervisorJob() + Dispatchers.IO), transport, signalingTransport, gate, logger)

    override fun handle(payload: EnvelopePayload, environment: MessageEnvironment): Boolean {
        val callSignal = try {
            CallSignalCodec.decode(payload.data)
        } catch (e: CallSignalCodec.CodecException) {
            logger.writeError("(VIDEO CALL) CallEnvelopeHandler decode failed uid=${payload.uid} from=${payload.from.name}: ${e.message}")
            return true // accept to drain a malformed payload
        }
        // Invites are dropped while the gate is off; other signals are still
        // processed so an in-progress call can be ended.
        if (callSignal is CallSignal.Invite && !gate.isEnabled()) {
            return true // accept to drain
        }
        val inbound = InboundCallSignal(
            callSignal = callSignal,
            from = payload.from,
            envelopeUid = payload.uid,
            timestamp = payload.timestamp
        )
        // This runs before dispatch, so a Cancel or End drops any pending offline Invite before
        // the transport sees the terminal signal. It returns at once for all other signal types.
        handleTerminalSignal(inbound)
        // Only offline Invites are delayed. Online Invites and every other offline signal are
        // dispatched at once.
        if (payload.isOffline && callSignal is CallSignal.Invite) {
            delayOfflineInvite(inbound)
        } else {
            dispatchSignal(inbound)
        }
        return true // always accept
    }

    // Private helpers

    /** Stable key uniquely identifying a call within the channel/DM space. */
    private fun callKey(inbound: InboundCallSignal): String {
        // The prefix keeps a channel and a user with the same name apart. For example, user "ops"
        // with callId "c1" gives "user:ops:c1", and channel "ops" gives "channel:ops:c1".
        val type = if (inbound.from.isChannel) "channel" else "user"
        return "$type:${inbound.from.name}:${inbound.callSignal.callId}"
    }

    /**
     * Routes an incoming call signal to the signaling transport or the control
     * transport.  Called from [handle] and from [resolvePendingInvite].
     */
    private fun dispatchSignal(inbound: InboundCallSignal) {
        // An incoming Invite starts the call service.
        if (inbound.callSignal is CallSignal.Invite) {
            // The service is started before the Invite is offered to the transport.
            startCallService()
        }
        when (inbound.callSignal) {
            is CallSignal.SdpOffer,
            is CallSignal.SdpAnswer,
            is CallSignal.IceCandidate,
            is CallSignal.ProviderMessage -> signalingTransport.handleInbound(inbound)

            is CallSignal.Invite,
            is CallSignal.Accept,
            is CallSignal.Decline,
            is CallSignal.Cancel,
            is CallSignal.End -> {
                transport.offerInbound(inbound)
            }
        }
    }

    /** Wraps [Context.startService] with a defensive try/catch. */
    private fun startCallService() {
        try {
            context.startService(Intent(context, CallService::class.java))
        } catch (e: Exception) {
            logger.writeError("(VIDEO CALL) CallEnvelopeHandler startService failed: ${e.message}")
        } catch (e: LinkageError) {
            logger.writeError("(VIDEO CALL) CallEnvelopeHandler startService linkage error: ${e.message}")
        }
    }

    /**
     * Immediately drops a pending offline Invite when a terminal signal arrives
     * for the same call.  Also cancels the previous cleanup coroutine for the call
     * and schedules cleanup of [activeJobs] so stale keys do not accumulate.
     * Only called from [handle].
     */
    private fun handleTerminalSignal(inbound: InboundCallSignal) {
        if (!isTerminalSignal(inbound.callSignal)) return
        val key = callKey(inbound)
        // The job is created before taking the lock so it can be stored in the same critical
        // section that removes the pending Invite. It is started only after it is registered.
        val cleanupJob = launchCleanupJob(key)
        // Both map updates happen atomically.
        val (pending, oldJob) = synchronized(lock) {
            val p = pendingInvites.remove(key)
            // A repeated Cancel or End restarts the window: the key stays in activeJobs until
            // OFFLINE_DELAY_MS after the latest terminal signal.
            val old = activeJobs.put(key, cleanupJob)
            Pair(p, old)
        }
        // Starting and cancelling happen outside the lock. The cleanup body needs the lock itself,
        // and cancel only marks the old jobs.
        cleanupJob.start()
        oldJob?.cancel()
        // This stops the delayed dispatch; the Invite was already removed from pendingInvites
        // above.
        pending?.job?.cancel()
        if (pending != null) {
            logger.write("(VIDEO CALL) CallEnvelopeHandler dropping delayed offline invite matched by ${inbound.callSignal::class.simpleName} callId=${inbound.callSignal.callId} from=${inbound.from.name}")
        }
    }

    /** Returns `true` for call-terminating signals that cancel a pending Invite. */
    private fun isTerminalSignal(signal: CallSignal): Boolean =
        signal is CallSignal.Cancel || signal is CallSignal.End

    /**
     * Schedules a deferred removal of [key] from [activeJobs] after [OFFLINE_DELAY_MS].
     *
     * The launched [Job] is captured so the body removes the entry only while it
     * still belongs to this job.  The coroutine is created with [CoroutineStart.LAZY];
     * the caller registers it in [activeJobs] and then calls [Job.start].
     */
    private fun launchCleanupJob(key: String): Job {
        // The holder is filled in after launch returns, so the body can compare against its own
        // Job. LAZY start means the body cannot run before this assignment.
        var launched: Job? = null
        val job: Job = scope.launch(start = CoroutineStart.LAZY) {
            delay(OFFLINE_DELAY_MS)
            synchronized(lock) {
                // Identity check: a later terminal signal for the same key replaces this job in
                // activeJobs. A stale job that still wakes up after cancel must not remove the
                // newer entry.
                if (activeJobs[key] === launched) {
                    activeJobs.remove(key)
                }
            }
        }
        launched = job
        return job
    }

    /**
     * Queues an offline Invite and starts a coroutine that will dispatch it after
     * [OFFLINE_DELAY_MS] unless a terminal signal cancels it first.
     *
     * The [Job] handle is created before the [pendingInvites] entry is written so
     * [PendingOfflineInvite] can carry it.  A duplicate Invite for the same call key
     * is dropped.  Logger writes happen after releasing [lock].
     * Only called from [handle].
     */
    private fun delayOfflineInvite(inbound: InboundCallSignal) {
        val key = callKey(inbound)
        val (dropped, job) = synchronized(lock) {
            when {
                // A terminal signal already fired while this Invite was in flight.
                key in activeJobs -> DelayOfflineInviteResult.TERMINATED to null
                // A second Invite for the same call already has a pending coroutine; drop
                // it without launching a redundant one.
                key in pendingInvites -> DelayOfflineInviteResult.DUPLICATE to null
                else -> {
                    // LAZY start: the coroutine body does not run until Job.start() is
                    // called after the entry is inserted, so the body never looks for
                    // the entry before it exists.
                    val job: Job = scope.launch(start = CoroutineStart.LAZY) {
                        delay(OFFLINE_DELAY_MS)
                        resolvePendingInvite(key)
                    }
                    // Storing the Job with the Invite lets handleTerminalSignal cancel the delayed
                    // dispatch it removes.
                    pendingInvites[key] = PendingOfflineInvite(inbound, job)
                    null to job
                }
            }
        }
        // Started after the lock is released. resolvePendingInvite takes the same lock, and the
        // entry already exists by now.
        job?.start()
        when (dropped) {
            DelayOfflineInviteResult.TERMINATED -> logger.write("(VIDEO CALL) CallEnvelopeHandler dropping offline invite matched by terminal signal callId=${inbound.callSignal.callId} from=${inbound.from.name}")
            DelayOfflineInviteResult.DUPLICATE  -> logger.write("(VIDEO CALL) CallEnvelopeHandler dropping duplicate delayed offline invite callId=${inbound.callSignal.callId} from=${inbound.from.name}")
            null -> Unit
        }
    }

    /**
     * Called on scope after [OFFLINE_DELAY_MS]: dispatches a pending Invite unless
     * a terminal signal for the same call already arrived via [handleTerminalSignal].
     */
    private fun resolvePendingInvite(key: String) {
        var droppedInbound: InboundCallSignal? = null
        var droppedWhileDisabled: InboundCallSignal? = null
        synchronized(lock) {
            // Returning here also releases the lock; there is nothing to log.
            val pending = pendingInvites[key] ?: return // already removed by handleTerminalSignal
            // Terminal signal already dropped this call; skip dispatch.
            if (key in activeJobs) {
                pendingInvites.remove(key)
                droppedInbound = pending.inbound
            } else if (!gate.isEnabled()) {
                // Gate flipped off while this Invite was in flight; drop it just as
                // inbound Invites are rejected when disabled.
                pendingInvites.remove(key)
                droppedWhileDisabled = pending.inbound
            } else {
                pendingInvites.remove(key)
                // The entry is removed before dispatch, so a Cancel or End arriving now finds no
                // pending Invite to drop.
                dispatchSignal(pending.inbound)
            }
        }
        droppedInbound?.let {
            logger.write("(VIDEO CALL) CallEnvelopeHandler dropping delayed offline invite matched by terminal signal callId=${it.callSignal.callId} from=${it.from.name}")
        }
        droppedWhileDisabled?.let {
            logger.write("(VIDEO CALL) CallEnvelopeHandler dropping delayed offline invite while gate is off callId=${it.callSignal.callId} from=${it.from.name}")
        }
    }

    /** Reason an offline Invite was dropped by [delayOfflineInvite]; logged after releasing [lock]. */
    enum class DelayOfflineInviteResult {
        /** Duplicate Invite for the same call key; no second coroutine is launched. */
        DUPLICATE,
        /** Invite was dropped because a terminal signal already fired for this call. */
        TERMINATED
    }

    /**
     * State held for a single Invite awaiting its post-delay dispatch.
     *
     * Carries its own [Job] so both fields can be read under a single
     * [synchronized] block without a second map.
     */
    data class PendingOfflineInvite(
        val inbound: InboundCallSignal,
        val job: Job
    )
}
