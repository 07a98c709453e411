/*
 * Enumerates seven support categories whose value is a lowercase snake_case key rather than
 * display text.
 */
package com.seldezo.ui.iap.model

enum class IapSupportCategory(val value: String) {
    MORE_USERS("more_users"),
    LESS_USERS("less_users"),
    LESS_TIME("less_time"),
    PRICING_HELP("pricing_help"),
    DIFFERENT_CARD("different_card"),
    DIFFERENT_PAYER("different_payer"),
    OTHER("other")
}
