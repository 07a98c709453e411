/*
 * Drives a two-factor sign-in screen. applyBundle loads the email, account and sign-in settings,
 * and the view binds to LiveData fields filled from localized strings. submitCode and requestCode
 * both lead into signIn, which marks the screen busy and hands the account, the optional code and
 * the stored settings to the sign-in manager. Results come back asynchronously through two bus
 * subscriptions opened in init; they clear the busy flag and either finish the screen or show an
 * error. The subscriptions live in a private coroutine scope that onCleared cancels, while the
 * busy timeout runs in viewModelScope.
 */
package com.seldezo.core.twofa

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.events.ToastEvent
import com.seldezo.config.Config
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.SignInType
import com.seldezo.core.analytics.SignInContext
import com.seldezo.events.Event
import com.seldezo.events.SignInFailedEvent
import com.seldezo.events.ToastType
import com.seldezo.localization.LanguageManager
import com.seldezo.plugins.PlugInViewModel
import com.seldezo.pttbus.PttBus
import com.seldezo.util.BundleUtils
import com.seldezo.util.coroutines.ScopeHelper
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TwoFactorViewModel @Inject constructor(
    private val languageManager: LanguageManager,
    private val config: Config,
    private val pttBus: PttBus,
    private val accounts: Accounts,
    private val customizations: Customizations,
    private val signInManager: SignInManager,
    private val logger: Logger
) : PlugInViewModel() {
    /**
     * These stay null until applyBundle receives a non-null bundle; while account is null, signIn
     * does nothing.
     */
    private var account: Account? = null
    private var signInContext: SignInContext? = null
    private var signInType: SignInType? = null
    private var bundle: Bundle? = null
    /**
     * Created in init and owned by this view model; it holds both bus collectors and is cancelled
     * in onCleared.
     */
    private var scope: CoroutineScope? = null

    override val needsService: Boolean = true

    private val emailInput = MutableLiveData<String>()
    private val bodyInput = MutableLiveData<String>()
    private val errorInput = MutableLiveData<CharSequence>()
    private val hintInput = MutableLiveData<String>()
    private val resendInput = MutableLiveData<String>()
    private val codeInput = MutableLiveData<String>()
    private val busyInput = MutableLiveData<Boolean>(false)
    private val lightInput = MutableLiveData<Boolean>()

    val email: LiveData<String>
        get() = emailInput

    val errorMessage: LiveData<CharSequence>
        get() = errorInput

    val hint: LiveData<String>
        get() = hintInput

    val resendLabel: LiveData<String>
        get() = resendInput

    val code: LiveData<String>
        get() = codeInput

    val busy: LiveData<Boolean>
        get() = busyInput

    val isLight: LiveData<Boolean>
        get() = lightInput

    /**
     * Derived from email rather than bodyInput, so it updates whenever applyBundle sets the email.
     */
    val bodyText: LiveData<String> = email.map { email -> getBodyText(email) }

    val hasError: LiveData<Boolean> = errorMessage.map { !it.isNullOrEmpty() }

    val buttonText: LiveData<String> = busy.map { getButtonLabel(it) }

    init {
        _title.value = languageManager.optString("2fa_title")
        bodyInput.value = languageManager.optString("2fa_body")
        errorInput.value = ""
        hintInput.value = languageManager.optString("2fa_hint")
        resendInput.value = languageManager.optString("button_resend")
        codeInput.value = ""
        _finish.value = false
        busyInput.value = false
        lightInput.value = config.lightTheme.value.isLight
        _backArrow.value = true
        scope = ScopeHelper.supervisorMain()
        scope!!.apply {
            // Events collected under key 1 end the flow: busy is cleared and the finish flag is
            // set.
            pttBus.collect(this, 1) { e: Event ->
                this@TwoFactorViewModel.busyInput.value = false
                this@TwoFactorViewModel._finish.value = true
            }
            pttBus.collect(this, 2) { e: Event ->
                var errorCode: Int = -1
                if (e is SignInFailedEvent) {
                    errorCode = e.errorCode
                }
                // Error 47 is not shown to the user
                if (errorCode != 47) {
                    this@TwoFactorViewModel.errorInput.value =
                        languageManager.getErrorString(errorCode, customizations.provideCurrent())
                }
                // Busy is cleared even when error 47 is suppressed, so the button becomes usable
                // again.
                this@TwoFactorViewModel.busyInput.value = false
            }
        }
    }

    override fun applyBundle(bundle: Bundle?) {
        this.bundle = bundle
        if (bundle != null) {
            emailInput.value = bundle.getString("com.seldezo.email")
            signInContext = BundleUtils.getSerializable(
                bundle,
                "com.seldezo.signInContext",
                SignInContext::class.java
            )
            signInType = BundleUtils.getSerializable(
                bundle,
                "com.seldezo.signInType",
                SignInType::class.java
            )
            // The account is rebuilt from the JSON string under the key account, and that result
            // decides whether signIn can run.
            account = accounts.createFromJsonString(bundle.getString("account"))
        }
    }

    override fun onCleared() {
        super.onCleared()
        val value = scope
        if (value != null) {
            // Cancelling stops both bus collectors, so no late event writes to the LiveData after
            // the view model is cleared.
            value.cancel()
        }
        scope = null
    }

    /**
     * Keeps the busy state from sticking: 5000 ms after each sign-in attempt, busy is forced false
     * even if no bus event arrived. Each call starts its own timer.
     */
    private fun clearBusyAfterDelay() {
        viewModelScope.launch {
            delay(5000L)
            busyInput.value = false
        }
    }

    /**
     * A null twoFA asks for sign-in without a code, which is how requestCode triggers a new code.
     */
    private fun signIn(twoFA: String? = null) {
        account?.let { account ->
            busyInput.value = true
            clearBusyAfterDelay()
            signInManager.signIn(account, twoFA, signInType, signInContext)
        }
    }

    fun submitCode() {
        // Null and empty codes both show the empty-code message and skip sign-in.
        if (codeInput.value.isNullOrEmpty()) {
            errorInput.value = languageManager.optString("2fa_code_empty")
        } else {
            signIn(codeInput.value)
        }
    }

    fun requestCode() {
        logger.write("$LOG_TAG} Request 2fa code")
        // The code-sent toast is posted before signIn runs, whether or not an account is loaded.
        pttBus.post(ToastEvent(ToastType.TT_2FA_CODE_SENT, null, null, null, 1L))
        signIn()
    }

    fun setCode(value: String) {
        codeInput.value = value
    }

    private fun getBodyText(email: String?): String {
        return languageManager.optString("2fa_body")
            .replace("%email%", email ?: "email")
    }

    /**
     * While busy, the button shows the connecting status string; otherwise it shows the continue
     * label.
     */
    private fun getButtonLabel(busy: Boolean): String {
        return if (busy) languageManager.optString("status_channel_connecting") else languageManager.optString(
            "button_continue"
        )
    }

    companion object {
        private const val LOG_TAG = "(TwoFactorViewModel)"
    }
}
