package com.seldezo.messages

interface CallAlertEvents {
    fun onSucceeded(sentCount: Int)

    fun onFailed(sentToNone: Boolean)
}
