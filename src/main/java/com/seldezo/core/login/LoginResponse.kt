/*
 * Carries the result of a sign-in as five fields and converts it to and from a JSONObject using
 * the same key names, so the constructor can read back what toJson writes.
 */
package com.seldezo.core.login

import org.json.JSONObject

data class LoginResponse(
    val timestampMs: Long,
    val firstSignIn: Boolean,
    val trialNetwork: Boolean,
    val trialNetworkDaysLeft: Int,
    val invitationAccepted: Boolean
) {

    /**
     * Each getter throws JSONException when its key is missing or its value cannot be converted.
     */
    constructor(jsonObject: JSONObject) : this(
        timestampMs = jsonObject.getLong("timestampMs"),
        firstSignIn = jsonObject.getBoolean("firstSignIn"),
        trialNetwork = jsonObject.getBoolean("trialNetwork"),
        trialNetworkDaysLeft = jsonObject.getInt("trialNetworkDaysLeft"),
        invitationAccepted = jsonObject.getBoolean("invitationAccepted")
    )

    fun toJson() : JSONObject {
        val data: MutableMap<String, Any?> = mutableMapOf()

        data["timestampMs"] = timestampMs
        data["firstSignIn"] = firstSignIn
        data["trialNetwork"] = trialNetwork
        data["trialNetworkDaysLeft"] = trialNetworkDaysLeft
        data["invitationAccepted"] = invitationAccepted

        return JSONObject(data)
    }
}
