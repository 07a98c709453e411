package com.seldezo.accounts

/**
 * The account's profile picture when it is loaded; the caller owns one reference to it.
 */
interface GetAccountPictureUseCase {
    operator fun invoke(account: Account): AccountProfileImage?
}
