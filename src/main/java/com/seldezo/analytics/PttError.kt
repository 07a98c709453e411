/*
 * Reasons a push-to-talk transmission failed, each with its reported id.
 */
package com.seldezo.analytics

enum class PttError(val analyticsId: String) {
    OnCall("on_call"),
    ChannelInUse("channel_in_use"),
    NoServerAck("no_server_ack"),
    Other("other");
}
