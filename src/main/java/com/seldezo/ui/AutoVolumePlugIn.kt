/*
 * Raises the music stream volume to a configured level when incoming voice playback starts, and
 * keeps the auto-volume default in line with whether the current account is a mesh account.
 * onIncomingVoicePlaybackStart checks enablement, rate-limits using lastAdjustTime and the
 * configured interval, maps the 0–100 percentage onto the device's stream range, and only ever
 * raises the volume. start and stop manage a coroutine scope held in the companion. While that
 * scope is active it collects pttBus events, and each event rewrites the default of the
 * auto-volume setting.
 */
package com.seldezo.ui

import android.content.Context
import android.media.AudioManager
import android.os.Build
import com.seldezo.accounts.Accounts
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.core.Logger
import com.seldezo.events.Event
import com.seldezo.messages.VoiceMessage
import com.seldezo.plugins.PlugIn
import com.seldezo.plugins.PlugInMessages
import com.seldezo.pttbus.PttBus
import com.seldezo.util.Time
import com.seldezo.util.coroutines.ScopeHelper
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

@Singleton
class AutoVolumePlugIn @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val firebaseConfig: Lazy<FirebaseConfig>,
    private val accounts: Lazy<Accounts>,
    private val logger: Logger,
    private val time: Time,
    private val config: Config,
    private val pttBus: PttBus,
) : PlugIn, PlugInMessages {

    companion object {

        const val MAX_VOLUME = 100
        const val MIN_VOLUME = 0
        const val DEFAULT_VOLUME = 80
        /**
         * This is the default for mesh accounts. Because playback handling returns when the value
         * is zero or below, this default means no automatic adjustment.
         */
        const val MESH_VOLUME = -1

        private const val STREAM_MUSIC = AudioManager.STREAM_MUSIC
        private const val FLAG_SHOW_UI = AudioManager.FLAG_SHOW_UI

        private const val logPrefix = "(AutoVolumePlugIn)"

        /**
         * The scope lives in the companion and is shared by all instances. start cancels any
         * previous scope first, so only one collector runs.
         */
        private var scope: CoroutineScope? = null
    }

    /**
     * The audio manager is looked up once. If the lookup fails the value stays null, and volume
     * handling then does nothing.
     */
    private val audioManagerLazy: kotlin.Lazy<AudioManager?> = lazy { findAudioManager() }

    /**
     * This holds the tickCount, in milliseconds, of the last successful volume change. It starts
     * at 0.
     */
    private var lastAdjustTime: Long = 0

    private val audioManager: AudioManager?
        get() = audioManagerLazy.value

    /**
     * On API 28 and above the stream's own minimum is used. Earlier versions, or a missing audio
     * manager, fall back to 0.
     */
    private val minVolume: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) audioManager?.getStreamMinVolume(STREAM_MUSIC) ?: MIN_VOLUME else MIN_VOLUME

    /**
     * A negative configured interval is clamped to 0, which disables rate limiting.
     */
    private val intervalSeconds: Int
        get() = maxOf(0, config.autoVolumeInterval.value)

    val isAutoVolumeEnabled: Boolean
        get() = firebaseConfig.get().enableAutoVolume || accounts.get().current.mesh

    override fun onIncomingVoicePlaybackStart(message: VoiceMessage) {
        val config = this.config.autoVolume
        if (!isAutoVolumeEnabled || config.value <= 0) {
            return
        }
        val time = this.time.tickCount
        // Integer division truncates to whole seconds. For example, 2999 ms gives 2, so with an
        // interval of 3 the adjustment is skipped.
        val timeDiff = (time - lastAdjustTime) / 1000L
        if (timeDiff < intervalSeconds) {
            return
        }
        val am = audioManager ?: return
        val maxVolume = am.getStreamMaxVolume(STREAM_MUSIC)
        val minVolume = this.minVolume
        val volume = config.value.coerceIn(MIN_VOLUME, MAX_VOLUME)
        val currentVolume = am.getStreamVolume(STREAM_MUSIC)
        val minToMaxDeltaVolume = (maxVolume - minVolume)
        // For example, with min 1, max 25 and volume 50: 24 × 50 / 100.0 = 12.0, which rounds to
        // 12, and adding 1 gives a target of 13.
        val targetVolume =
            (minToMaxDeltaVolume * volume / 100.0).roundToInt() + minVolume
        // A volume that is already equal or louder is left alone. lastAdjustTime is not updated
        // here, so the next playback checks again.
        if ((targetVolume <= currentVolume)) {
            return
        }
        try {
            am.setStreamVolume(STREAM_MUSIC, targetVolume, FLAG_SHOW_UI)
            // The timestamp is recorded only on success. After a failure the error is logged and
            // the next playback retries without waiting out the interval.
            lastAdjustTime = time
        } catch (ex: Throwable) {
            logger.writeError("$logPrefix Failed to adjust the volume", ex)
        }
    }

    override fun start(onComplete: () -> Unit) {
        scope?.cancel()
        val scope = ScopeHelper.supervisorMain()
        pttBus.collect(scope, 142) { applyMeshDefault(it) }
        Companion.scope = scope
        onComplete()
    }

    override fun stop() {
        scope?.cancel()
        scope = null
    }

    private fun findAudioManager(): AudioManager? {
        return try {
            appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        } catch (t: Throwable) {
            null
        }
    }

    private fun applyMeshDefault(event: Event) {
        // If there is no default entry for the auto-volume setting, nothing changes. Otherwise the
        // default becomes -1 for a mesh account and 80 for any other account.
        config.defaultValues.getValue(config.autoVolume.name)?.mutate(if (accounts.get().current.mesh) MESH_VOLUME else DEFAULT_VOLUME)
    }
}
