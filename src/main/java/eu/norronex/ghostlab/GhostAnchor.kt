package eu.norronex.ghostlab

/**
 * Anchor keyed by major, minor and mac; qrRaw defaults to empty, calibrationRssi1m to null.
 */
data class GhostAnchor(
    val major: Int,
    val minor: Int,
    val mac: String,
    val displayName: String,
    val zone: String,
    val role: AnchorRole,
    val qrRaw: String = "",
    val calibrationRssi1m: Double? = null
)
