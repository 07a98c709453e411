/*
 * A history location entry that adds coordinates and accuracy to the shared history fields;
 * address may be null, so callers must handle its absence.
 */
package com.seldezo.sdk

data class SeldezoHistoryLocationMessage(
    override val contact: SeldezoContact, override val channelUser: SeldezoChannel.User? = null, override val timestamp: Long,
    override val historyId: String, override val incoming: Boolean, val latitude: Double, val longitude: Double,
    val accuracy: Double, val address: String?,
) : SeldezoHistoryMessage
