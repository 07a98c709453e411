package com.seldezo.platform

import javax.inject.Inject

/**
 * Statistics label of HTTP requests.
 */
class TrafficConfigHttp @Inject constructor() : TrafficConfig {
    override val trafficTag: Int = 0x5201
    override val trafficClass: Int = 0x5201
}
