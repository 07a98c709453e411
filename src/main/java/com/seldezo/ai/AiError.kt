package com.seldezo.ai

/**
 * An error that the AI assistant reported for the last request; message is shown to the user.
 */
data class AiError(
    val code: String?,
    val message: String?
)
