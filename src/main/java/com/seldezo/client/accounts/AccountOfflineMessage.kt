/*
 * A mutable record of one offline message: type, timestamp, connected flag and name. Each field is
 * nullable with a null default, so Moshi can build it from JSON missing any of the short keys t,
 * ts, c and n. toString spells the fields out in full.
 */
package com.seldezo.client.accounts

import com.squareup.moshi.Json

data class AccountOfflineMessage(
    @Json(name = "t") private var type: Int? = null,
    @Json(name = "ts") private var timestamp: Long? = null,
    @Json(name = "c") private var connected: Boolean? = null,
    @Json(name = "n") private var name: String? = null
) {
    fun getType() = type

    fun getConnected() = connected

    fun getName() = name

    fun getTimestamp() = timestamp

    fun setType(newType: Int?) {
        type = newType
    }

    fun setTimestamp(newTimestamp: Long?) {
        timestamp = newTimestamp
    }

    fun setConnected(newConnected: Boolean?) {
        connected = newConnected
    }

    fun setName(newName: String?) {
        name = newName
    }

    override fun toString(): String {
        return "AccountOfflineMessage(type=$type, ts=$timestamp, connected=$connected, name=$name)"
    }
}
