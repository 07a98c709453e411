/*
 * Links each flow origin to a string code and parses a code back into an origin.
 */
package com.seldezo.ui.workDomainFlow.model

enum class NativeFlowOrigin(val value: String) {
    SeldezoWorkTab("zwtab"),
    EmergencyUpsell("emergencyUpsell"),
    SignUp("signup");

    companion object {
        // Unknown or missing values fall back to SignUp
        fun fromValue(origin: String?): NativeFlowOrigin {
            // Matching is exact and case-sensitive; the code "signup" reaches SignUp only through
            // the else branch, as null does.
            return when (origin) {
                SeldezoWorkTab.value -> SeldezoWorkTab
                EmergencyUpsell.value -> EmergencyUpsell
                else -> SignUp
            }
        }
    }
}
