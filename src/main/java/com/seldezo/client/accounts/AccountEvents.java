package com.seldezo.client.accounts;

import com.seldezo.accounts.Account;

/**
 * Hears about changes of a stored account.
 */
public interface AccountEvents {
    /**
     * @param connectionChanged the change affects how the account connects or looks in the list
     * @param accountChanged the stored account data changed
     */
    void onAccountChanged(Account account, boolean connectionChanged, boolean accountChanged);
}
