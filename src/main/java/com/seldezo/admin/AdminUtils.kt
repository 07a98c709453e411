package com.seldezo.admin

import com.seldezo.accounts.Account
import com.seldezo.zac.CommonZacEntries

object AdminUtils {
    const val TRIAL_FLAG_KEY = "had_zw_trial"
    const val TEAMS_KEY = "teams"
    const val USER_AGENT = "Client/Android"
    const val SIGNATURE_HEADER = "Signature"
    const val USERNAME_HEADER = "Username"
    const val SESSION_ID_HEADER = "Session-Id"

    private const val API_HOST = "api.service.example"
    private const val BETA_API_HOST = "beta-api.service.example"
    private const val WORK_HOST = "workhost.example"
    private const val BETA_WORK_HOST = "beta.workhost.example"

    const val LOTUS_TAG = "(LOTUS)"

    @JvmStatic
    fun getWorkHost(): String = if (CommonZacEntries.betaServers.get()) BETA_WORK_HOST else WORK_HOST

    @JvmStatic
    fun init() {}

    @JvmStatic
    fun isWorkHost(host: String): Boolean {
        // Matches either name exactly or as a dot-separated subdomain of it. "beta.workhost.example"
        // is already a subdomain of WORK_HOST.
        return matchesHost(host, WORK_HOST) || matchesHost(host, BETA_WORK_HOST)
    }

    @JvmStatic
    fun isApiHost(host: String): Boolean {
        // Matches either name exactly or as a dot-separated subdomain of it. "beta-api.service.example"
        // is not a subdomain of API_HOST, so it has its own check.
        return matchesHost(host, API_HOST) || matchesHost(host, BETA_API_HOST)
    }

    private fun matchesHost(host: String, name: String): Boolean =
        host.equals(name, ignoreCase = true) || host.endsWith(".$name", ignoreCase = true)

    @JvmStatic
    fun setHadTrial(account: Account?) {
        account?.settings?.putBoolean(TRIAL_FLAG_KEY, true)
    }
}
