package com.seldezo.client.core.zellonews

/**
 * Represents a bundle of channel news and corresponding contact.
 */
class NewsBundle(
    val timestamp: Long,
    val contactName: CharSequence,
    val items: List<NewsItem>
): kotlin.collections.List<NewsItem> by items
