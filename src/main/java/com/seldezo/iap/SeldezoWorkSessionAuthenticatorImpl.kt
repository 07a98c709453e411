/*
 * Signs a user into a network with two requests and caches the resulting session id.
 * obtainSessionAndLogin fetches a session id and a token. login then posts the username with an
 * RSA signature over that token. Only when this second request succeeds is the id stored and
 * onLoginSuccess called. Every failure path, including being signed out, empty fields, unparsable
 * JSON and HTTP errors, calls onLoginFailure instead. Each listener detaches itself from its
 * client before acting.
 */
package com.seldezo.iap

import com.seldezo.core.SignInManager
import com.seldezo.crypto.RsaKeyPair
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.util.StringUtils
import com.seldezo.util.UrlEncoder

import java.util.ArrayList

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import org.json.JSONObject

@Singleton
class SeldezoWorkSessionAuthenticatorImpl @Inject constructor(
    private val signInManager: SignInManager,
    private val rsaKeyProvider: Provider<RsaKeyPair>,
    private val httpClientProvider: Provider<HttpClient>
) : SeldezoWorkSessionAuthenticator {

    /**
     * Written only after a successful login request and set back to null by clearSessionID. Until
     * then it stays null.
     */
    private var sessionId: String? = null

    override fun getCachedSessionId(): String? = sessionId

    override fun clearSessionID() {
        sessionId = null
    }

    override fun obtainSessionAndLogin(
        network: String, username: String,
        onLoginSuccess: (String) -> Unit,
        onLoginFailure: () -> Unit
    ) {
        // When not signed in, this reports failure and returns.
        if (!signInManager.isSignedIn) {
            onLoginFailure()
            return
        }

        val client = httpClientProvider.get()
        val url = "https://$network.beta.pushtalk.example/user/gettoken"
        client.listener = obtainSessionAndLoginListener(client, this, network, username, onLoginSuccess, onLoginFailure)
        client.get(url, null, true, true, null)
    }

    private fun login(
        network: String,
        username: String,
        sessionId: String,
        token: String,
        onLoginSuccess: (String) -> Unit,
        onLoginFailure: () -> Unit
    ) {
        val client = httpClientProvider.get()
        val url = "https://$network.beta.pushtalk.example/user/login?sid=$sessionId"

        // The token from the first response is signed as UTF-8 bytes with the injected key pair's
        // private key.
        val signatureBase64 = rsaKeyProvider.get().keyPrivate.sign(StringUtils.toUtf8(token))

        // The three chunks join into one form body, which is why the second and third start with
        // &. A chunk whose UTF-8 conversion yields null is replaced by an empty array.
        val postData = ArrayList<ByteArray>()
        postData.add(StringUtils.toUtf8("username=" + UrlEncoder.encode(username)) ?: ByteArray(0))
        postData.add(StringUtils.toUtf8("&signature=" + UrlEncoder.encode(signatureBase64)) ?: ByteArray(0))
        postData.add(StringUtils.toUtf8("&_client=" + UrlEncoder.encode("android")) ?: ByteArray(0))
        client.listener = loginListener(client, onLoginSuccess, sessionId, onLoginFailure)
        client.post(
            url, postData, "application/x-www-form-urlencoded",
            "PushTalk/Android",
            true, true, null, false
        )
    }

    /**
     * The token request answers with the session id ("sid") and the token to sign ("token").
     */
    private fun obtainSessionAndLoginListener(
        client: HttpClient,
        owner: SeldezoWorkSessionAuthenticatorImpl,
        network: String,
        username: String,
        onLoginSuccess: (String) -> Unit,
        onLoginFailure: () -> Unit
    ) = object : HttpClientListenerAdapter() {
        override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
            client.listener = null
            // A missing body or invalid JSON yields null here, which leads to the empty-field
            // failure below.
            val json = StringUtils.fromUtf8(response)?.let { runCatching { JSONObject(it) }.getOrNull() }
            val sid = json?.optString("sid").orEmpty()
            val token = json?.optString("token").orEmpty()
            if (sid.isEmpty() || token.isEmpty()) {
                onLoginFailure()
                return
            }
            // The sid from this response is the one login appends to its URL and later caches.
            owner.login(network, username, sid, token, onLoginSuccess, onLoginFailure)
        }

        override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
            client.listener = null
            onLoginFailure()
        }
    }

    private fun loginListener(
        client: HttpClient,
        onLoginSuccess: (String) -> Unit,
        sessionId: String,
        onLoginFailure: () -> Unit
    ) = object : HttpClientListenerAdapter() {
        override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
            client.listener = null
            // The qualified this targets the authenticator's field, because the parameter with the
            // same name shadows it.
            this@SeldezoWorkSessionAuthenticatorImpl.sessionId = sessionId
            onLoginSuccess(sessionId)
        }

        override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
            client.listener = null
            onLoginFailure()
        }
    }
}
