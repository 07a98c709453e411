package com.seldezo.ui;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.SignInManager;
import com.seldezo.navigation.Navigator;

import javax.inject.Inject;

/**
 * Base of the screens that sign a new account in (sign-in and sign-up).
 */
public abstract class PerformMeshSigninActivity extends SeldezoActivity {
    @Inject protected Navigator _navigator;
    @Inject protected SignInManager signInManager;
    @Inject protected Accounts accounts;

    /**
     * A newly created account has signed in: the user is offered to add contacts from the address
     * book, and the sign-in screens close.
     */
    public void onNewAccountSignedIn() {
        startActivity(ImportUsersActivity.buildIntent(this, true, false, null));
        finish();
    }
}
