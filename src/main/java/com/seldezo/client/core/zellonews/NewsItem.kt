package com.seldezo.client.core.zellonews

import com.seldezo.client.contacts.ContactImpl

/**
 * Represents an item of channel news.
 */
class NewsItem(
    val id: Long,
    val timestamp: Long,
    val contact: ContactImpl,
    val text: CharSequence?,
    val imageUrl: CharSequence?) {

    // 0 when an image is present, 1 when only text is present, 99 otherwise
    val previewKind: Int
        /**
         * Empty strings count as absent, and an image outranks text: both set gives 0.
         */
        inline get() = when {
            imageUrl.isNullOrEmpty() -> when {
                text.isNullOrEmpty() -> 99
                else -> 1
            }
            else -> 0
        }
}
