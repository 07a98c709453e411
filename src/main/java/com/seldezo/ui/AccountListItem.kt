package com.seldezo.ui

/**
 * A row of the account list: an account ([AccountItem]) or a group heading ([AccountGroupItem]).
 */
sealed interface AccountListItem
