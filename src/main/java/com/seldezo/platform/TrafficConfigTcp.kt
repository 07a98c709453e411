package com.seldezo.platform

import javax.inject.Inject

/**
 * Statistics label of the server connection's TCP sockets.
 */
class TrafficConfigTcp @Inject constructor() : TrafficConfig {
    override val trafficTag: Int = 0x5202
    override val trafficClass: Int = 0x5202
}
