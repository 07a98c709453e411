package com.seldezo.sdk

/**
 * A message in a contact's history. [contact], [channelUser], [timestamp] and [historyId] together
 * describe the history item.
 */
interface SeldezoHistoryMessage {
    val contact: SeldezoContact
    val channelUser: SeldezoChannel.User?
    val timestamp: Long
    val historyId: String
    val incoming: Boolean
}
