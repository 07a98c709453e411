package com.seldezo.history

import com.seldezo.accounts.Accounts
import com.seldezo.contacts.Contact
import javax.inject.Inject

/**
 * Downloads the offline history of the channels among the given contacts.
 */
class RequestOfflineChannelMessageMetadataUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val channelHistoryDownloadUseCase: ChannelHistoryDownloadUseCase
) : RequestOfflineChannelMessageMetadataUseCase {

    override fun invoke(contacts: List<Contact>) {
        val channels = contacts.filter { it.isChannel }.mapNotNull { it.name }
        if (channels.isEmpty()) {
            return
        }
        val snapshot = accounts.current.settings.getChannelDataSnapshot().filter { data ->
            channels.any { Contact.isSameName(it, data.name) }
        }
        if (snapshot.isNotEmpty()) {
            channelHistoryDownloadUseCase(snapshot, false)
        }
    }
}
