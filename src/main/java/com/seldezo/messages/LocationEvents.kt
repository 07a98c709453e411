package com.seldezo.messages

interface LocationEvents {
    fun onSucceeded()

    fun onFailed()
}
