package com.seldezo.iap.model

import org.json.JSONObject

/**
 * Represents network information related to IAP subscription.
 *
 * @param enabled Upgrades for in-app purchases are enabled.
 * @param maxUsers Maximum number of users for the in-app purchase package.
 * @param canAddUsers Additional users can be added to the network.
 * @param packageType Type of package: "plus" or "core".
 * @param iapProductId IAP product identifier.
 * @param iapCancelTs IAP Cancellation timestamp, or empty.
 * @param usersRemaining Number of users that can be added.
 */
data class IapNetworkInfo(
    val enabled: Boolean,
    val maxUsers: Int,
    val canAddUsers: Boolean,
    val packageType: String,
    val iapProductId: String,
    val iapCancelTs: String,
    val usersRemaining: Int?,
) {
    /**
     * Missing keys default to false, 0 or "". usersRemaining becomes null instead, because getInt
     * throws when the key is absent or not numeric and runCatching absorbs it. This keeps an
     * absent value distinct from zero.
     */
    companion object {
        /**
         * Parses JSON response as [IapNetworkInfo] model.
         *
         * @param json JSON object to parse.
         */
        fun fromJson(json: JSONObject): IapNetworkInfo = IapNetworkInfo(
            enabled = json.optBoolean("enabled", false),
            maxUsers = json.optInt("maxUsers", 0),
            canAddUsers = json.optBoolean("canAddUsers", false),
            packageType = json.optString("packageType", ""),
            iapProductId = json.optString("iapProductId", ""),
            iapCancelTs = json.optString("iapCancelTs", ""),
            usersRemaining = runCatching { json.getInt("usersRemaining") }.getOrNull(),
        )
    }
}
