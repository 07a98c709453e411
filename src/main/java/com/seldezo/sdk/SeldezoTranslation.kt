package com.seldezo.sdk

/**
 * Represents the translation result.
 * @property text The translation text.
 * @property language The language of the translation.
 */
data class SeldezoTranslation(
    val text: String,
    val language: String
)
