package com.seldezo.ui.channelmanagement.model

import com.seldezo.accounts.Account
import com.seldezo.client.core.Constants
import com.seldezo.crypto.Crypto
import com.seldezo.crypto.RsaKeyPair
import com.seldezo.util.StringUtils
import com.seldezo.util.UrlUtils
import com.seldezo.zac.CommonZacEntries

internal data class SeldezoWorkApiRequestHelper(
    val endpoint: String,
    val account: Account,
    val networkUrl: String,
    val crypto: Crypto,
    val rsaKeyPair: RsaKeyPair,
    val endpointSchema: EndpointSchema = EndpointSchema.OLD,
    val useDevEnv: Boolean = false
) {
    /**
     * Only OLD and TRAILING templates are filled by buildUrl; LEADING builds its URL from
     * hostName, so its template stays empty.
     */
    enum class EndpointSchema(val template: String) {
        OLD("https://%env%platform.example/api/v1/%network%%endpoint%"),
        TRAILING("https://%env%platform.example/api/v1/networks%endpoint%/%network%"),
        LEADING("");
    }

    private fun environmentPrefix(): String = when {
        // Network URL already carries the env token; use it as-is
        // regardless of dev/beta toggles.
        hasDevOrBetaHost() -> ""
        // A dev setting takes precedence over the beta setting.
        useDevEnv -> "dev."
        CommonZacEntries.betaServers.get() -> "beta."
        else -> ""
    }

    private fun networkSubdomain(): String = firstLabel(networkUrl)

    private fun hostName(): String {
        val host = UrlUtils.extractHost(networkUrl)
        // A host without a dot gets the env prefix and base domain, e.g. "acme" with dev gives
        // "acme.dev.platform.example".
        return if (!host.contains('.')) "$host.${environmentPrefix()}platform.example"
        else {
            // If network URL already carries the env, return it as-is —
            // dev/beta toggles must not override it.
            if (hasDevOrBetaHost()) return host
            val prefix = environmentPrefix()
            if (prefix.isEmpty()) host
            else {
                // The prefix goes after the first label: "acme.platform.example" with beta gives
                // "acme.beta.platform.example".
                val label = firstLabel(host)
                "$label.$prefix${host.substring(label.length + 1)}"
            }
        }
    }

    private fun hasDevOrBetaHost(): Boolean = isDevOrBetaUrl(networkUrl)

    fun buildUrl(): String {
        return Constants.applyWebServerOverride("seldezo.server.platform", when (endpointSchema) {
            EndpointSchema.OLD,
            EndpointSchema.TRAILING -> {
                endpointSchema.template.replace(ENV_PLACEHOLDER, environmentPrefix()).replace("%network%", networkSubdomain())
                    .replace(ENDPOINT_PLACEHOLDER, endpoint)
            }
            EndpointSchema.LEADING -> "https://${hostName()}/api/v1$endpoint"
        })
    }

    private val queryParams = mutableMapOf<String, String>()

    fun addQueryParam(key: String, value: String) {
        queryParams[key] = value
    }

    /** [buildUrl] with the added query parameters and the time token. */
    fun getUrlWithAuthToken(): String =
        UrlUtils.addParams(buildUrl(), queryParams + ("ts" to (System.currentTimeMillis() / 1000).toString()))

    /** Signs [payloadJson], or [endpoint] (the request URL) when there is no payload. */
    fun signPayload(endpoint: String, httpMethod: String, payloadJson: String?): String =
        sign(StringUtils.toUtf8Safe(payloadJson ?: endpoint))

    fun sign(payload: ByteArray): String {
        // The signed input is the UTF-8 bytes of the hex digest string, not the raw digest bytes.
        val sha256 = crypto.bytesToHex(crypto.getSha256(payload))
        return rsaKeyPair.keyPrivate.sign(StringUtils.toUtf8(sha256))
    }

    companion object {
        private const val ENV_PLACEHOLDER = "%env%"
        private const val ENDPOINT_PLACEHOLDER = "%endpoint%"

        /** First dot-separated label of the URL's host. */
        private fun firstLabel(networkUrl: String): String {
            val host = UrlUtils.extractHost(networkUrl)
            val firstDot = host.indexOf('.')
            // With no dot, or a dot in first position, the whole host is returned.
            return if (firstDot > 0) host.substring(0, firstDot) else host
        }

        /** True when the network URL contains `.dev.` or `.beta.`. */
        private fun isDevOrBetaUrl(networkUrl: String): Boolean {
            // Matching ignores case and scans the whole URL, not only the host.
            val lower = networkUrl.lowercase()
            return lower.contains(".dev.") || lower.contains(".beta.")
        }
    }
}

/** The request URL of [helper]'s endpoint. */
internal fun seldezoWorkApiCallFlowBuildUrlCallback(helper: SeldezoWorkApiRequestHelper): String = helper.buildUrl()

/** The signature of a request: the request body signed with the account's key. */
internal fun seldezoWorkApiCallFlowSignPayloadCallback(
    helper: SeldezoWorkApiRequestHelper,
    url: String,
    body: ByteArray,
): String = helper.sign(body)
