/*
 * Creates, caches and deletes per-account settings objects. make builds a fresh
 * AccountSettingsImpl from lazily resolved dependencies. find returns the cached settings for an
 * account id, or creates and loads one on a miss. delete drops both the cache entry and the stored
 * settings key for a username and network. Every cache access locks on settingsCache itself.
 */
package com.seldezo.client.accounts

import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountSettings
import com.seldezo.accounts.AccountSettingsImpl
import com.seldezo.accounts.AccountSettingsProvider
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import dagger.Lazy
import javax.inject.Inject

class AccountSettingsProviderImpl @Inject constructor(
    private val logger: Logger,
    private val storage: Lazy<PersistingStorage>,
    private val powerManager: Lazy<PowerManager>,
    private val crypto: Lazy<Crypto>,
    private val uiManager : Lazy<UiManager>
) : AccountSettingsProvider {

    /**
     * Dependencies are resolved only when make runs, and the final flag is true when the UI
     * reports either a touchscreen or a camera.
     */
    override fun make() = uiManager.get().let {
        AccountSettingsImpl(
            logger,
            storage.get(),
            powerManager.get(),
            crypto.get(),
            it.hasTouchscreen || it.hasCamera
        )
    }

    override fun delete (username: String?, networkUrl: String?) {
        when {
            // A null username does nothing at all.
            username != null -> {
                synchronized(settingsCache) {
                    settingsCache.remove(AccountImpl.computeAccountId(username, networkUrl, crypto.get()))
                }
                AccountImpl.getSettingsKey(username, networkUrl, crypto.get())?.let {
                    storage.get().remove(it)
                }
            }
        }
    }

    override fun find(account: Account?) : AccountSettings {
        val username = account?.username ?: ""
        // A null account, a blank username or a null id all map to the "" key, so they share one
        // settings object loaded with an empty username.
        val id = if (!username.isEmpty() && account != null) (account.id ?: "") else ""

        return synchronized(settingsCache) {
            settingsCache[id] ?:
                    this.make().apply {
                        this.loadForAccount(username, account?.networkUrl)
                        settingsCache[id] = this
                    }
        }
    }

    private val settingsCache = HashMap<String, AccountSettings>()

    override val count : Int
        get() = synchronized(settingsCache) { settingsCache.size }
}
