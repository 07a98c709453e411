package eu.norronex.ghostlab

/**
 * Pairs hardware and on-screen PTT presses: one source holds the talk at a time and only its own
 * release ends it. After a forced release (timeout) that source must first report up before it can
 * press again, so a key still held down does not restart the transmission.
 */
class CommHardwarePttGate {
    companion object {
        /** The firmware PTT broadcasts, in down/up pairs. */
        val actions: List<String> = (1..2).flatMap { listOf("com.ptt$it.action.PTT.down", "com.ptt$it.action.PTT.up") }

        /** Source ("ptt1", "ptt2") and direction (1 down, -1 up); null for any other action. */
        fun decode(action: String?): Pair<String, Int>? {
            val index = actions.indexOf(action ?: return null)
            if (index < 0) return null
            return "ptt${index / 2 + 1}" to if (index % 2 == 0) 1 else -1
        }
    }

    private var holder: String? = null
    private var expired: String? = null

    val held: Boolean
        get() = holder != null

    fun down(source: String): Boolean {
        if (holder != null || source == expired) return false
        holder = source
        return true
    }

    fun up(source: String): Boolean {
        if (source == expired) expired = null
        if (holder != source) return false
        holder = null
        return true
    }

    fun timeout() {
        expired = holder
        holder = null
    }

    fun clear() {
        holder = null
        expired = null
    }
}
