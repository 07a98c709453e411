package com.seldezo.ui.signin

import com.seldezo.accounts.Account
import com.seldezo.ui.SeldezoActivityBase

/**
 * Moves the sign-in screen between its pages, the children of the screen's flipper in their
 * order (so the navigator needs the screen's activity attached): the welcome page is the username
 * and password form, the login page the account list, and the account page one account's SSO
 * sign-in.
 */
interface SignInNavigator {
    /** The sign-in activity, or null once it is gone. */
    val activity: SeldezoActivityBase?

    val isWelcomePageShown: Boolean
    val isLoginPageShown: Boolean
    val isAccountPageShown: Boolean

    fun setActivity(value: SeldezoActivityBase?)

    fun showWelcomePage(useAnimation: Boolean)

    fun showLoginPage(useAnimation: Boolean)

    /** Shows the page of [account], which is kept as the navigator's account. */
    fun showAccountPage(useAnimation: Boolean, account: Account)

    /** The account of the account page; an invalid account on the other pages. */
    fun getAccount(): Account

    /** Closes the sign-in screen. */
    fun dismiss()

    /** Forgets the navigation state. */
    fun reset()

    // The names the sign-in activity and its fragments use.

    fun attach(activity: SeldezoActivityBase?) = setActivity(activity)

    fun showSignIn(useAnimation: Boolean) = showWelcomePage(useAnimation)

    fun showSso(useAnimation: Boolean, account: Account) = showAccountPage(useAnimation, account)

    fun showAccountList(useAnimation: Boolean) = showLoginPage(useAnimation)

    /** Seldezo Work accounts sign in with a username and password. */
    fun showSeldezoWorkSignIn(useAnimation: Boolean) = showWelcomePage(useAnimation)

    val isSignInShown: Boolean get() = isWelcomePageShown
    val isSsoShown: Boolean get() = isAccountPageShown
    val isAccountListShown: Boolean get() = isLoginPageShown

    /** An authentication started; the screen stays on the current page meanwhile. */
    fun onAuthenticationInProgress() {}

    /** The sign-in finished: the sign-in screen is closed. */
    fun onSignInComplete() = dismiss()
}
