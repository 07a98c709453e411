package com.seldezo.ui.notifications.soundplayer

import kotlin.math.max

/**
 * Helper class responsible for keeping track of number of repeats.
 */
internal class SoundSource(repeatLimit: Int) {

	private var playCount = 0
	private var remainingRepeats = repeatLimit

	val isExhausted: Boolean get() = remainingRepeats < 1

	fun recordPlay() {
		playCount++
		if (remainingRepeats > 0) {
			remainingRepeats--
		}
	}

	// Plays that already happened count against the new limit.
	fun setRepeatLimit(repeatLimit: Int) {
		// A limit of 5 after 3 plays leaves 2; a limit at or below the plays so far leaves 0.
		remainingRepeats = max(0, repeatLimit - playCount)
	}

}
