package com.seldezo.history

import com.seldezo.contacts.Contact

/**
 * Asks for the messages that channels received while the app was offline.
 */
interface RequestOfflineChannelMessageMetadataUseCase {
    operator fun invoke(contacts: List<Contact>)
}
