/*
 * Banner content with required text; description, link and icon are optional and default to null.
 */
package com.seldezo.ui.workDomainFlow.model

data class BannerData(
    val text: String,
    val description: String? = null,
    val link: String? = null,
    val icon: String? = null
)
