/*
 * Runs as the call's foreground service and drives it from CallController's state flow. onCreate
 * collects each state into dispatchStateChange, which starts ringing, notifications, foreground
 * promotion and end tones. The foreground claim is rebuilt from the shared flags cameraEnabled and
 * screenShareActive: it tries microphone plus camera and media projection, then drops the camera,
 * and last falls back to media playback. ongoingNotification must be built before any claim can
 * succeed. While a call is Active, a ReconnectReadinessController for its session is re-evaluated
 * on PttBus events and ends the call if its hold time runs out.
 */
package com.seldezo.call.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.CallController
import com.seldezo.call.CallSession
import com.seldezo.call.CallState
import com.seldezo.call.EndedReason
import com.seldezo.call.audio.CallAudioFeedback
import com.seldezo.call.launchKey
import com.seldezo.call.media.MediaBackend
import com.seldezo.call.notifications.CallNotifications
import com.seldezo.call.reconnect.CoroutineScheduler
import com.seldezo.call.reconnect.PeerReachability
import com.seldezo.call.reconnect.ReconnectReadinessController
import com.seldezo.call.status.CallBusyController
import com.seldezo.call.ui.InCallActivity
import com.seldezo.call.ui.IncomingCallActivity
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.SeldezoStarter
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CallService : Hilt_CallService() {
    companion object {
        const val ACTION_OUTGOING_CALL = "com.seldezo.call.action.OUTGOING_CALL"
        const val ACTION_PREPARE_ACTIVE_FOREGROUND =
            "com.seldezo.call.action.PREPARE_ACTIVE_FOREGROUND"
        /**
         * Read only with ACTION_PREPARE_ACTIVE_FOREGROUND; a blank or missing value is replaced by
         * peerNameFor of the current state.
         */
        const val EXTRA_PEER_NAME = "peer_name"
        private const val CHANNEL_ID = "seldezo.call.ongoing"
        /**
         * Every startForeground call uses this one id, so each re-claim replaces the same ongoing
         * notification instead of adding another.
         */
        private const val NOTIFICATION_ID = 8016130
        /**
         * Time between Ended and the resetIfEnded plus stopSelf step in handleCallEnded.
         */
        private const val ENDED_DELAY_MS = 3_000L
        private const val STARTUP_IDLE_TIMEOUT_MS = 5_000L
        /**
         * Poll interval and maximum hold handed to ReconnectReadinessController;
         * onReconnectTimeout is its timeout callback.
         */
        private const val RECONNECT_POLL_INTERVAL_MS = 250L
        private const val RECONNECT_MAX_HOLD_MS = 90_000L
        private const val FOREGROUND_RETRY_DELAY_MS = 500L

        /**
         * Volatile so a thread calling getInstance sees the latest assignment from onCreate or
         * onDestroy.
         */
        @Volatile
        private var instance: CallService? = null

        fun getInstance(): CallService? = instance
    }

    /**
     * FULL means the requested types were accepted, PARTIAL means they were accepted only after
     * dropping the camera, and NONE means neither attempt was accepted.
     */
    enum class ForegroundTypeClaim {
        FULL,
        PARTIAL,
        NONE,
    }

    @Inject
    lateinit var controller: CallController

    @Inject
    lateinit var callNotifications: CallNotifications

    @Inject
    lateinit var callBusyController: CallBusyController

    @Inject
    internal lateinit var audio: CallAudioFeedback

    @Inject
    lateinit var appInit: SeldezoStarter

    @Inject
    lateinit var languageManager: LanguageManager

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var pttBus: PttBus

    @Inject
    lateinit var onlineStateManager: OnlineStateManager

    @Inject
    lateinit var activeAccount: GetActiveAccountUseCase

    @Inject
    lateinit var foregroundTracker: ForegroundActivityTracker

    @Inject
    lateinit var signOutTerminator: CallSignOutTerminator

    /**
     * True from a successful startForeground until stopForegroundService succeeds.
     */
    private var foreground = false
    /**
     * Set when the last claim was not FULL; it gates the resume-time and delayed re-claims.
     */
    private var partialForeground = false
    private var cameraEnabled = false
    private var screenShareActive = false
    private var ongoingNotification: Notification? = null
    private var endedJob: Job? = null
    private var foregroundRetryJob: Job? = null
    private var startupWatchdogJob: Job? = null
    /**
     * Latched by the first non-Idle state and never cleared, so the startup watchdog can only stop
     * a service that has never seen a call.
     */
    private var callStarted = false
    private var reconnectReadiness: ReconnectReadinessController? = null
    /**
     * Session id the current reconnectReadiness was built for; used to skip rebuilding on repeated
     * Active states.
     */
    private var reconnectSessionId: String? = null
    private var readinessJob: Job? = null
    private var readinessStatusJob: Job? = null

    /**
     * Both conditions must hold; being online without channel connectivity counts as offline for
     * reconnect readiness.
     */
    private fun isOnlineWithConnectivity(): Boolean =
        onlineStateManager.isOnline && onlineStateManager.channelConnectivityPresent

    /**
     * Runs on every resumed activity. It does nothing unless the call is Active, fully enters
     * foreground if not yet there, and otherwise re-attempts only a partial claim, since types
     * refused in the background may be granted while an activity is resumed.
     */
    private fun ensureForegroundForActiveCall() {
        val state = controller.state.value as? CallState.Active ?: return
        if (!foreground) {
            val peerName = launchKey(state.callSession.contact)
            enterForeground(peerName)
            return
        }

        if (!partialForeground) {
            return
        }

        // This updates the flag directly rather than through applyForegroundClaim, so a failed
        // attempt here schedules no delayed retry.
        partialForeground = computeForegroundClaim() != ForegroundTypeClaim.FULL
    }

    private fun scheduleForegroundRetry() {
        // Only one retry is pending at a time; a newer schedule replaces an older one.
        foregroundRetryJob?.cancel()
        foregroundRetryJob =
            lifecycleScope.launch {
                delay(FOREGROUND_RETRY_DELAY_MS)
                // The conditions are checked again after the delay because the call may have ended
                // or a full claim may have succeeded in the meantime.
                if (!partialForeground || !foreground) {
                    return@launch
                }
                if (controller.state.value !is CallState.Active) {
                    return@launch
                }
                // A single attempt; the job does not reschedule itself if the claim is still
                // partial.
                partialForeground = computeForegroundClaim() != ForegroundTypeClaim.FULL
            }
    }

    private fun resetReconnectState() {
        // The bus collectors are cancelled before dispose, so no evaluate call reaches a disposed
        // controller.
        readinessJob?.cancel()
        readinessJob = null
        readinessStatusJob?.cancel()
        readinessStatusJob = null
        reconnectReadiness?.dispose()
        reconnectReadiness = null
        reconnectSessionId = null
    }

    private fun onReconnectTimeout() {
        logger.writeError("(VIDEO CALL) CallService reconnect max-hold exceeded; ending call")
        // The hangup runs in lifecycleScope, so it is dropped if the service is destroyed first.
        lifecycleScope.launch {
            controller.hangup(EndedReason.ERROR)
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appInit.registerFirst(signOutTerminator)
        // The channel must exist before any notification built on CHANNEL_ID is posted.
        createNotificationChannel()
        callBusyController.start()
        // Armed before the collectors start, so the first non-Idle state can cancel it.
        armStartupIdleWatchdog()
        lifecycleScope.launch {
            // Each state is dispatched together with the one before it, starting from Idle; end
            // tones and missed-call notices depend on that previous state.
            var lastState: CallState = CallState.Idle
            controller.state.collect {
                dispatchStateChange(it, lastState)
                lastState = it
            }
        }
        lifecycleScope.launch {
            // Any event on these bus ids tears the service down, whatever the call state.
            pttBus.getFlow(152, 154).collect {
                shutdownService()
            }
        }
        lifecycleScope.launch {
            foregroundTracker.resumed.collect {
                ensureForegroundForActiveCall()
            }
        }
    }

    override fun onDestroy() {
        resetReconnectState()
        // The instance is cleared only if it still points here, so a newer instance that is
        // already published stays visible.
        if (instance === this) {
            instance = null
        }
        appInit.unregister(signOutTerminator)
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // The superclass result is returned unchanged; a null intent or any other action only runs
        // super.
        val result = super.onStartCommand(intent, flags, startId)
        when (intent?.action) {
            // An outgoing call start cancels the idle watchdog at once, without waiting for the
            // first non-Idle state.
            ACTION_OUTGOING_CALL -> cancelStartupWatchdog()
            ACTION_PREPARE_ACTIVE_FOREGROUND -> {
                val peerName = intent.getStringExtra(EXTRA_PEER_NAME).orEmpty()
                onForegroundPrepare(peerName, startId)
            }
        }
        return result
    }

    private fun createNotificationChannel() {
        val manager = ContextCompat.getSystemService(this, NotificationManager::class.java) ?: return
        // An existing channel causes an early return, so its name and description are not
        // refreshed from LanguageManager.
        if (manager.getNotificationChannel(CHANNEL_ID) != null) {
            return
        }
        val channel =
            NotificationChannel(
                CHANNEL_ID,
                languageManager.optString("call_notification_channel_name"),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = languageManager.optString("call_notification_channel_desc")
                setShowBadge(false)
                enableVibration(false)
                setSound(null, null)
            }
        manager.createNotificationChannel(channel)
    }

    private fun dispatchStateChange(
        state: CallState,
        previous: CallState,
    ) {
        // Any non-Idle state, including Ended, marks the call as started and disarms the watchdog.
        if (state !is CallState.Idle) {
            callStarted = true
            cancelStartupWatchdog()
        }
        when (state) {
            is CallState.IncomingRinging -> showIncomingCall(state)
            is CallState.OutgoingPending -> {
                audio.startOutgoingRing()
                callNotifications.postOutgoingControls(state.pendingSession.contact, launchKey(state.pendingSession.contact))
            }
            is CallState.Active -> {
                // A pending post-Ended stop is cancelled so a call that becomes Active within
                // ENDED_DELAY_MS is not stopped.
                cancelEndedJob()
                onActiveState(state)
                // Idempotent for the same session id, so repeated Active emissions keep one
                // readiness controller.
                ensureReconnectReadiness(state.callSession)
            }
            is CallState.Ending -> handleCallEnding(state, previous)
            is CallState.Ended -> handleCallEnded(state, previous)
            else -> callNotifications.cancelIncoming()
        }
    }

    /**
     * With the app in the foreground, ringing starts, controls are posted and the incoming-call
     * screen is launched. Otherwise only the incoming-call notification is posted and no ringing
     * is started here.
     */
    private fun showIncomingCall(state: CallState.IncomingRinging) {
        val peerName = launchKey(state.ringingSession.contact)
        if (foregroundTracker.inForeground) {
            audio.startRinging()
            callNotifications.postForegroundIncomingControls(state.ringingSession.contact, peerName)
            startActivity(
                IncomingCallActivity.createIntent(
                    this,
                    peerName,
                    state.ringingSession.contact.name,
                    state.ringingSession.contact.type,
                ),
            )
            return
        }
        callNotifications.postIncomingCall(state.ringingSession.contact, peerName)
    }

    private fun onActiveState(state: CallState.Active) {
        // The ring and the ringing notifications end once the call is answered.
        audio.stop()
        // The connect tone plays on every Active emission, not only on the first one.
        audio.playCallConnect()
        callNotifications.cancelIncoming()
        callNotifications.cancelControls()
        val peerName = launchKey(state.callSession.contact)
        // Also re-claims foreground types when the service is already in foreground.
        enterForeground(peerName)
    }

    /**
     * Foreground and reconnect state are kept until Ended. Example: Active to Ending plays the
     * disconnect tone here, and Ending to Ended then plays nothing because its previous state is
     * Ending.
     */
    private fun handleCallEnding(
        state: CallState.Ending,
        previous: CallState,
    ) {
        audio.stop()
        playEndedTone(state.endedReason, previous)
        callNotifications.cancelIncoming()
        callNotifications.cancelControls()
    }

    private fun handleCallEnded(
        state: CallState.Ended,
        previous: CallState,
    ) {
        // Reconnect readiness is torn down first, so it cannot hang up a call that has already
        // ended.
        resetReconnectState()
        audio.stop()
        playEndedTone(state.endReason, previous)
        callNotifications.cancelIncoming()
        callNotifications.cancelControls()
        notifyTimeoutMissed(state, previous)
        stopForegroundService()
        endedJob?.cancel()
        // After ENDED_DELAY_MS the controller is reset, and the service stops only if the state
        // really became Idle; a new call begun during the delay keeps it running.
        endedJob =
            lifecycleScope.launch {
                delay(ENDED_DELAY_MS)
                controller.resetIfEnded()
                if (controller.state.value is CallState.Idle) {
                    stopSelf()
                }
            }
    }

    private fun notifyTimeoutMissed(
        state: CallState.Ended,
        previous: CallState,
    ) {
        // A missed-call notice is posted only for a TIMEOUT that comes directly from
        // IncomingRinging; if an Ending state came in between, previous is Ending and nothing is
        // posted.
        if (state.endReason != EndedReason.TIMEOUT) {
            return
        }
        val incoming = previous as? CallState.IncomingRinging ?: return
        val contact = incoming.ringingSession.contact
        val peerName = launchKey(contact)
        callNotifications.postMissedCall(contact, peerName)
    }

    /**
     * EMERGENCY is silent. From Active the disconnect tone plays; from OutgoingPending it plays on
     * USER, otherwise the failed tone; from IncomingRinging the missed tone plays on TIMEOUT,
     * otherwise disconnect; from any other state nothing plays.
     */
    private fun playEndedTone(
        reason: EndedReason,
        previous: CallState,
    ) {
        if (reason == EndedReason.EMERGENCY) {
            return
        }

        when (previous) {
            is CallState.Active -> audio.playCallDisconnect()
            is CallState.OutgoingPending -> {
                if (reason == EndedReason.USER) {
                    audio.playCallDisconnect()
                } else {
                    audio.playCallFailed()
                }
            }
            is CallState.IncomingRinging -> {
                if (reason == EndedReason.TIMEOUT) {
                    audio.playCallMissed()
                } else {
                    audio.playCallDisconnect()
                }
            }
            else -> Unit
        }
    }

    /**
     * Unlike handleCallEnded, this stops at once and does not touch the controller's state.
     */
    private fun shutdownService() {
        resetReconnectState()
        cancelEndedJob()
        callNotifications.cancelControls()
        stopForegroundService()
        stopSelf()
    }

    fun setVideoEnabled(enabled: Boolean) {
        // The flag is stored even when no call is Active, so the next claim uses it.
        if (cameraEnabled == enabled) {
            return
        }
        cameraEnabled = enabled

        val activeState = controller.state.value as? CallState.Active ?: return
        if (!foreground) {
            val peerName = launchKey(activeState.callSession.contact)
            enterForeground(peerName)
            return
        }

        // Re-running the claim with the new flag adds or drops the camera type on the running
        // foreground service.
        val claim = computeForegroundClaim()
        applyForegroundClaim(claim)
    }

    fun promoteForScreenShare(): Boolean {
        if (!foreground) {
            logger.writeError(
                "(VIDEO CALL) CallService promoteForScreenShare called while not foreground",
            )
            return false
        }
        // Set before computing because buildForegroundTypes reads it to add media projection.
        screenShareActive = true
        val claim = computeForegroundClaim()
        // When no claim is accepted, the flag is rolled back and false is returned, so the caller
        // does not start the projection.
        if (claim == ForegroundTypeClaim.NONE) {
            screenShareActive = false
            partialForeground = true
            return false
        }
        applyForegroundClaim(claim)
        return true
    }

    fun releaseScreenShare() {
        // Cleared even outside foreground so a later claim does not request media projection.
        screenShareActive = false
        if (!foreground) {
            return
        }
        val claim = computeForegroundClaim()
        applyForegroundClaim(claim)
    }

    private fun enterForeground(peerName: String): Boolean {
        // Already in foreground: only the types are re-claimed with the current flags.
        if (foreground) {
            val claim = computeForegroundClaim()
            applyForegroundClaim(claim)
            return true
        }

        // Built before claiming, because startForegroundWithType returns false while
        // ongoingNotification is null.
        ongoingNotification = buildCallNotification(peerName)

        val claim = computeForegroundClaim()
        if (claim == ForegroundTypeClaim.NONE) {
            // Without microphone/camera types, keep the call alive as a media playback service.
            val degrade = startForegroundWithType(FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, "mediaPlayback fallback")
            foreground = degrade
            if (degrade) {
                logger.writeError(
                    "(VIDEO CALL) CallService degraded to mediaPlayback FGS; background audio limited until resumed",
                )
            }
        } else {
            foreground = true
        }

        // On success applyForegroundClaim records a NONE or PARTIAL result as partial and may
        // schedule a retry. On failure the notification is dropped so later claims cannot use it.
        if (foreground) {
            applyForegroundClaim(claim)
        } else {
            ongoingNotification = null
        }
        return foreground
    }

    /**
     * A prepare request succeeds only while ringing, Active or Ending; failing to enter foreground
     * in those states stops only this start id. In any other state the service leaves foreground
     * and stops that start id.
     */
    private fun onForegroundPrepare(
        peerName: String,
        startId: Int,
    ) {
        val prepareState = controller.state.value
        val entered = enterForeground(peerName.ifBlank { peerNameFor(prepareState) })
        if (prepareState is CallState.IncomingRinging ||
            prepareState is CallState.Active ||
            prepareState is CallState.Ending
        ) {
            if (!entered) {
                logger.writeError(
                    "(VIDEO CALL) CallService unable to enter foreground for active call; stopping",
                )
                stopSelf(startId)
            }
            return
        }
        logger.write(
            "(VIDEO CALL) CallService foreground prepare ignored for " +
                prepareState::class.simpleName,
        )
        stopForegroundService()
        stopSelf(startId)
    }

    /**
     * Gives the launchKey for the contact of states that carry a session, and an empty string
     * otherwise.
     */
    private fun peerNameFor(state: CallState): String =
        when (state) {
            is CallState.IncomingRinging -> launchKey(state.ringingSession.contact)
            is CallState.Active -> launchKey(state.callSession.contact)
            is CallState.Ending -> launchKey(state.callSession.contact)
            else -> ""
        }

    /**
     * Stops the service five seconds after creation if no call was ever seen and the state is
     * still Idle.
     */
    private fun armStartupIdleWatchdog() {
        startupWatchdogJob =
            lifecycleScope.launch {
                delay(STARTUP_IDLE_TIMEOUT_MS)
                if (callStarted || controller.state.value !is CallState.Idle) {
                    return@launch
                }
                logger.write("(VIDEO CALL) CallService no call materialized after start; stopping idle service")
                stopSelf()
            }
    }

    private fun cancelEndedJob() {
        endedJob?.cancel()
        endedJob = null
    }

    private fun cancelStartupWatchdog() {
        startupWatchdogJob?.cancel()
        startupWatchdogJob = null
    }

    private fun stopForegroundService() {
        // A pending retry is cancelled even when not in foreground, so it cannot re-claim after
        // the call.
        foregroundRetryJob?.cancel()
        foregroundRetryJob = null
        if (!foreground) {
            return
        }
        // The flags are reset only when stopForeground succeeds; on an exception foreground stays
        // true.
        try {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            foreground = false
            partialForeground = false
            cameraEnabled = false
            screenShareActive = false
            ongoingNotification = null
        } catch (error: Exception) {
            logger.writeError(
                "(VIDEO CALL) CallService stopForeground failed: ${error.message}",
            )
        }
    }

    private fun applyForegroundClaim(claim: ForegroundTypeClaim) {
        partialForeground = claim != ForegroundTypeClaim.FULL
        // The delayed retry is scheduled only while the app is in the foreground; in the
        // background the next resume triggers ensureForegroundForActiveCall instead.
        if (partialForeground && foreground && foregroundTracker.inForeground) {
            scheduleForegroundRetry()
        }
    }

    /**
     * Each attempt calls startForeground again. Example: with the camera on and no screen share,
     * microphone|camera is tried, then microphone alone, which gives PARTIAL. With a screen share,
     * the camera is never requested, so microphone|mediaProjection is the only attempt before
     * NONE.
     */
    private fun computeForegroundClaim(): ForegroundTypeClaim {
        val materializeCamera = cameraEnabled && !screenShareActive

        val fullTypes = buildForegroundTypes(materializeCamera)
        if (startForegroundWithType(
                fullTypes,
                buildPermissionList(materializeCamera),
            )
        ) {
            return ForegroundTypeClaim.FULL
        }

        // Retry without the camera type when the full claim was rejected.
        if (materializeCamera) {
            val fallback = buildForegroundTypes(false)
            if (startForegroundWithType(
                    fallback,
                    buildPermissionList(false),
                )
            ) {
                return ForegroundTypeClaim.PARTIAL
            }
        }

        return ForegroundTypeClaim.NONE
    }

    /**
     * The microphone is always included; the camera and media projection bits are OR-ed in as
     * requested.
     */
    private fun buildForegroundTypes(includeCamera: Boolean): Int {
        val base = FOREGROUND_SERVICE_TYPE_MICROPHONE
        val withCamera =
            if (includeCamera) {
                base or FOREGROUND_SERVICE_TYPE_CAMERA
            } else {
                base
            }
        return if (screenShareActive) {
            withCamera or FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
        } else {
            withCamera
        }
    }

    /**
     * Only used in the failure log. Example: camera with a screen share gives
     * "camera|microphone|mediaProjection".
     */
    private fun buildPermissionList(includeCamera: Boolean): String {
        val parts = mutableListOf<String>()
        if (includeCamera) {
            parts.add("camera")
        }
        parts.add("microphone")
        if (screenShareActive) {
            parts.add("mediaProjection")
        }
        return parts.joinToString(separator = "|")
    }

    private fun startForegroundWithType(
        foregroundTypes: Int,
        permissions: String,
    ): Boolean {
        // With no notification built, nothing is started and the claim counts as failed.
        val notification = ongoingNotification ?: return false
        return try {
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                notification,
                foregroundTypes,
            )
            true
        } catch (error: Exception) {
            logger.writeError(
                "(VIDEO CALL) CallService setForegroundType($permissions) failed: ${error.message}",
            )
            false
        }
    }

    private fun ensureReconnectReadiness(session: CallSession) {
        // The controller is rebuilt only for a new session id, and any previous one is torn down
        // first.
        if (reconnectSessionId == session.id && reconnectReadiness != null) {
            return
        }
        resetReconnectState()

        val sessionId = session.id
        val peer = session.contact
        // The backend callback looks up the current Active state each time, so a setConnected is
        // skipped once the call is no longer Active.
        val readiness =
            ReconnectReadinessController(
                CoroutineScheduler(lifecycleScope),
                RECONNECT_POLL_INTERVAL_MS,
                RECONNECT_MAX_HOLD_MS,
                this::isOnlineWithConnectivity,
                { isContactReachable(peer) },
                { connected ->
                    getActiveBackend()?.setConnected(sessionId, connected)
                },
                { onReconnectTimeout() },
            )
        reconnectReadiness = readiness
        reconnectSessionId = sessionId
        // An evaluation right after start applies the current connectivity without waiting for a
        // bus event.
        readiness.start()
        readiness.evaluate()

        readinessJob =
            lifecycleScope.launch {
                // Any event on these bus ids triggers a fresh readiness evaluation.
                pttBus.getFlow(1, 158, 35, 128, 199).collect {
                    readiness.evaluate()
                }
            }

        readinessStatusJob =
            lifecycleScope.launch {
                // A second collector on further bus ids, tracked in its own job so
                // resetReconnectState cancels both.
                pttBus.getFlow(24, 7).collect {
                    readiness.evaluate()
                }
            }
    }

    private fun isContactReachable(peer: Contact): Boolean = PeerReachability.isReachable(activeAccount(), peer)

    /**
     * Null unless the call is Active.
     */
    private fun getActiveBackend(): MediaBackend? {
        val state = controller.state.value as? CallState.Active
        return state?.callSession?.backend
    }

    private fun buildCallNotification(peerName: String): Notification {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with each build.
        val contentIntent =
            PendingIntent.getActivity(
                this,
                0,
                InCallActivity.createIntent(this, peerName),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            )
        // With a non-blank peer name, the "%name%" placeholder in the localized title is replaced
        // by that name; otherwise the generic title is used.
        val contentTitle =
            if (peerName.isNotBlank()) {
                languageManager
                    .optString("call_notification_title_with_peer")
                    .replace("%name%", peerName)
            } else {
                languageManager.optString("call_notification_title")
            }
        return NotificationCompat
            .Builder(this, CHANNEL_ID)
            .setContentTitle(contentTitle)
            .setContentText(languageManager.optString("call_notification_text"))
            .setSmallIcon(android.R.drawable.sym_call_outgoing)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }
}
