/*
 * Keeps one ContactListImpl per account id in a map guarded by its own lock. The first lookup for
 * an account builds and loads its list, and later lookups reuse it. delete drops the cached list
 * and removes the stored contacts and adhocs entries for that account, so a later find builds a
 * fresh list.
 */
package com.seldezo.contacts

import com.seldezo.accounts.Account
import com.seldezo.client.accounts.AccountImpl
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.ContactListImpl
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.PersistingStorage
import com.seldezo.crypto.Crypto

import dagger.Lazy

import java.util.HashMap

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ContactListProviderImpl @Inject constructor(
    private val logger: Logger,
    private val storageProvider: Lazy<PersistingStorage>,
    private val cryptoProvider: Lazy<Crypto>,
    private val displayNamesProvider: Lazy<DisplayNames>,
    private val contactDependencies: Lazy<ContactDependencies>,
    private val contactIdUseCase: ContactIdUseCase
) : ContactListProvider, CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
    /**
     * Keyed by account id; every read and write synchronizes on this map.
     */
    private val contactLists = HashMap<String, ContactListImpl>()

    override fun delete(username: String?, networkUrl: String) {
        // With no username, neither the cache key nor the storage keys can be computed, so the
        // call does nothing.
        if (username == null) {
            return
        }
        val crypto = cryptoProvider.get()
        synchronized(contactLists) {
            // The key is recomputed from the username and network with the same crypto as
            // AccountImpl, and it must equal the cached account id for the entry to be removed.
            contactLists.remove(AccountImpl.computeAccountId(username, networkUrl, crypto))
        }
        val storage = storageProvider.get()
        storage.remove(AccountImpl.getContactsKey(username, networkUrl, crypto))
        storage.remove(AccountImpl.getAdhocsKey(username, networkUrl, crypto))
    }

    override fun find(account: Account?): ContactList {
        val username = account?.username.orEmpty()
        val accountId = account?.id
        // A null account, and any account without a username or id, maps to the empty key, and all
        // of them share one list.
        val accountIdNotNull = if (username.isNotEmpty() && account != null && accountId != null) {
            accountId
        } else {
            ""
        }
        return synchronized(contactLists) {
            contactLists[accountIdNotNull] ?: ContactListImpl(
                logger,
                contactIdUseCase,
                displayNamesProvider.get(),
                contactDependencies
            ).also {
                // Only a list built for a real account is loaded with its contacts and adhocs; the
                // empty-key list stays unloaded.
                if (account != null && accountIdNotNull.isNotEmpty()) {
                    it.load(account.contacts, account.adhocs, account)
                }
                // The list is stored while the lock is still held, so concurrent callers for the
                // same account get the same instance.
                contactLists[accountIdNotNull] = it
            }
        }
    }

    /**
     * The count includes the shared empty-key list once it has been created.
     */
    override fun getCount(): Int {
        synchronized(contactLists) {
            return contactLists.size
        }
    }
}
