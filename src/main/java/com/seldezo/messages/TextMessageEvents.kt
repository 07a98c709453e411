package com.seldezo.messages

interface TextMessageEvents {
    fun onSucceeded()

    fun onFailed(rateLimited: Boolean)
}
