package com.seldezo.client.core

/**
 * What the user said the app is used for, and in which industry.
 */
data class UserCategory(
    val useType: String?,
    val useIndustry: String?,
)
