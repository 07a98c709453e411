/*
 * Holds the socket, address, account and optional public key from a LOGIN_INIT run. parseResponse
 * then fills the read-only fields from the server's JSON reply, and until it is called every field
 * keeps its default.
 */
package com.seldezo.client.core.login

import com.seldezo.accounts.Account
import com.seldezo.core.NetworkAddress
import com.seldezo.crypto.RsaKeyPublic
import com.seldezo.network.SocketTcp
import org.json.JSONObject

/**
 * Result of running LOGIN_INIT.
 */
class LoginInitResult internal constructor(
    val socket: SocketTcp,
    val address: NetworkAddress,
    val account: Account,
    val publicKey: RsaKeyPublic?
) {
    var flags = 0L
        private set
    var fileOffset = 0L
        private set
    var rsaKeySize = 0
        private set
    var json = JSONObject()
        private set
    var error = ""
        private set
    var logonCookie = ""
        private set
    var licensed = ""
        private set
    var host = ""
        private set

    /**
     * LOGIN_INIT protocol version.
     */
    var version = 1
        private set

    /**
     * Whether the connection should use TLS.
     */
    var tls = false
        private set

    /**
     * Whether the server should use an authorization token instead of a password.
     */
    var useAuthTokens = false
        private set

    /**
     * Whether bit 0x2000000 of the flags is set.
     */
    var flagSet = false
        private set

    /**
     * Unlike the other fields this one is publicly writable, and parseResponse does not set it.
     */
    var ready: Boolean = false

    fun parseResponse(json: JSONObject)
    {
        this.json = json
        flags = json.optLong("f")
        fileOffset = json.optLong("foff")
        // optString without a fallback yields an empty string for a missing key, which matches the
        // field defaults.
        error = json.optString("error")
        logonCookie = json.optString("logon_cookie", "")
        licensed = json.optString("licensed")
        host = json.optString("host")
        // The key size never drops below 512: a reply of 256 still gives 512, while 2048 stays
        // 2048.
        rsaKeySize = Math.max(512, json.optInt("rsa", 512))
        // A missing version defaults to 1 for mesh accounts and to 2 otherwise.
        version = json.optInt("v", if (account.mesh) 1 else 2)
        tls = json.optBoolean("tls", false)
        useAuthTokens = json.optBoolean("use_auth_tokens", false)
        // For example, flags of 0x02000001 make this true.
        flagSet = (flags and 0x02000000L) != 0L
    }
}
