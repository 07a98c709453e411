package com.seldezo.client.core.zellonews

interface SeldezoNewsApiConnection {

    data class Configuration(
        val since: Long?,
        val locale: String?,
        val product: String,
        val role: String?,
        val network: String?,
        val version: String,
        val upsellTags: String?,
        val newsFilters: List<String>? = null
    )
    /**
     * A null result makes SeldezoNews store nothing and stop scheduling reloads.
     */
    fun fetchNews(configuration: Configuration): NewsBundle?
}
