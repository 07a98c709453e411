package com.seldezo.ui.introflow.domain

import com.seldezo.accounts.Accounts
import javax.inject.Inject

/** The network's name as the customization gives it, or else the host of its address. */
class GetWorkspaceNameUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
) : GetWorkspaceNameUseCase {
    override fun invoke(): String {
        val account = accounts.current
        account.customization.network?.takeIf { it.isNotBlank() }?.let { return it }
        val url = account.networkUrl ?: return ""
        return url.substringAfter("://").substringBefore('/').substringBefore('.')
    }
}
