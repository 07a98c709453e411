package com.seldezo.client.accounts

import com.squareup.moshi.Json

/**
 * A description of a contact.
 */
data class AccountContact(

    /**
     * Disabled features.
     */
    @Json(name = "df")
    var disabledFeatures: Long? = null,

    /**
     * Available features.
     */
    @Json(name = "f")
    var features: Long? = null,

    /**
     * Contact images.
     */
    @Json(name = "i")
    var images: Int? = null,

    /**
     * Contact name.
     */
    @Json(name = "n")
    var name: String? = null,

    /**
     * Contact type.
     */
    @Json(name = "t")
    var type: Int? = null
)
