package com.seldezo.ui.talk.accessories

/**
 * Represents a single audio output device cell in the talk screen UI.
 *
 * @property currentRoute The audio output route.
 * @property health The health state of the audio output device.
 * @property isCurrent Whether this cell also acts as the PTT device. Defaults to false.
 */
class AudioOutputCell(
    val currentRoute: AudioRoute,
    val health: AccessoryHealth,
    val isCurrent: Boolean = false,
) {
    /** Destructuring support: the route. */
    operator fun component1(): AudioRoute = currentRoute

    /** Destructuring support: the health. */
    operator fun component2(): AccessoryHealth = health

    /** Destructuring support: the dual-role PTT flag. */
    operator fun component3(): Boolean = isCurrent

    /**
     * Creates a copy with the given fields replaced.
     *
     * @param currentRoute Replacement for [currentRoute]. Defaults to the current route.
     * @param health Replacement for [health]. Defaults to the current health.
     * @param isCurrent Replacement for [isCurrent]. Defaults to the current value.
     * @return A new [AudioOutputCell] with the updated values.
     */
    fun copy(
        currentRoute: AudioRoute = this.currentRoute,
        health: AccessoryHealth = this.health,
        isCurrent: Boolean = this.isCurrent,
    ): AudioOutputCell = AudioOutputCell(currentRoute, health, isCurrent)

    /**
     * Equality based on all three fields: [currentRoute], [health], and [isCurrent].
     *
     * @param other The object to compare with.
     * @return `true` if all fields are equal; `false` otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioOutputCell) return false
        // As a plain class it gets value equality only from this override, and this relies on
        // AudioRoute and AccessoryHealth defining their own equals.
        return currentRoute == other.currentRoute &&
            health == other.health &&
            isCurrent == other.isCurrent
    }

    /**
     * Hash code based on all three fields: [currentRoute], [health], and [isCurrent].
     *
     * @return The hash code.
     */
    override fun hashCode(): Int {
        // Equal cells always hash equally because the same three fields feed the hash. Example:
        // hash is (31 × route hash + health hash) × 31 + flag hash, where a JVM Boolean hashes to
        // 1231 for true and 1237 for false.
        var result = currentRoute.hashCode()
        result = 31 * result + health.hashCode()
        result = 31 * result + isCurrent.hashCode()
        return result
    }

    /**
     * Returns a debug string with the three fields this cell holds.
     *
     * @return A string representation of this cell.
     */
    override fun toString(): String =
        "AudioOutputCell(route=$currentRoute, health=$health, isCurrent=$isCurrent)"
}
