package com.seldezo.ui.channelmanagement.domain

import com.seldezo.contacts.Contact

/** Whether users can be added to a channel from its menu. */
interface ShouldShowChannelAddUsersUseCase {
    operator fun invoke(contact: Contact): Boolean
}
