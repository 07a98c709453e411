package com.seldezo.accounts

/**
 * Why a Work sign-up flow in a custom tab ended without success.
 */
enum class SeldezoWorkFlowError {
    CantLoad,
    UserCancelled,
}
