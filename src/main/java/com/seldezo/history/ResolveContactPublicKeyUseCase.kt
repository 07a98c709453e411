package com.seldezo.history

import com.seldezo.client.core.NetworkPublicKeyGet
import com.seldezo.contacts.Contact
import com.seldezo.core.Logger
import com.seldezo.di.IoDispatcher
import com.seldezo.network.NetworkCoreEnvironment
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Makes sure the public key of a contact is known before a message is sent to it: fetched from the
 * server when it is missing. Returns whether a key is available.
 */
class ResolveContactPublicKeyUseCase @Inject constructor(
    private val logger: Logger,
    private val networkEnvironment: NetworkCoreEnvironment,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(contact: Contact): Boolean {
        if (contact.publicKey != null) {
            return true
        }
        val name = contact.name ?: return false
        return withContext(ioDispatcher) {
            val request = NetworkPublicKeyGet(networkEnvironment, name, false, true)
            request.run()
            val key = request.publicKey
            if (key == null) {
                logger.writeError("Failed to get the public key of $name")
                false
            } else {
                contact.publicKey = key
                true
            }
        }
    }
}
