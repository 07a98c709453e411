package com.seldezo.ui;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.core.SignInManager;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.navigation.Navigator;
import com.seldezo.utils.InvalidCustomization;

import javax.inject.Inject;

/**
 * Base of the screens that sign a new account in (sign-in and sign-up).
 */
public abstract class PerformMeshSigninActivity extends SeldezoActivity {
    @Inject protected Navigator _navigator;
    @Inject protected SignInManager signInManager;
    @Inject protected Accounts accounts;

    /**
     * The view model that runs the sign-in of this screen, or null when the screen has none.
     */
    public SignInActivityViewModelBase getBaseViewModel() {
        return null;
    }

    /**
     * Back is ignored while a sign-in runs.
     */
    public boolean allowsBackNavigation() {
        SignInActivityViewModelBase vm = getBaseViewModel();
        return (vm == null) || !vm.getSigningIn();
    }

    @Override
    public void onBack() {
        if (allowsBackNavigation()) {
            super.onBack();
        }
    }

    /**
     * Signs a new account in to the network with the submitted credentials.
     */
    public void onCredentialsSubmitted(String username, String passwordHash, String networkUrl) {
        SignInActivityViewModelBase vm = getBaseViewModel();
        if (vm == null) {
            return;
        }
        vm.setPendingUsername(username);
        vm.setNetworkUrl(networkUrl);
        Account account = accounts.create(username, passwordHash, networkUrl, InvalidCustomization.INSTANCE);
        vm.signInMeshNetwork(account, networkUrl, new SignInContext(SignInMethod.MANUAL), null);
    }

    /**
     * A newly created account has signed in: the user is offered to add contacts from the address
     * book, and the sign-in screens close.
     */
    public void onNewAccountSignedIn() {
        startActivity(ImportUsersActivity.buildIntent(this, true, false, null));
        finish();
    }
}
