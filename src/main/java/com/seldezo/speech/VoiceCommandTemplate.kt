package com.seldezo.speech

data class VoiceCommandTemplate(
    val original: String,
    val normalized: String,
    val type: VoiceCommandType,
    var contactTypes: IntArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoiceCommandTemplate) return false
        if (original != other.original) return false
        if (normalized != other.normalized) return false
        if (type != other.type) return false
        if (contactTypes != other.contactTypes) return false
        return true
    }

    override fun hashCode(): Int {
        var result = original.hashCode()
        result = 31 * result + normalized.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (contactTypes?.contentHashCode() ?: 0)
        return result
    }
}
