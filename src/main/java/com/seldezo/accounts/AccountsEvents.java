package com.seldezo.accounts;

/**
 * Changes of the stored accounts.
 */
public interface AccountsEvents {
    void onAccountsUpdate(Accounts accounts);

    void onActiveAccountChanged(Accounts accounts, Account account);
}
