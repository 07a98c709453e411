/*
 * Pairs a server address with a throttle flag. Endpoints are ordered by NetworkAddress's
 * comparator and print as their address.
 */
package com.seldezo.client.core.login

import com.seldezo.core.NetworkAddress
import com.seldezo.util.Trigger

data class LoginInitEndpoint(
    val serverAddress: NetworkAddress,
    val isThrottle: Boolean
) : Comparable<LoginInitEndpoint> {

    /**
     * Declared outside the constructor, so the data class's equals and hashCode ignore it.
     */
    val trigger = Trigger()

    override fun toString() = serverAddress.toString()

    override fun compareTo(other: LoginInitEndpoint): Int =
        NetworkAddress.getCompareAddress().compare(serverAddress, other.serverAddress)
}
