/*
 * A mutable name and type pair that Moshi serializes under the short JSON keys n and t.
 */
package com.seldezo.client.accounts

import com.squareup.moshi.Json

data class AccountMute(
    @Json(name = "n") private var name: String,
    @Json(name = "t") private var type: Int
) {
    fun getName() = name

    fun getType() = type

    fun setName(newName: String) {
        name = newName
    }

    fun setType(newType: Int) {
        type = newType
    }
}
