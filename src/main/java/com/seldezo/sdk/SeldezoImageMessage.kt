package com.seldezo.sdk

import android.graphics.Bitmap

/**
 * Not a SeldezoHistoryMessage and has no historyId; either bitmap may be null.
 */
data class SeldezoImageMessage(
    val contact: SeldezoContact, val thumbnail: Bitmap?, val image: Bitmap?, val incoming: Boolean,
    val timestamp: Long, val channelUser: SeldezoChannel.User? = null,
)
