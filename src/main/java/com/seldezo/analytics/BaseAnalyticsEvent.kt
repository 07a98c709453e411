package com.seldezo.analytics

/**
 * The event id is either plain or masked. getId prefers the masked id, unmasked for the requested
 * flag.
 */
open class BaseAnalyticsEvent constructor(private val rawId: String?) : AnalyticsEvent {

    /**
     * The cast selects the primary constructor. rawId stays null, so the masked id is always the
     * one used.
     */
    constructor(maskedId: MaskedAnalyticsParameter<String>) : this((null as String?)) {
        this.maskedId = maskedId
    }

    companion object {
        // Flags that are set for every event by default.
        private const val DEFAULT_FLAGS: Int = 2
    }

    private val rawParameters = HashMap<String, Any?>()
    private val maskedParameters = HashMap<String, MaskedAnalyticsParameter<*>>()
    private val baseParameters = HashMap<String, Any>()

    private var maskedId: MaskedAnalyticsParameter<String>? = null

    /**
     * Every event starts with DEFAULT_FLAGS. Call clearFlags before addFlag to pick only specific
     * flags.
     */
    final override var flags: Int = DEFAULT_FLAGS
        private set

    override val enabled: Boolean = true

    /**
     * Clear all flags
     */
    fun clearFlags(): BaseAnalyticsEvent {
        this.flags = 0
        return this
    }

    /**
     * Add a flag to this event
     */
    open fun addFlag(flag: Int): BaseAnalyticsEvent {
        flags = flags or flag
        return this
    }

    /**
     * Remove a flag from this event
     */
    fun removeFlag(flag: Int): BaseAnalyticsEvent {
        // Clears only the given bits, e.g. flags 6 with removeFlag(2) gives 4.
        flags = flags and flag.inv()
        return this
    }

    /**
     * Check if a flag or combination of flags are set in this event
     */
    override fun hasFlag(flag: Int): Boolean {
        // All bits of flag must be set, e.g. flags 2 with hasFlag(3) is false. hasFlag(0) is
        // always true.
        return flags and flag == flag
    }

    /**
     * Add a key-value property to this event
     */
    override fun addProperty(key: String, property: Any?): BaseAnalyticsEvent {
        // Null values are dropped, so hasProperty stays false for them.
        if (property == null) {
            return this
        }

        // rawParameters keeps every value for toString and hasProperty. Masked values go to
        // maskedParameters rather than baseParameters, so asMap can unmask them per flag.
        rawParameters[key] = property

        if (property is MaskedAnalyticsParameter<*>) {
            maskedParameters[key] = property
            return this
        }

        baseParameters[key] = property
        return this
    }

    /**
     * Check whether this event has the given property (by key)
     */
    override fun hasProperty(key: String): Boolean {
        return rawParameters.containsKey(key)
    }

    /**
     * Get the event id, unmasked for the given flag
     */
    override fun getId(flag: Int): String {
        return maskedId?.unmask(flag) ?: rawId ?: ""
    }

    /**
     * Get the event as a map, or null if the given flags are not set
     */
    override fun asMap(flag: Int): Map<String, Any>? {
        if (!hasFlag(flag)) {
            return null
        }

        val unmaskedMap = HashMap<String, Any>()
        unmaskedMap.putAll(baseParameters)

        for (parameterEntry in maskedParameters.entries) {
            // A masked value that unmasks to null for this flag is left out of the map.
            unmaskedMap[parameterEntry.key] = parameterEntry.value.unmask(flag) ?: continue
        }

        return unmaskedMap
    }

    override fun toString(): String {
        // The plain form prints masked values and the masked id without unmasking them.
        var stringEvent = "Analytics Event: ${rawId ?: maskedId?.toString()}\n"
        stringEvent += "Flags: $flags\n"
        rawParameters.forEach { (key: String, value: Any?) ->
            stringEvent += "$key : $value,\n"
        }
        return stringEvent
    }

    /**
     * String representation of the event with event id and parameters unmasked for the given flag.
     */
    override fun toString(flag: Int): String {
        if (!hasFlag(flag)) {
            return "No event will be sent for flags: $flag"
        }

        var stringEvent = "Analytics Event: ${rawId ?: maskedId?.unmask(flag)}\n"
        stringEvent += "Flags: $flag\n"
        rawParameters.forEach { (key: String, value: Any?) ->
            stringEvent += if (value is MaskedAnalyticsParameter<*>) {
                "$key : ${value.unmask(flag)},\n"
            } else {
                "$key : $value,\n"
            }
        }
        return stringEvent
    }
}
