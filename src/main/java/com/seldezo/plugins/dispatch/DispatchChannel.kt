package com.seldezo.plugins.dispatch

import com.seldezo.contacts.Channel

/**
 * A channel on which users call dispatchers.
 */
interface DispatchChannel : Channel {
    var dispatchInfo: DispatchInfo?
}
