package com.seldezo.platform

/**
 * How a connection's traffic is labelled in the system's network statistics.
 */
interface TrafficConfig {
    /** The TrafficStats thread tag. */
    val trafficTag: Int

    /** The traffic class, used as the TrafficStats tag of the sockets. */
    val trafficClass: Int
}
