package com.seldezo.ui.notifications.soundplayer

/**
 * Identifies a sound timer by notification type and channel flag.
 */
internal data class SoundTimerIndex(var type: Int, var channel: Boolean) {

	/**
	 * Equality uses both fields, as hashCode does. Both fields are var, and changing one while it
	 * is a map key loses the entry.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		other as SoundTimerIndex
		if (type != other.type) return false
		return channel == other.channel
	}

	// Separate offsets keep channel and non-channel indexes of the same type apart.
	override fun hashCode(): Int = type + if (channel) 1_000_000 else 2_000_000

}
