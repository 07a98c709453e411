package com.seldezo.ui.channelmanagement.domain

import com.seldezo.accounts.Accounts
import javax.inject.Inject

class MarkChannelCreationInteractedUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
) : MarkChannelCreationInteractedUseCase {
    override fun invoke() {
        val entry = accounts.current.hasInteractedWithSeldezoWorkChannelCreation
        if (entry.value != true) {
            entry.value = true
        }
    }
}
