package com.seldezo.accounts

import com.seldezo.localization.LanguageManager
import javax.inject.Inject

/**
 * Only the owner of the network gets a label.
 */
class GetAccountUserRoleLabelUseCaseImpl @Inject constructor(
    private val languageManager: LanguageManager,
) : GetAccountRoleLabelUseCase {
    override fun invoke(account: Account): AccountUserRoleLabel? {
        if (!account.contactList.isOwner) {
            return null
        }
        return AccountUserRoleLabel(AccountUserRoleLabelType.OWNER, languageManager.optString("network_role_owner"))
    }
}
