package com.seldezo.ui.notifications.soundplayer

import com.seldezo.core.PowerManager
import com.seldezo.notifications.NotificationItem
import com.seldezo.util.Runner

/**
 * One repeating timer is kept per type and channel pair; subclasses supply the delay, the repeat
 * count and the playback.
 */
internal abstract class SoundPlayer(private val uiRunner: Runner,
                                    private val powerManager: PowerManager) {

	private val timers = HashMap<SoundTimerIndex, SoundTimer>()

	// Should be called whenever the sound delay or repeat property is updated.
	fun updateTimers() {
		for ((key, value) in timers) {
			value.update(getRepeatCount(key.type, key.channel), getDelayMillis(key.type, key.channel))
		}
	}

	fun play(id: String, item: NotificationItem, isChannel: Boolean) {
		val repeatCount = getRepeatCount(type = item.type, isChannel)
		if (repeatCount < 1) {
			// The sound has been disabled.
			return
		} else if (repeatCount == 1) {
			// Only one repeat. A timer isn't required.
			playSound(item, isChannel)
		} else {
			val timerIndex = SoundTimerIndex(item.type, isChannel)
			// An existing timer for this index is reused, so its ticks keep playing the item and
			// repeat count captured when it was created.
			val timer = timers[timerIndex] ?: run {
				object : SoundTimer(uiRunner, powerManager, getDelayMillis(item.type, isChannel = isChannel)) {
					override fun getInitialRepeatCount(): Int = repeatCount

					override fun onTick() {
						playSound(item, isChannel)
					}

					// The timer is done; drop it so that a new one can be created for this index.
					override fun onFinished() {
						timers.remove(timerIndex)
					}
				}
			}.also {
				timers[timerIndex] = it
			}
			timer.addId(id)
		}
	}

	fun stop(id: String) {
		// The list is created only on a match. Ids are removed after the loop, so any map change
		// that follows from removeId happens outside the iteration.
		var matching: MutableList<SoundTimer>? = null
		for (timer in timers.values) {
			if (timer.hasId(id)) {
				if (matching == null) {
					matching = ArrayList()
				}
				matching.add(timer)
			}
		}
		matching?.forEach { timer -> timer.removeId(id) }
	}

	abstract fun getDelayMillis(type: Int, isChannel: Boolean): Long
	abstract fun getRepeatCount(type: Int, isChannel: Boolean): Int
	abstract fun playSound(item: NotificationItem, isChannel: Boolean)

}
