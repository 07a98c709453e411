/*
 * Works out the overlay's subtitle text and icon for a contact from the current overlay mode.
 * Setting `contact` or `mode` runs `onModeChanged`. In TALKING or RECEIVING it polls the message
 * manager every 100 ms for connecting state and position, invoking `callback` after each poll, and
 * drops the recents timer. In RESTING it cancels polling and keeps a recents timer fed with the
 * contact's recent entry. `statusText` and `statusIcon` are recomputed on every read, and `stop()`
 * ends both the polling job and the timer.
 */
package com.seldezo.ui.overlay

import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.Recent
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageManager
import com.seldezo.recents.Recents
import com.seldezo.recents.RecentsTimer
import com.seldezo.recents.RecentsTimerEvents
import com.seldezo.ui.RecentsTimerImpl
import com.seldezo.ui.notificationIconFor
import com.seldezo.util.TimeHelper
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OverlaySubtitleUseCase(
    private val recentsTimerFactory: Provider<RecentsTimerImpl>,
    private val recents: Recents,
    private val languageManager: LanguageManager,
    private val contactInfo: ContactInfoUseCase,
    private val messageManager: MessageManager?,
    private val ioDispatcher: CoroutineDispatcher
) : RecentsTimerEvents {

    // ── Public inputs ────────────────────────────────────────────────────────

    var contact: Contact? = null
        set(value) {
            field = value
            // While resting this re-points the recents timer to the new contact; while talking or
            // receiving it restarts the polling job.
            onModeChanged()
        }

    /**
     * The setter has no equality check, so assigning the same mode again still restarts polling or
     * re-feeds the timer.
     */
    var mode: OverlayMode = OverlayMode.RESTING
        set(value) { field = value; onModeChanged() }

    /** Invoked by the UseCase whenever the display state has changed. */
    var callback: (() -> Unit)? = null

    // ── Derived state (computed, not stored) ─────────────────────────────────

    val statusText: String?
        get() {
            val p = position
            return when {
                // Priority is connecting, then position, then contact status. For example, TALKING
                // while connecting shows the connecting string even if a record position exists.
                connecting -> languageManager.optString("status_channel_connecting")
                p != null -> TimeHelper.formatDuration(p, true)
                contact != null -> contactInfo
                    .getStatusTextForRecents(contact!!, findRecent()).text
                else -> null
            }
        }

    val statusIcon: Int?
        get() = notificationIconFor(
            contact?.let { contactInfo.getStatusTextForRecents(it, findRecent()).type }
        )

    // ── Lifecycle ────────────────────────────────────────────────────────────

    fun stop() {
        cancelMonitor()
        stopRecentsTimer()
    }

    // ── RecentsTimerEvents ───────────────────────────────────────────────────

    override fun recentsTimerFired() {
        callback?.invoke()
        // This only re-feeds an existing timer, falling back to the contact itself when `recents`
        // has no entry for it.
        recentsTimer?.run {
            contact?.let { c ->
                setRecent(findRecent() ?: c)
            }
        }
    }

    // ── Private state ────────────────────────────────────────────────────────

    private var recentsTimer: RecentsTimer? = null
    private var audioMonitorJob: Job? = null
    /**
     * This can only become true in TALKING mode, because of the `mode` check in `updatePosition`.
     */
    private var connecting = false
    private var position: Int? = null

    // ── Private helpers ──────────────────────────────────────────────────────

    private fun findRecent(): Recent? = recents.find(contact)

    private fun updateRecentsTimer() {
        val c = contact
        if (c != null) {
            // One timer is created lazily and reused. After `stopRecentsTimer` clears it, the next
            // resting update gets a fresh one from the provider.
            val timer = recentsTimer ?: recentsTimerFactory.get().also { recentsTimer = it }
            timer.setEvents(this)
            timer.setRecent(findRecent() ?: c)
        } else {
            // With no contact the timer is stopped but kept, so a later contact reuses the same
            // instance.
            recentsTimer?.stop()
        }
    }

    private fun startPositionMonitor() {
        // Cancelling first stops repeated mode changes from stacking several polling loops.
        cancelMonitor()
        audioMonitorJob = ScopeHelper.scope(ioDispatcher).launch {
            while (isActive) {
                // The delay comes before the first poll, so the first callback arrives about 100
                // ms after start. `onModeChanged` has already refreshed the position
                // synchronously.
                delay(POSITION_POLL_MS)
                updatePosition()
                notifyOf()
            }
        }
    }

    private fun cancelMonitor() {
        audioMonitorJob?.cancel()
        audioMonitorJob = null
    }

    private fun stopRecentsTimer() {
        recentsTimer?.stop()
        recentsTimer = null
    }

    private fun updatePosition() {
        connecting = messageManager?.isConnecting() == true &&
                mode == OverlayMode.TALKING
        position = when (mode) {
            OverlayMode.RECEIVING -> messageManager?.getActiveIncomingMessage()?.getPlayPosition()
            OverlayMode.TALKING -> messageManager?.getActiveOutgoingMessage()?.getRecordPosition()
            OverlayMode.RESTING -> null
        }
    }

    private fun onModeChanged() {
        // Refreshing here keeps `statusText` correct for reads made straight after a mode or
        // contact change, before any poll has run.
        updatePosition()
        if (mode == OverlayMode.TALKING || mode == OverlayMode.RECEIVING) {
            startPositionMonitor()
            stopRecentsTimer()
        } else {
            cancelMonitor()
            updateRecentsTimer()
        }
    }

    private fun notifyOf() { callback?.invoke() }

    companion object {
        private const val POSITION_POLL_MS = 100L
    }
}
