package com.seldezo.ui.channelmanagement.domain

import com.seldezo.accounts.Accounts
import javax.inject.Inject

/** Shown where channels can be created, until the account has once used it. */
class ShouldShowChannelCreationTooltipUseCaseImpl @Inject constructor(
    private val shouldShowCreateChannelUseCase: ShouldShowCreateChannelUseCase,
    private val accounts: Accounts,
) : ShouldShowChannelCreationTooltipUseCase {
    override fun invoke(): Boolean =
        shouldShowCreateChannelUseCase() && accounts.current.hasInteractedWithSeldezoWorkChannelCreation.value != true
}
