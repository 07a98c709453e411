/*
 * Exposes an in-app purchase settings entry whose availability follows the current account. On
 * construction it starts a bus collection on a main supervisor scope and computes availability
 * once, and each listed bus event recomputes it. The scope is kept so that onCleared can cancel
 * the collection; after that, availability stops updating.
 */
package com.seldezo.ui.iap.settings

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.seldezo.accounts.Accounts
import com.seldezo.iap.IapSettingsItem
import com.seldezo.iap.di.IapSettingsItemIntentProperty
import com.seldezo.localization.LanguageManager
import com.seldezo.pttbus.PttBus
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class IapSettingsItemImpl @Inject constructor(
    pttBus: PttBus,
    private val accounts: Accounts,
    private val languageManager: LanguageManager,
    @IapSettingsItemIntentProperty
    override val intent: Intent
) : IapSettingsItem {
    /**
     * Mutable backing value exposed read-only through available; it starts false until
     * updateAvailable runs in init.
     */
    private val availableFlag = MutableLiveData(false)
    override val available: LiveData<Boolean>
        get() = availableFlag

    /**
     * The text is looked up on every access rather than cached.
     */
    override val description: String
        get() = languageManager.optString("iap_option_info")

    override val title: String
        get() = languageManager.optString("iap_option_title")

    private var scope: CoroutineScope? = null

    init {
        // Re-evaluate availability whenever one of these bus events is posted
        pttBus.collect(ScopeHelper.supervisorMain().also { scope = it }, 6, 66, 175, 124) {
            updateAvailable()
        }
        // Initial evaluation, so available reflects the account before any bus event is posted.
        updateAvailable()
    }

    /**
     * Cancelling the scope ends the bus collection, and clearing the reference makes a second call
     * do nothing.
     */
    override fun onCleared() {
        scope?.cancel()
        scope = null
    }

    private fun updateAvailable() {
        val account = accounts.getCurrent()
        // All six account and contact-list conditions must be true; any single false one makes the
        // item unavailable.
        val network = account.mesh && account.valid && !account.trialNetwork && account.contactList.networkIapOwner && account.contactList.isOwner && account.contactList.networkIapActive
        // The value is written only when it differs, so observers are not notified again with the
        // same value.
        if (this.availableFlag.value != network) {
            this.availableFlag.value = network
        }
    }
}
