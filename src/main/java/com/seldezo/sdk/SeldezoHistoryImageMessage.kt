/*
 * A history image entry that holds only the fields shared by history messages and carries no
 * bitmap data itself.
 */
package com.seldezo.sdk

data class SeldezoHistoryImageMessage(
    override val contact: SeldezoContact, override val channelUser: SeldezoChannel.User? = null, override val timestamp: Long,
    override val historyId: String, override val incoming: Boolean,
) : SeldezoHistoryMessage
