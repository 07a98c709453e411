/*
 * Holds an account's mutable state for Moshi serialization; three fields use short JSON names
 * through @Json.
 */
package com.seldezo.client.accounts

import com.squareup.moshi.Json

/**
 * Both feature fields default to 0 and config to an empty map, while every list and map after
 * maxPacketSize defaults to null and needs a null check.
 */
data class AccountState (
    var config : Map<String, Any> = HashMap<String, Any>(),

    @Json(name = "f")
    var enabledFeatures: Long = 0L,
    @Json(name = "foff")
    var disabledFeatures: Long = 0L,
    @Json(name = "mps")
    var maxPacketSize: Int = 262144,
    var contacts: List<AccountContact>? = null,
    var offlineMessages: List<AccountOfflineMessage>? = null,
    var channels: List<AccountChannel>? = null,
    var adhocs: List<AccountAdHoc>? = null,
    var defaultContact: String? = null,
    var muted: List<AccountMute>? = null,
    var mutedUsers: List<String>? = null,
    var gains: Map<String, AccountGain>? = null,
    var recentChannelSearches: List<String>? = null,
    var loginServers: List<String>? = null)
