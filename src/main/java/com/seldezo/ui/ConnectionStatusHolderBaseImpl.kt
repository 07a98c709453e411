/*
 * Shows the sign-in and connection state in a message bar built from child views found by id under
 * the given root. `update` reads `SignInManager` and picks a message, extra info, an icon, a
 * spinner, and which of the sign-in and cancel buttons appear. It writes these into the views only
 * when there is a message, then always hands the result to the subclass through `setShown`. The
 * `showSignIn` and `showCancel` flags set by `update` also decide what a tap on the root, name or
 * info view does. `reset` clears the flags and listeners and drops the view references, after
 * which `isValid` returns false.
 */
package com.seldezo.ui

import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.seldezo.R
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.SignInManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Utils

abstract class ConnectionStatusHolderBaseImpl<RootView : View>(
    root: ViewGroup?,
    private val signInManager: SignInManager,
    private val languageManager: LanguageManager,
    private val activeAccount: GetActiveAccountUseCase,
    private val imageLoader: ImageLoader,
    private val onSignIn: () -> Unit,
    private val onCancel: () -> Unit
): ConnectionStatusHolder {

    /**
     * The root is cast to the subclass's view type. Each child lookup yields null when root is
     * null or has no view with that id, so every later access goes through a null check.
     */
    var rootView: RootView? = root as RootView?
    var nameView: TextView? = root?.findViewById(R.id.message_name)
    var infoView: TextView? = root?.findViewById(R.id.message_info)
    var iconView: ImageView? = root?.findViewById(R.id.message_icon)
    var progressBar: ProgressBar? = root?.findViewById(R.id.message_progress)
    var signInButton: MaterialButton? = root?.findViewById(R.id.message_signin)
    var cancelButton: MaterialButton? = root?.findViewById(R.id.message_cancel)

    private var showCancel = false
    private var showSignIn = false

    /**
     * Text views get `LinkMovementMethod` so links inside message text respond to touches, while
     * plain taps on the root, name or info view all go to `performAction`.
     */
    init {
        root?.setOnClickListener(this::onRootClick)
        nameView?.setOnClickListener(this::onNameClick)
        infoView?.setOnClickListener(this::onInfoClick)
        nameView?.linksClickable = true
        nameView?.movementMethod = LinkMovementMethod.getInstance()
        infoView?.linksClickable = true
        infoView?.movementMethod = LinkMovementMethod.getInstance()
        signInButton?.icon = imageLoader.getDrawable("ic_accept")
        cancelButton?.icon = imageLoader.getDrawable("ic_cancel")
        signInButton?.setOnClickListener(this::onSignInClick)
        cancelButton?.setOnClickListener(this::onCancelClick)
    }

    private fun onRootClick(view: View) {
        performAction()
    }

    private fun onNameClick(view: View) {
        performAction()
    }

    private fun onInfoClick(view: View) {
        performAction()
    }

    private fun onSignInClick(view: View) {
        onSignIn()
    }

    private fun onCancelClick(view: View) {
        onCancel()
    }

    /**
     * Sign-in wins over cancel when both flags are set. When neither is set, the tap does nothing.
     * The flags hold whatever the most recent `update` decided.
     */
    private fun performAction() {
        if (showSignIn) {
            onSignIn()
        } else if (showCancel) {
            onCancel()
        }
    }

    /**
     * True only when all seven views were found. After `reset`, `rootView` is null, so this
     * returns false.
     */
    override fun isValid(): Boolean {
        return rootView != null &&
                nameView != null &&
                infoView != null &&
                iconView != null &&
                progressBar != null &&
                cancelButton != null &&
                signInButton != null
    }

    /**
     * Clears the flags so a late tap hits neither action, and removes listeners before dropping
     * each reference.
     */
    override fun reset() {
        showCancel = false
        showSignIn = false
        rootView?.setOnClickListener(null)
        rootView = null
        nameView?.setOnClickListener(null)
        nameView = null
        infoView?.setOnClickListener(null)
        infoView = null
        cancelButton?.setOnClickListener(null)
        cancelButton = null
        signInButton?.setOnClickListener(null)
        signInButton = null
    }

    /**
     * Defaults mean no name, empty info, no icon, no spinner and an enabled cancel button. Both
     * flags are cleared first so no state from the previous call survives.
     */
    override fun update() {
        var name: String? = null
        var info: String? = ""
        var stretching = false
        var showName = false
        var enableCancel = true

        showCancel = false
        showSignIn = false

        var icon: Drawable? = null

        // While signed in, only poor connectivity produces a message (with the spinner and no
        // buttons). Otherwise `showName` stays false and the bar is hidden.
        if (signInManager.isSignedIn) {
            if (signInManager.poorConnectivity) {
                name = languageManager.optString("waiting_for_connection")
                showName = true
                stretching = true
            }
        } else {
            val error = signInManager.lastSignInError
            // A missing error maps to -1, which the next check treats as no error.
            val errorCode = (error?.code ?: -1)
            if (errorCode != -1) {
                name = error?.text
                // Text carried by the error is preferred; if it is null or empty, a localized
                // string for the code is built using the active account's customization, and the
                // account may be null.
                if (name.isNullOrEmpty()) {
                    val account = activeAccount()
                    name = languageManager.getErrorString(errorCode, account?.customization).toString()
                }
                icon = imageLoader.getDrawable("ic_error", ImageType.RED)
                showName = true
                // While reconnecting, the seconds are converted to milliseconds. For example, 5
                // remaining gives 5000, and info becomes the "reconnecting_in" text, a space, the
                // seconds text and a period. Cancel is offered and sign-in is not.
                if (signInManager.isReconnecting) {
                    info = languageManager.optString("reconnecting_in") + " " +
                            languageManager.getSecondsString(signInManager.reconnectSecondsRemaining * 1000L) + "."
                    showCancel = true
                } else if (errorCode != 18 &&
                    errorCode != 19 &&
                    errorCode != 21 &&
                    errorCode != 20 &&
                    errorCode != 1 &&
                    errorCode != 2 &&
                    errorCode != 13 &&
                    errorCode != 32 &&
                    errorCode != 33 &&
                    errorCode != 42 &&
                    errorCode != 50) {
                    showSignIn = true
                }
            } else if (signInManager.alwaysShowContacts) {
                if (signInManager.isSigningIn) {
                    val cancelling = signInManager.signInCancelled
                    name = languageManager.optString(if (cancelling) "cancelling_sign_in" else "signing_in")
                    showName = true
                    showCancel = true
                    // Once cancellation is requested, the label switches and the cancel button
                    // stays visible but disabled.
                    enableCancel = !cancelling
                    stretching = true
                } else if (!signInManager.isSigningOut) {
                    name = languageManager.getAccountStatusString(0)
                    icon = imageLoader.getDrawable("ic_info", ImageType.BLUE)
                    showName = true
                    showSignIn = true
                }
            }
        }

        // Views are touched only when there is a message. When hidden, they keep their last
        // contents, and only `setShown(false)` runs.
        if (showName) {
            nameView?.let {
                it.text = name
            }
            // Resets any scroll so new text starts at the top left.
            nameView?.scrollTo(0, 0)
            nameView?.let {
                // Each visibility block writes only on a change. An empty name collapses the view
                // with `GONE` instead of leaving blank space.
                val empty = Utils.isEmpty(name)
                if (it.visibility != View.VISIBLE && !empty) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility != View.GONE && empty) {
                    it.visibility = View.GONE
                }
            }
            infoView?.let {
                it.text = info
            }
            infoView?.scrollTo(0, 0)
            infoView?.let {
                val empty = Utils.isEmpty(info)
                if (it.visibility != View.VISIBLE && !empty) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility != View.GONE && empty) {
                    it.visibility = View.GONE
                }
            }
            iconView?.let {
                it.setImageDrawable(icon)
            }
            iconView?.let {
                // The icon view is shown exactly when a drawable was chosen, so the signed-in and
                // signing-in cases have no icon.
                val show = icon != null
                if (it.visibility != View.VISIBLE && show) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility != View.GONE && !show) {
                    it.visibility = View.GONE
                }
            }
            progressBar?.let {
                if (it.visibility != View.VISIBLE && stretching) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility != View.GONE && !stretching) {
                    it.visibility = View.GONE
                }
            }
            cancelButton?.let {
                if (it.visibility != View.VISIBLE && showCancel) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility != View.GONE && !showCancel) {
                    it.visibility = View.GONE
                }
            }
            // The enabled state is written on every shown update, even when the button itself is
            // hidden.
            cancelButton?.isEnabled = enableCancel
            signInButton?.let {
                if (it.visibility != View.VISIBLE && showSignIn) {
                    it.visibility = View.VISIBLE
                } else if (it.visibility != View.GONE && !showSignIn) {
                    it.visibility = View.GONE
                }
            }
        }
        // Runs on every update, hidden or not, so the subclass always learns the latest state.
        setShown(showName)
    }

    /**
     * Button texts are set only here, never in `init` or `update`, so they keep their layout text
     * until this is called.
     */
    override fun updateButtonLabels() {
        signInButton?.text = languageManager.optString("login_reconnect")
        cancelButton?.text = languageManager.optString("button_cancel")
    }

    /**
     * Each subclass decides how the bar appears or disappears.
     */
    abstract fun setShown(show: Boolean)

    companion object {

        @JvmStatic
        fun doNothing() { }
    }
}
