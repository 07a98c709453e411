package com.seldezo.ui;

import androidx.appcompat.app.ActionBar;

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

    public SignInActivityViewModelBase getViewModel() {
        return getBaseViewModel();
    }

    public SignInActivityViewModelBase getSignInViewModel() {
        return getViewModel();
    }

    /**
     * Back is ignored while a sign-in runs.
     */
    public boolean allowsBackNavigation() {
        SignInActivityViewModelBase vm = getSignInViewModel();
        return (vm == null) || !vm.getSigningIn();
    }

    public boolean canGoBack() {
        return allowsBackNavigation();
    }

    public void goBack() {
        super.onBack();
    }

    public void onBackNavigation() {
        if (canGoBack()) {
            goBack();
        }
    }

    @Override
    public void onBack() {
        onBackNavigation();
    }

    public boolean showsWithoutAccount() {
        return false;
    }

    public boolean isAccountIndependent() {
        return false;
    }

    public boolean isSignInActivity() {
        return false;
    }

    public boolean isTitleVisible() {
        return false;
    }

    public void updateHomeButton() {
        setHomeAsUpEnabled(canGoBack());
    }

    public void updateTitle() {
        // Please override.
    }

    public void updateOverscroll() {
        // Please override.
    }

    /**
     * Binds the toolbar once the layout is in place.
     */
    public void setupViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(isTitleVisible());
        }
        updateHomeButton();
        updateOverscroll();
    }

    /**
     * Closes what stands over the screen before a sign-in starts.
     */
    public void prepareSignIn() {
        dismissPopups();
    }

    /**
     * Closes the screen's dialogs; safe to call more than once.
     */
    public void cleanUp() {
        dismissProgressDialog();
        dismissPopups();
    }

    public void setCredentials(String username, String password, String network) {
        // Please override.
    }

    /**
     * Account details handed to the screen (user name, password, network): they fill the form.
     */
    public void onAccountInfo(String username, String password, String network) {
        setCredentials(username, password, network);
    }

    /**
     * Signs a new account in to the network with the submitted credentials.
     */
    public void onCredentialsSubmitted(String username, String passwordHash, String networkUrl) {
        SignInActivityViewModelBase vm = getSignInViewModel();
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
