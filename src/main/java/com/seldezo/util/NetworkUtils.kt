package com.seldezo.util

import java.net.InetAddress
import java.net.NetworkInterface

object NetworkUtils {
    /**
     * The addresses of the device's network interfaces that are up, loopback excepted.
     */
    @JvmStatic
    fun getLocalIpAddresses(): List<InetAddress> {
        val result = ArrayList<InetAddress>()
        try {
            for (networkInterface in NetworkInterface.getNetworkInterfaces() ?: return result) {
                if (!networkInterface.isUp || networkInterface.isLoopback) {
                    continue
                }
                for (address in networkInterface.inetAddresses) {
                    if (!address.isLoopbackAddress) {
                        result.add(address)
                    }
                }
            }
        } catch (_: Throwable) {
        }
        return result
    }
}
