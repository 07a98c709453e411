/*
 * Plays a local voice-message audio file inside a chat card with a play/pause/resume button, a
 * stop button, a time readout and a progress bar. A single `State` value drives everything
 * visible: each change is followed by `render()`, which sets button labels, colours and enabled
 * flags and the status line. `toggle()` creates a `MediaPlayer` only when needed and prepares it
 * asynchronously. While playing, a self-reposting runnable updates the position. Every player
 * callback first checks that its instance is still the current `player`, so a released or replaced
 * player cannot change state. Detaching the view calls `release()`, which leaves the view
 * permanently CLOSED.
 */
package eu.norronex.ghostlab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import java.util.Locale

/** In-chat M4A playback. */
internal class CommVoicePlayerView(
    context: Context,
    private val file: File,
    durationMs: Long,
    bytes: Long,
) : LinearLayout(context) {
    private enum class State { READY, PREPARING, PLAYING, PAUSED, COMPLETE, STOPPED, ERROR, CLOSED }

    private var player: MediaPlayer? = null
    private var state = State.READY
    /**
     * Starts from the caller's duration clamped to 0..120500 ms and is replaced by the player's
     * own duration once prepared; a negative input gives 0, so the readout shows "--:--" until
     * then.
     */
    private var total = durationMs.coerceIn(0, 120_500L).toInt()
    private var controlsEnabled = true
    /**
     * Re-posts itself every 250 ms only while a player exists and the state is PLAYING, so
     * pausing, stopping or disposing ends the loop without extra bookkeeping.
     */
    private val tick = object : Runnable {
        override fun run() {
            val active = player ?: return
            if (state != State.PLAYING) return
            // Reading `currentPosition` can throw on a player in a bad state; that is routed to
            // `failed`, which ignores it if the instance is no longer current.
            try { updatePosition(active.currentPosition); postDelayed(this, 250) } catch (_: RuntimeException) { failed(active) }
        }
    }

    private val label = text("", 14f).apply { setPadding(0, dp(15), 0, dp(9)); setTextColor(0xff8dddf1.toInt()) }
    private val time = text("", 22f).apply { gravity = Gravity.CENTER; typeface = Typeface.MONOSPACE; setPadding(0, dp(8), 0, dp(8)) }
    private val progress = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        max = 1000; progressTintList = ColorStateList.valueOf(0xffd7157c.toInt()); progressBackgroundTintList = ColorStateList.valueOf(0xff0b2538.toInt())
    }
    private val play = control("")
    private val stop = control(t("■ LEÁLLÍTÁS", "■ STOP", "■ DETENER"))

    init {
        orientation = VERTICAL
        setPadding(dp(16), dp(18), dp(16), dp(18))
        background = shape(0xff173c55.toInt())
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp(12); bottomMargin = dp(12)
        }

        val head = LinearLayout(context).apply { orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }
        head.addView(ImageView(context).apply {
            setImageResource(android.R.drawable.ic_btn_speak_now)
            setColorFilter(0xff8dddf1.toInt())
            contentDescription = t("Hangüzenet", "Voice message", "Mensaje de voz")
        }, LayoutParams(dp(44), dp(44)).apply { marginEnd = dp(12) })
        head.addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(text(t("Hangüzenet", "Voice message", "Mensaje de voz"), 21f).apply { setTypeface(null, Typeface.BOLD) })
            // Rounds the size up to whole kilobytes: 1 byte shows 1 KB, 2048 bytes shows 2 KB, and
            // 0 or negative shows 0 KB.
            addView(text("M4A · ${(bytes.coerceAtLeast(0) + 1023L) / 1024L} KB", 13f).apply { setTextColor(0xffafd5e6.toInt()) })
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(head)
        addView(label); addView(time); addView(progress, LayoutParams(LayoutParams.MATCH_PARENT, dp(12)))
        addView(LinearLayout(context).apply {
            orientation = HORIZONTAL
            addView(play, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = dp(6); topMargin = dp(14) })
            addView(stop, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(6); topMargin = dp(14) })
        })
        play.setOnClickListener { toggle() }
        stop.setOnClickListener { stop() }
        updatePosition(0); render()
    }

    private fun t(hu: String, en: String, es: String) = GhostText.t(context, hu, en, es)
    private fun dp(v: Int) = (resources.displayMetrics.density * v).toInt()
    private fun shape(color: Int) = GradientDrawable().apply { setColor(color); cornerRadius = dp(14).toFloat() }
    private fun text(value: String, size: Float) = TextView(context).apply { text = value; textSize = size; setTextColor(0xffffffff.toInt()) }
    private fun control(value: String) = Button(context).apply {
        text = value; textSize = 14f; setTypeface(null, Typeface.BOLD); isAllCaps = false
        setTextColor(0xffffffff.toInt()); backgroundTintList = null; minHeight = dp(56); setPadding(dp(8), dp(10), dp(8), dp(10))
    }

    private fun updatePosition(position: Int) {
        // Keeps the shown position inside 0..total, so completion can pass `total` and a player
        // overshoot never exceeds 100%.
        val clamped = position.coerceIn(0, total.coerceAtLeast(0))
        time.text = "${clock(clamped.toLong())} / ${if (total > 0) clock(total.toLong()) else "--:--"}"
        // Progress is per mille of `total`; for example, 30000 ms of 60000 ms gives 500. The
        // `total > 0` check avoids dividing by zero.
        progress.progress = if (total > 0) (clamped.toLong() * 1000L / total).toInt() else 0
    }

    private fun render() {
        play.text = when (state) {
            State.PREPARING -> t("BETÖLTÉS…", "LOADING…", "CARGANDO…")
            State.PLAYING -> t("Ⅱ SZÜNET", "Ⅱ PAUSE", "Ⅱ PAUSA")
            State.PAUSED -> t("▶ FOLYTATÁS", "▶ RESUME", "▶ CONTINUAR")
            else -> t("▶ LEJÁTSZÁS", "▶ PLAY", "▶ REPRODUCIR")
        }
        play.background = shape(if (state == State.PLAYING) 0xffd7157c.toInt() else 0xff087d96.toInt())
        stop.background = shape(0xff254d65.toInt())
        // Play is blocked during preparation so a second tap cannot start another `MediaPlayer`
        // before the first reports back.
        play.isEnabled = controlsEnabled && state != State.CLOSED && state != State.PREPARING
        // Stop is only offered when there is a player or a finished position to reset; in READY,
        // STOPPED, ERROR and CLOSED it has nothing to act on.
        stop.isEnabled = controlsEnabled && state in listOf(State.PREPARING, State.PLAYING, State.PAUSED, State.COMPLETE)
        label.text = when (state) {
            State.PREPARING -> t("Hang előkészítése…", "Preparing audio…", "Preparando audio…")
            State.PLAYING -> t("● LEJÁTSZÁS FOLYAMATBAN", "● PLAYING", "● REPRODUCIENDO")
            State.PAUSED -> t("SZÜNETELTETVE", "PAUSED", "EN PAUSA")
            State.COMPLETE -> t("LEJÁTSZÁS VÉGE", "PLAYBACK COMPLETE", "REPRODUCCIÓN FINALIZADA")
            State.STOPPED -> t("LEÁLLÍTVA", "STOPPED", "DETENIDO")
            State.ERROR -> t("A hang nem játszható le. Próbáld újra.", "Cannot play audio. Try again.", "No se puede reproducir el audio. Inténtalo de nuevo.")
            else -> t("Lejátszásra kész", "Ready to play", "Listo para reproducir")
        }
        label.setTextColor(when (state) {
            State.ERROR -> 0xffff92b9.toInt()
            State.PLAYING -> 0xffff9ec8.toInt()
            else -> 0xff8dddf1.toInt()
        })
    }

    private fun toggle() {
        if (!controlsEnabled || state == State.CLOSED || state == State.PREPARING) return
        val current = player
        try {
            // Pausing removes the tick first, so the frozen position shown here is not
            // overwritten.
            if (state == State.PLAYING && current != null) {
                current.pause(); state = State.PAUSED; removeCallbacks(tick); updatePosition(current.currentPosition); render(); return
            }
            // PAUSED and COMPLETE reuse the existing player instead of preparing the file again.
            if (current != null && (state == State.PAUSED || state == State.COMPLETE)) {
                current.start(); state = State.PLAYING; render(); post(tick); return
            }
            // Any other case (READY, STOPPED, ERROR, or no player) discards whatever player
            // remains and builds a fresh one.
            dispose()
            val candidate = MediaPlayer()
            // `player` is set before the listeners are attached, so their identity checks
            // recognise this instance as current.
            player = candidate; state = State.PREPARING; render()
            candidate.setOnPreparedListener { prepared ->
                if (player !== prepared || state != State.PREPARING) return@setOnPreparedListener
                try {
                    // Coercing to at least 1 keeps `total` positive even when the player reports
                    // an unknown duration, so the readout shows a time instead of "--:--".
                    total = prepared.duration.coerceAtLeast(1); prepared.start(); state = State.PLAYING; render(); post(tick)
                } catch (_: RuntimeException) { failed(prepared) }
            }
            candidate.setOnCompletionListener { completed ->
                if (player === completed && state != State.CLOSED) { removeCallbacks(tick); state = State.COMPLETE; updatePosition(total); render() }
            }
            // Returning true tells `MediaPlayer` that the error was handled.
            candidate.setOnErrorListener { failedPlayer, _, _ -> failed(failedPlayer); true }
            // Either call may throw; the catch below then turns the current player, or the absence
            // of one, into the ERROR state.
            candidate.setDataSource(file.absolutePath); candidate.prepareAsync()
        } catch (_: Exception) { player?.let(::failed) ?: run { state = State.ERROR; render() } }
    }

    private fun failed(instance: MediaPlayer) {
        // A stale instance or a closed view is ignored, so a late error cannot overwrite a newer
        // player's state.
        if (player !== instance || state == State.CLOSED) return
        dispose(); state = State.ERROR; render()
    }
    /**
     * The field is cleared before `release()` so any callback still queued from the old instance
     * fails the identity checks.
     */
    private fun dispose() { removeCallbacks(tick); val old = player; player = null; old?.release() }
    fun stop() {
        if (state == State.CLOSED) return
        dispose(); state = State.STOPPED; updatePosition(0); render()
    }
    fun setControlsEnabled(enabled: Boolean) { controlsEnabled = enabled; render() }
    /**
     * CLOSED is terminal: no method moves the state out of it, and `toggle` and `stop` both refuse
     * to act on it.
     */
    fun release() { if (state == State.CLOSED) return; dispose(); state = State.CLOSED; render() }
    override fun onDetachedFromWindow() { release(); super.onDetachedFromWindow() }

    companion object {
        /**
         * Formats milliseconds as minutes:seconds without an hour field; 125000 gives "02:05", and
         * 3700000 gives "61:40". `Locale.ROOT` keeps the digits independent of the device
         * language.
         */
        fun clock(ms: Long): String {
            val s = ms.coerceAtLeast(0) / 1000L
            return String.format(Locale.ROOT, "%02d:%02d", s / 60L, s % 60L)
        }
    }
}
