package com.seldezo.client.accounts

/**
 * A description of an ad-hoc conversation.
 */
data class AccountAdHoc(
    /**
     * Ad-hoc conversation ID.
     */
    var id: String,

    /**
     * Ad-hoc subscribers.
     */
    var subscribers: List<String>? = null
)
