package com.seldezo.contacts

import com.seldezo.core.Customizations
import com.seldezo.crypto.Crypto
import com.seldezo.platform.Utils
import javax.inject.Inject

/**
 * Contacts are reported by a hash of the network, the contact type and the name, so no name
 * reaches analytics while one contact always gets the same id.
 */
class ContactAnalyticsIdUseCaseImpl @Inject constructor(
    private val crypto: Crypto,
    private val customizations: Customizations,
) : ContactAnalyticsIdUseCase {
    override fun invoke(user: Contact): String {
        val network = customizations.provideCurrent().network.orEmpty()
        return crypto.md5hex("$network\\${user.type}\\${Utils.normalizeCase(user.name.orEmpty())}")
    }
}
