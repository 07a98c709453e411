package com.seldezo.ui.notifications.soundplayer

import com.seldezo.core.PowerManager
import com.seldezo.util.Runner

/**
 * Plays one sound at once and then every delay, for as long as some notification still wants it.
 * Each notification id keeps its own count of repeats; the timer finishes when every id has used
 * its repeats up or was removed.
 */
internal abstract class SoundTimer(private val uiRunner: Runner,
                                   private val powerManager: PowerManager,
                                   private var delayMillis: Long) {

	private val sources = HashMap<String, SoundSource>()
	private var timerId = 0L
	private var finished = false

	abstract fun getInitialRepeatCount(): Int

	/** Plays the sound once, on the UI thread. */
	abstract fun onTick()

	/** Called once, when no id wants the sound any more. */
	abstract fun onFinished()

	/**
	 * A new item for an id that already plays restarts its count. The first id plays at once and
	 * starts the timer.
	 */
	fun addId(id: String) {
		if (finished) return
		sources[id] = SoundSource(getInitialRepeatCount())
		if (timerId == 0L) {
			tick()
			if (!finished) startTimer()
		}
	}

	fun hasId(id: String): Boolean = sources.containsKey(id)

	fun removeId(id: String) {
		sources.remove(id)
		if (sources.isEmpty()) {
			finish()
		}
	}

	/** Applies a changed setting: repeats already played count against the new limit. */
	fun update(repeatCount: Int, delayMillis: Long) {
		for (source in sources.values) {
			source.setRepeatLimit(repeatCount)
		}
		sources.values.removeAll { it.isExhausted }
		if (sources.isEmpty()) {
			finish()
		} else if (this.delayMillis != delayMillis) {
			this.delayMillis = delayMillis
			stopTimer()
			startTimer()
		}
	}

	private fun startTimer() {
		timerId = powerManager.startRepeatingTimer(delayMillis, { uiRunner.post { tick() } }, "notification sound")
	}

	private fun stopTimer() {
		if (timerId != 0L) {
			powerManager.stopTimer(timerId)
			timerId = 0L
		}
	}

	private fun tick() {
		if (finished || sources.isEmpty()) return
		onTick()
		for (source in sources.values) {
			source.recordPlay()
		}
		sources.values.removeAll { it.isExhausted }
		if (sources.isEmpty()) {
			finish()
		}
	}

	private fun finish() {
		if (finished) return
		finished = true
		stopTimer()
		onFinished()
	}
}
