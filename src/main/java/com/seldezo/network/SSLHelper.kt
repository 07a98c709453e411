package com.seldezo.network

import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * Creates TLS socket factories whose sockets check the server with a given trust manager.
 */
object SSLHelper {
    /**
     * With latest, the context of the newest TLS version is used when the platform has it;
     * otherwise the platform's default TLS context.
     */
    @JvmStatic
    fun createSocketFactory(latest: Boolean, trustManager: TrustManager): SSLSocketFactory {
        val context = if (latest) {
            try {
                SSLContext.getInstance("TLSv1.3")
            } catch (ex: NoSuchAlgorithmException) {
                SSLContext.getInstance("TLS")
            }
        } else {
            SSLContext.getInstance("TLS")
        }
        context.init(null, arrayOf(trustManager), null)
        return context.socketFactory
    }
}
