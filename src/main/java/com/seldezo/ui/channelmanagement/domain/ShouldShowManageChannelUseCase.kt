package com.seldezo.ui.channelmanagement.domain

import com.seldezo.contacts.Contact

/** Whether a channel's menu offers to manage it. */
interface ShouldShowManageChannelUseCase {
    operator fun invoke(contact: Contact): Boolean
}
