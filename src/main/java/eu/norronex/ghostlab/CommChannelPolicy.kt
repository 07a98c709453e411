package eu.norronex.ghostlab

object CommChannelPolicy {
    /**
     * Uppercase UUIDs are rejected.
     */
    private val uuid = Regex("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$")
    fun isUuid(value: String) = uuid.matches(value)
    fun validKey(key: String) = key == "main" || isUuid(key)
    fun roomName(tenantId: String, key: String): String? = if (isUuid(tenantId) && validKey(key)) "comm-$tenantId-$key" else null
    fun validName(name: String) = name.length in 2..60 && name.none { it == '<' || it == '>' || it.isISOControl() || it == '\u2028' || it == '\u2029' }
    /**
     * Room must equal roomName's result, and isMain holds exactly when the key is main.
     */
    fun validChannel(tenantId: String, channel: Channel) = validKey(channel.key) && validName(channel.name) && channel.room == roomName(tenantId, channel.key) && (channel.key == "main") == channel.isMain
    /**
     * A null or unmatched preferred key falls back to main; returns null if main isn't permitted
     * either.
     */
    fun choose(preferred: String?, permitted: List<Channel>): Channel? = permitted.firstOrNull { it.key == preferred } ?: permitted.firstOrNull { it.key == "main" }

    data class Channel(val key: String, val name: String, val room: String, val isMain: Boolean)
}
