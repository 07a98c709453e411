package eu.norronex.ghostlab

/**
 * The clocks and device state taken when a button event was received.
 */
data class GhostReceipt(
    val wallMs: Long,
    val elapsedMs: Long,
    val uptimeMs: Long,
    val screenOn: Boolean,
    val locked: Boolean,
    val idle: Boolean,
    val powerSave: Boolean
)
