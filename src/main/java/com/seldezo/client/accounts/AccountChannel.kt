package com.seldezo.client.accounts

import com.squareup.moshi.Json

/**
 * A description of a channel.
 */
data class AccountChannel(

    /**
     * Channel name.
     */
    @Json(name = "n")
    var name: String? = null,

    /**
     * Whether the user is connected to the channel.
     */
    @Json(name = "c")
    var connected: Boolean? = null
)
