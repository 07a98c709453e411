/*
 * Receives a configuration broadcast that carries manual MDM account settings and hands them to
 * the MDM config manager once app initialization has finished. onReceive filters on the action,
 * then defers applyManualMdmAccount through appInitDelayedAction. That method reads the extras,
 * turns empty strings into nulls and passes everything to setManualMdmAccount in one call.
 */
package com.seldezo.ui

import android.content.Context
import android.content.Intent
import com.seldezo.core.Logger
import com.seldezo.core.MdmConfigManager
import com.seldezo.util.StringUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class AppConfigReceiver : Hilt_AppConfigReceiver() {
    @Inject
    lateinit var mdmConfigManager: MdmConfigManager

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var appInitDelayedAction: AppInitDelayedAction

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        intent ?: return
        // The action is compared ignoring case, and an intent with no action never matches.
        if (intent.action.equals(ACTION_APP_CONFIG, true)) {
            // The account is applied only after app init completes, and onReceiveTag names this
            // pending action.
            appInitDelayedAction.afterInit(onReceiveTag) {
                applyManualMdmAccount(intent)
            }
        }
    }

    private fun applyManualMdmAccount(intent: Intent) {
        val username = StringUtils.nonEmptyOrNull(intent.getStringExtra("username"))
        val password = StringUtils.nonEmptyOrNull(intent.getStringExtra("password"))
        val network = StringUtils.nonEmptyOrNull(intent.getStringExtra("network"))
        val ssoUri = StringUtils.nonEmptyOrNull(intent.getStringExtra("sso_uri"))
        val sloUri = StringUtils.nonEmptyOrNull(intent.getStringExtra("slo_uri"))
        val sso = StringUtils.nonEmptyOrNull(intent.getStringExtra("sso"))
        // A missing or empty "sso" extra becomes "not_set", so the manager always receives a
        // non-null SSO setting.
        val ssoSetting = sso ?: "not_set"
        // The lockdown flag may arrive either as a string ("true"/"1") or as a boolean extra.
        val accountLockdownValue = intent.getStringExtra("account_lockdown")
        // A string value takes priority: "TRUE" or "1" gives true, while any other text such as
        // "yes" gives false. The boolean extra is read only when there is no string value under
        // that key.
        val accountLockdown = if (accountLockdownValue != null) {
            accountLockdownValue.equals("true", true) || accountLockdownValue.equals("1", true)
        } else {
            intent.getBooleanExtra("account_lockdown", false)
        }
        mdmConfigManager.setManualMdmAccount(
            username,
            password,
            network,
            ssoUri,
            sloUri,
            accountLockdown,
            ssoSetting
        )
    }

    companion object {
        private const val ACTION_APP_CONFIG = "com.seldezo.intent.action.APP_CONFIG"
        private const val onReceiveTag = "AppConfigReceiver_OnReceive"
    }
}
