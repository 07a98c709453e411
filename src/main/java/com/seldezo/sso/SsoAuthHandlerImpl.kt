package com.seldezo.sso

import android.util.Base64
import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.core.Customizations
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

/**
 * The payload is a JSON object, or a JWT whose claims are that object. It names the network URL,
 * the user name and the auth token; the provider, the token type and the servers config are
 * optional.
 */
class SsoAuthHandlerImpl @Inject constructor(
    private val accounts: Accounts,
    private val customizations: Customizations,
) : SsoAuthHandler {
    override fun handleJson(
        payload: String,
        authType: AccountAuthType,
        onAccount: (Account) -> Unit,
        onError: (Exception) -> Unit,
    ) {
        val account = try {
            createAccount(parsePayload(payload), authType)
        } catch (e: Exception) {
            onError(e)
            return
        }
        onAccount(account)
    }

    private fun createAccount(json: JSONObject, authType: AccountAuthType): Account {
        val networkUrl = json.optString(KEY_NETWORK_URL).ifEmpty { json.optString(KEY_NETWORK) }
        val username = json.optString(KEY_USERNAME)
        val token = json.optString(KEY_TOKEN)
        if (networkUrl.isEmpty() || username.isEmpty() || token.isEmpty()) {
            throw JSONException("missing network, username or token")
        }
        val type = if (json.has(KEY_TOKEN_TYPE)) AccountAuthType.parseTokenType(json.optString(KEY_TOKEN_TYPE)) else authType
        val account = accounts.create(username, null, networkUrl, token, json.optString(KEY_PROVIDER), type)
        val serversConfig = json.optString(KEY_SERVERS_CONFIG)
        if (serversConfig.isNotEmpty()) {
            account.setCustomizationAndServerConfig(customizations.createFromConfig(serversConfig), serversConfig)
        }
        return account
    }

    private fun parsePayload(payload: String): JSONObject {
        val text = payload.trim()
        if (text.startsWith("{")) {
            return JSONObject(text)
        }
        val parts = text.split('.')
        if (parts.size != 3) {
            throw JSONException("payload is neither JSON nor a JWT")
        }
        val claims = Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        return JSONObject(String(claims, Charsets.UTF_8))
    }

    private companion object {
        const val KEY_NETWORK_URL = "networkUrl"
        const val KEY_NETWORK = "network"
        const val KEY_USERNAME = "username"
        const val KEY_TOKEN = "token"
        const val KEY_TOKEN_TYPE = "tokenType"
        const val KEY_PROVIDER = "provider"
        const val KEY_SERVERS_CONFIG = "serversConfig"
    }
}
