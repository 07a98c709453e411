package com.seldezo.sdk

/**
 * Describes a text alert message in a contact's history.
 */
data class SeldezoHistoryAlertMessage(

    /**
     * The contact to which the message was addressed or in which the message was posted.
     */
    override val contact: SeldezoContact,

    /**
     * Part of the tuple that uniquely describes the history item.
     */
    override val channelUser: SeldezoChannel.User? = null,

    /**
     * Part of the tuple that uniquely describes the history item.
     */
    override val timestamp: Long,

    /**
     * Part of the tuple that uniquely describes the history item.
     */
    override val historyId: String,

    /**
     * Whether this message is incoming.
     */
    override val incoming: Boolean,

    /**
     * Alert text.
     */
    val text: String

) : SeldezoHistoryMessage
