/*
 * Looks up users for a search query and passes the result to a callback. Empty queries, and
 * queries ContactImpl.isLinuxoid accepts, get an empty list at once. Otherwise an asynchronous
 * network username find runs; its contacts become users. If it finds none, the login server is
 * searched for the active account, by email first and then by phone number.
 */
package com.seldezo.contacts

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.contacts.UserImpl
import com.seldezo.client.core.NetworkUsernameFind
import com.seldezo.network.NetworkCoreEnvironment

import dagger.Lazy

import javax.inject.Inject

class FindUsersUseCaseImpl @Inject constructor(
    private val networkEnvironment: Lazy<NetworkCoreEnvironment>,
    private val activeAccount: GetActiveAccountUseCase,
    private val contactDependencies: ContactDependencies
) : FindUsersUseCase {

    override fun invoke(query: String, onResult: (List<User>) -> Unit) {
        // Both cases skip the network entirely.
        if (query.isEmpty() || ContactImpl.isLinuxoid(query)) {
            onResult(emptyList())
        } else {
            val coreEnv = networkEnvironment.get()
            val find = NetworkUsernameFind(coreEnv, query)
            find.runAsync {
                // The callback fires from the find's completion, not from invoke.
                deliverSearchResults(find, onResult, coreEnv, query)
            }
        }
    }

    private fun deliverSearchResults(
        findAction: NetworkUsernameFind,
        callback: (List<User>) -> Unit,
        networkEnvironment: NetworkCoreEnvironment,
        query: String,
    ) {
        var data: List<User>? = null
        val addressBookContacts = findAction.contacts
        // A null and an empty contact list both fall through to the login-server lookup.
        if (addressBookContacts?.isNotEmpty() == true) {
            data = ArrayList<User>().also {
                for (item in addressBookContacts) {
                    it.add(
                        UserImpl(
                            contactDependencies,
                            item.name,
                            "",
                            2
                        )
                    )
                }
            }
        } else {
            val account = activeAccount()
            // With no active account, data stays null and the callback gets an empty list.
            if (account != null) {
                val loginServerConnector = networkEnvironment.loginServerConnector
                data = loginServerConnector.getUsersByEmail(account, query)
                // The phone lookup runs only when the email lookup returns null or an empty list.
                if (data.isNullOrEmpty()) {
                    data = loginServerConnector.getUsersByPhoneNumber(account, query)
                }
            }
        }

        // The callback never receives null.
        callback(data ?: emptyList())
    }
}
