/*
 * Switches the sign-in screen's login_flipper between welcome, login and account pages of the
 * activity given to setActivity, optionally with fade animations. The activity is held weakly, so
 * every lookup goes through findFlipper and does nothing or reports false once the activity is
 * gone. The account for the account page is kept here. showAccountPage stores a clone of it. Any
 * real switch to another page replaces it with an InvalidAccount.
 */
package com.seldezo.ui.signin

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ViewFlipper
import com.seldezo.R
import com.seldezo.accounts.Account
import com.seldezo.client.accounts.InvalidAccount
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.ui.UiHelper
import com.seldezo.ui.SeldezoActivityBase
import dagger.Lazy
import java.lang.ref.WeakReference
import javax.inject.Inject

class SignInNavigatorOldImpl @Inject constructor(private val contactDependencies: Lazy<ContactDependencies>) : SignInNavigator {

    /**
     * Child indices of login_flipper, compared against and assigned to displayedChild.
     */
    private companion object {
        const val WELCOME_PAGE = 0
        const val LOGIN_PAGE = 1
        const val ACCOUNT_PAGE = 2
    }

    private var activityRef: WeakReference<SeldezoActivityBase>? = null

    override fun setActivity(value: SeldezoActivityBase?) {
        // A null activity is still wrapped, so activity then returns null rather than an earlier
        // activity.
        this.activityRef = WeakReference<SeldezoActivityBase>(value)
    }

    override fun showLoginPage(useAnimation: Boolean) {
        showPage(LOGIN_PAGE, useAnimation)
    }

    override fun showWelcomePage(useAnimation: Boolean) {
        showPage(WELCOME_PAGE, useAnimation)
    }

    override fun showAccountPage(useAnimation: Boolean, account: Account) {
        // Stored before showPage, which keeps it because the target is ACCOUNT_PAGE; it stays
        // stored even if no flipper is found.
        this.account = account.clone()
        showPage(ACCOUNT_PAGE, useAnimation)
    }

    private fun showPage(index: Int, useAnimation: Boolean) {
        val flipper = findFlipper() ?: return
        val displayedChild = flipper.displayedChild
        // Already on the target page: nothing changes, neither the animations nor the stored
        // account.
        if (index == displayedChild) {
            return
        }

        var inAni: Animation? = null
        var outAni: Animation? = null
        if (useAnimation) {
            try {
                // The same duration, in milliseconds, is applied to both fades.
                val ms = UiHelper.getScaledDimensionAlt(flipper.context.applicationContext)
                val fadeIn = AnimationUtils.loadAnimation(flipper.context, R.anim.ani_in_fade)
                fadeIn.duration = ms.toLong()
                fadeIn.interpolator = DecelerateInterpolator()
                // A failure on the out animation still keeps the in animation
                outAni = try {
                    val fadeOut = AnimationUtils.loadAnimation(flipper.context.applicationContext, R.anim.ani_out_fade)
                    fadeOut.duration = ms.toLong()
                    fadeOut.interpolator = DecelerateInterpolator()
                    fadeOut
                } catch (ex: Throwable) {
                    null
                }
                // Set only after fade-in loads fully; if loading it throws, both animations stay
                // null and the switch is instant.
                inAni = fadeIn
            } catch (ex: Throwable) {
            }
        }

        // Assigned even when null, which clears animations left over from an earlier animated
        // switch.
        flipper.inAnimation = inAni
        flipper.outAnimation = outAni
        if (index != ACCOUNT_PAGE) {
            account = InvalidAccount(contactDependencies)
        }
        flipper.displayedChild = index
    }

    override val isWelcomePageShown: Boolean
        get() {
            var visible = false
            val flipper = findFlipper()
            if (flipper != null) {
                visible = flipper.displayedChild == WELCOME_PAGE
            }
            return visible
        }

    override val isAccountPageShown: Boolean
        get() {
            var visible = false
            val flipper = findFlipper()
            if (flipper != null) {
                visible = flipper.displayedChild == ACCOUNT_PAGE
            }
            return visible
        }

    override val isLoginPageShown: Boolean
        get() {
            var visible = false
            val flipper = findFlipper()
            if (flipper != null) {
                visible = flipper.displayedChild == LOGIN_PAGE
            }
            return visible
        }

    override fun dismiss() {
        val activity = activity ?: return
        activity.finish()
    }

    /**
     * Starts as an InvalidAccount until showAccountPage stores a clone.
     */
    private var account: Account = InvalidAccount(contactDependencies)

    override fun getAccount(): Account {
        return account
    }

    override val activity: SeldezoActivityBase?
        get() = activityRef?.get()

    private fun findFlipper(): ViewFlipper? {
        var v: ViewFlipper? = null
        val activity = activity
        if (activity != null) {
            v = activity.findViewById<ViewFlipper>(R.id.login_flipper)
        }
        return v
    }

    override fun reset() {

    }
}
