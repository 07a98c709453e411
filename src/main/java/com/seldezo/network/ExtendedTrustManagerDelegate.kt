/*
 * Adapts an optional X509TrustManager to client and server certificate checks that carry either a
 * Socket or an SSLEngine. Each method follows the same path. It throws CertificateException when
 * no manager was supplied. It calls the three-argument overload when the manager is an
 * X509ExtendedTrustManager. Otherwise it falls back to the two-argument check, which never sees
 * the connection.
 */
package com.seldezo.network

import java.net.Socket
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.SSLEngine
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager

class ExtendedTrustManagerDelegate(private val trustManager: X509TrustManager?) {
    @Throws(CertificateException::class)
    fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?, socket: Socket?) {
        val trustManager = trustManager ?: throw CertificateException("No trust manager available")
        // The extended overload receives the socket, so the wrapped manager can run checks tied to
        // that connection's SSL parameters; the fallback drops that context.
        if (trustManager is X509ExtendedTrustManager) {
            trustManager.checkClientTrusted(chain, authType, socket)
        } else {
            trustManager.checkClientTrusted(chain, authType)
        }
    }

    @Throws(CertificateException::class)
    fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?, socket: Socket?) {
        val trustManager = trustManager ?: throw CertificateException("No trust manager available")
        if (trustManager is X509ExtendedTrustManager) {
            trustManager.checkServerTrusted(chain, authType, socket)
        } else {
            trustManager.checkServerTrusted(chain, authType)
        }
    }

    /**
     * The engine-based variants mirror the socket ones and forward chain, authType and engine
     * unchanged, nulls included.
     */
    @Throws(CertificateException::class)
    fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?, engine: SSLEngine?) {
        val trustManager = trustManager ?: throw CertificateException("No trust manager available")
        if (trustManager is X509ExtendedTrustManager) {
            trustManager.checkClientTrusted(chain, authType, engine)
        } else {
            trustManager.checkClientTrusted(chain, authType)
        }
    }

    @Throws(CertificateException::class)
    fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?, engine: SSLEngine?) {
        val trustManager = trustManager ?: throw CertificateException("No trust manager available")
        if (trustManager is X509ExtendedTrustManager) {
            trustManager.checkServerTrusted(chain, authType, engine)
        } else {
            trustManager.checkServerTrusted(chain, authType)
        }
    }
}
