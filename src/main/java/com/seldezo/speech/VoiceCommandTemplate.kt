/*
 * Holds one voice command template: its original text, a normalized form, its command type and
 * optional contact types, with equality and hashing written by hand.
 */
package com.seldezo.speech

data class VoiceCommandTemplate(
    val originalText: String,
    val normalized: String,
    val commandType: VoiceCommandType,
    var contactTypes: IntArray? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VoiceCommandTemplate) return false
        if (originalText != other.originalText) return false
        if (normalized != other.normalized) return false
        if (commandType != other.commandType) return false
        if (contactTypes != other.contactTypes) return false
        return true
    }

    override fun hashCode(): Int {
        var result = originalText.hashCode()
        result = 31 * result + normalized.hashCode()
        result = 31 * result + commandType.hashCode()
        // Hashes the array by content; a null array adds 0.
        result = 31 * result + (contactTypes?.contentHashCode() ?: 0)
        return result
    }
}
