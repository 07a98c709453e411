package com.seldezo.ui.channelmanagement.domain

import com.seldezo.contacts.Channel
import com.seldezo.contacts.Contact
import javax.inject.Inject

/** For channels the account administers, where channel management is available. */
class ShouldShowChannelAddUsersUseCaseImpl @Inject constructor(
    private val shouldShowCreateChannelUseCase: ShouldShowCreateChannelUseCase,
) : ShouldShowChannelAddUsersUseCase {
    override fun invoke(contact: Contact): Boolean =
        contact is Channel && contact.canAdministrate() && shouldShowCreateChannelUseCase()
}
