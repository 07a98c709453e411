/*
 * Pairs a command template with confidence scores and an optional contact name.
 */
package com.seldezo.speech

class VoiceCommandCandidate(
    val template: VoiceCommandTemplate,
    val confidence: Double,
    val rawConfidence: Double,
    val contactName: String? = null
) {
    /**
     * Both scores must be below .01.
     */
    val isNoMatch: Boolean get() = confidence < .01 && rawConfidence < .01
}
