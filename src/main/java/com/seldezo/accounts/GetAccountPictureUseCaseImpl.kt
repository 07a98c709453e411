package com.seldezo.accounts

import javax.inject.Inject

class GetAccountPictureUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
) : GetAccountPictureUseCase {
    override fun invoke(account: Account): AccountProfileImage? {
        return accounts.getAccountPicture(account)
    }
}
