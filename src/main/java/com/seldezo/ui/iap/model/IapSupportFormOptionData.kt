/*
 * Pairs the shown text of one support form option with its IapSupportCategory.
 */
package com.seldezo.ui.iap.model

data class IapSupportFormOptionData(
    val text: String,
    val category: IapSupportCategory
)
