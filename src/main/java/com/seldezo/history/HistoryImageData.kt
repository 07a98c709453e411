package com.seldezo.history

/**
 * Image data for History
 * @property id - id of image message
 * @property data - image bytes
 * @property large - is it a large or thumb image
 * @property path - image path
 */
data class HistoryImageData(
    val id: String?,
    val data: ByteArray,
    val large: Boolean,
    val path: String,
)
