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
        // This is a substring match. "beta.workhost.example" already contains WORK_HOST, and any
        // longer host containing either name also matches.
        return host.contains(WORK_HOST) || host.contains(BETA_WORK_HOST)
    }

    @JvmStatic
    fun isApiHost(host: String): Boolean {
        // "beta-api.service.example" contains API_HOST, so the first check alone already matches
        // the beta host.
        return host.contains(API_HOST) || host.contains(BETA_API_HOST)
    }

    @JvmStatic
    fun setHadTrial(account: Account?) {
        account?.settings?.putBoolean(TRIAL_FLAG_KEY, true)
    }
}
