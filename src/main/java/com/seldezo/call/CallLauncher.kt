/*
 * Starts an outgoing call after a chain of guards: the video-call gate, contact compatibility with
 * the active account's username, the current call state, the microphone permission and a rate
 * limit. Each guard logs and returns early when it refuses. Only when every guard passes does it
 * open the outgoing-call screen and then place the call on a background scope. The rate limiter
 * keeps its timestamp history behind a lock, so all starts share one budget.
 */
package com.seldezo.call

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.call.compatibility.CallCompatibility
import com.seldezo.call.compatibility.VideoCallGate
import com.seldezo.call.ui.OutgoingCallActivity
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.di.BackgroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.util.Time
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.collections.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Resolves the active account, runs compatibility / capability / state guards, arms the UI,
 * and starts the call.
 */
@Singleton
internal class CallLauncher @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callManager: CallManager,
    private val videoCallGate: VideoCallGate,
    private val permissions: Permissions,
    private val languageManager: LanguageManager,
    private val accountUseCase: GetActiveAccountUseCase,
    private val time: Time,
    @BackgroundScope private val scope: CoroutineScope,
    private val logger: Logger,
) {

    private val rateLimiter = RateLimiter({ time.systemTime })

    fun startCall(contact: Contact, source: CallSource) {
        startCallWithActivity(contact = contact, source = source, launchingActivity = null)
    }

    fun startCallWithActivity(contact: Contact, source: CallSource, launchingActivity: Activity?) {
        // Taken before the guards, so placeCall gets the time the user asked rather than the time
        // the coroutine runs.
        val requestedAtMillis = time.systemTime
        if (!videoCallGate.isEnabled()) {
            logger.writeError("(VIDEO CALL) CallLauncher refused start (video-call gate off) contact=${contact.name}")
            return
        }
        val currentAccount = accountUseCase()
        if (!CallCompatibility.canStartCallImmediately(contact, currentAccount?.username)) {
            logger.writeError("(VIDEO CALL) CallLauncher refused start (not callable) contact=${contact.toCallLogId()}")
            return
        }
        val current = callManager.state.value
        // A new call is allowed only from Idle, from Ended, or from an Ending state whose
        // blocksNewCall is false; any other state refuses.
        val alive = current is CallState.Idle ||
            current is CallState.Ended ||
            (current is CallState.Ending && !current.blocksNewCall)
        if (!alive) {
            val blockingState = current::class.simpleName
            logger.writeError("(VIDEO CALL) CallLauncher refused start (already in call: $blockingState) contact=${contact.toCallLogId()}")
            return
        }

        // Permissions are checked only when an activity is given; startCall passes null and skips
        // this step. A missing permission triggers a request and ends this attempt, so the caller
        // must start again after it is granted.
        launchingActivity?.let { activity ->
            if (requestPermissionsIfMissing(activity)) return
        }

        // This check runs after every other guard, so refused or permission-pending starts use no
        // slot.
        if (!rateLimiter.tryAcquire()) {
            logger.writeError("(VIDEO CALL) CallLauncher refused start (rate-limited) contact=${contact.toCallLogId()}")
            notifyRateLimited()
            return
        }

        val intent = OutgoingCallActivity.createIntent(
            context = context,
            peerName = contact.toCallLogId(),
            peerContactName = contact.name,
            peerContactType = contact.type,
        )
        // The screen opens before placeCall runs, so a rejection below is only logged and this
        // method does not close the screen.
        context.startActivity(intent)

        scope.launch {
            val result = callManager.placeCall(contact, source, initiatedTsMs = requestedAtMillis)
            if (result is PlaceResult.Rejected) {
                logger.writeError("(VIDEO CALL) CallLauncher placeCall rejected (${result.reason}) contact=${contact.toCallLogId()}")
            }
        }
    }

    private fun requestPermissionsIfMissing(activity: Activity): Boolean {
        val missing = permissions.findMissingPermissions(requiredPermissions)
        if (missing.isEmpty()) {
            return false
        }

        permissions.requestPermissions(activity, missing)
        return true
    }

    private fun notifyRateLimited() {
        val message = languageManager.optString("call_rate_limited")
        // The Toast is shown through the main looper; posting it there lets this method run from
        // any thread.
        mainHandler.post { showToast(message) }
    }

    private fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A sliding-window limiter: timestamps holds one entry per granted acquire, oldest first as
     * long as the clock does not go back.
     */
    internal class RateLimiter(
        private val clock: () -> Long,
        private val perMinute: Int = DEFAULT_PER_MINUTE,
        private val perHour: Int = DEFAULT_PER_HOUR,
    ) {
        private val timestamps = ArrayDeque<Long>()
        private val lock = Any()

        fun tryAcquire(): Boolean {
            synchronized(lock) {
                val now = clock()
                val hourAgo = now - HOUR_MILLIS
                // Entries older than one hour are dropped; an entry exactly an hour old stays
                // because the test is strict.
                while (timestamps.isNotEmpty() && timestamps.first() < hourAgo) {
                    timestamps.removeFirst()
                }
                val minuteAgo = now - MINUTE_MILLIS
                if (timestamps.size >= perHour) return false
                // Refused attempts are never recorded. Example with the defaults: ten grants
                // within the last 60 s make the eleventh return false until the oldest of them is
                // more than a minute old. When 100 entries remain in the hour, the call refuses
                // before this count is taken.
                val lastMinute = timestamps.count { it >= minuteAgo }
                if (lastMinute >= perMinute) return false
                timestamps.addLast(now)
                return true
            }
        }

        companion object {
            const val DEFAULT_PER_MINUTE = 10
            const val DEFAULT_PER_HOUR = 100
            private const val MINUTE_MILLIS = 60_000L
            private const val HOUR_MILLIS = 3_600_000L
        }
    }

    private companion object {
        val requiredPermissions = setOf(Manifest.permission.RECORD_AUDIO)
    }
}
