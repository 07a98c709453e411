package com.seldezo.contacts

/**
 * Possible channel types.
 */
enum class ChannelType {

	/**
	 * Open.
	 */
	OPEN {
		// The codes and tags returned here must match the branches in fromInt and fromString for
		// values to round-trip.
		override fun asInt(): Int = 0
		override fun asString(): String = tagOpen
	},

	/**
	 * Broadcast.
	 */
	BROADCAST {
		override fun asInt(): Int = 1
		override fun asString(): String = tagBroadcast
	},

	/**
	 * Protected.
	 */
	PROTECTED {
		override fun asInt(): Int = 2
		override fun asString(): String = tagProtected
	},

	/**
	 * Protected plus.
	 */
	PROTECTED_PLUS {
		override fun asInt(): Int = 3
		override fun asString(): String = tagProtectedPlus
	};


	/**
	 * Returns a channel type as an integer value.
	 */
	abstract fun asInt(): Int

	/**
	 * Returns a channel type as a string tag value.
	 */
	abstract fun asString(): String


	/**
	 * Unknown integer codes and null or unknown tags fall back to OPEN, so parsing never fails.
	 */
	companion object {

		private const val tagOpen = "open"
		private const val tagBroadcast = "broadcast"
		private const val tagProtected = "protected"
		private const val tagProtectedPlus = "protected+"

		/**
		 * Creates a [ChannelType] value from an integer code.
		 */
		@JvmStatic
		fun fromInt(value: Int): ChannelType {
			return when (value) {
				1 -> BROADCAST
				2 -> PROTECTED
				3 -> PROTECTED_PLUS
				else -> OPEN
			}
		}

		/**
		 * Creates a [ChannelType] value from a string code.
		 */
		@JvmStatic
		fun fromString(value: String?): ChannelType {
			return when (value) {
				tagOpen -> OPEN
				tagBroadcast -> BROADCAST
				tagProtected -> PROTECTED
				tagProtectedPlus -> PROTECTED_PLUS
				else -> OPEN
			}
		}
	}
}
