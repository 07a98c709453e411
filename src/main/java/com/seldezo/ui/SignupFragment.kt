/*
 * Drives the sign-up screen, which collects a username, password, email and phone number, checks
 * them locally and then creates the account on a background thread through signInManager. When the
 * username field loses focus, a server-side availability check starts, and its result comes back
 * as events on pttBus.flow, which onEvent handles. The flags checkingUsername and creatingAccount
 * stop checks and submissions from overlapping, and events or account callbacks clear them. Views
 * are bound in onViewCreated, which must run before updateTexts or any listener. Each onResume
 * fills empty contact fields and resets the start point for analytics timings.
 */
package com.seldezo.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.seldezo.R
import com.seldezo.accounts.Account
import com.seldezo.addressbook.AddressBook
import com.seldezo.analytics.AnalyticsController
import com.seldezo.client.contacts.ContactImpl
import com.seldezo.client.core.DebugUtils
import com.seldezo.client.core.PasswordChecker
import com.seldezo.config.Config
import com.seldezo.core.Customizations
import com.seldezo.core.Logger
import com.seldezo.core.Permissions
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.crypto.Crypto
import com.seldezo.di.ForegroundScope
import com.seldezo.events.ErrorEvent
import com.seldezo.events.Event
import com.seldezo.localization.LanguageManager
import com.seldezo.navigation.NavigationTarget
import com.seldezo.network.LoginServerConnector
import com.seldezo.platform.SystemInformation
import com.seldezo.platform.Utils
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.model.NativeFlowOrigin
import com.seldezo.util.Runner
import com.seldezo.util.StringUtils
import com.seldezo.util.TextWatcherAdapter
import com.seldezo.util.ThreadEx
import com.seldezo.util.Time
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SignupFragment : Hilt_SignupFragment() {

	companion object {
		/**
		 * Argument key whose string is placed into the email field in onViewCreated, even though
		 * the local variable that reads it is named username.
		 */
		const val PERSISTED_EMAIL_KEY = "persisted_email"
	}

	@Inject
	lateinit var addressBookProvider: Lazy<AddressBook>

	@Inject
	lateinit var analytics: AnalyticsController

	@Inject
	lateinit var config: Config

	@Inject
	lateinit var crypto: Crypto

	@Inject
	lateinit var customizations: Customizations

	@Inject
	lateinit var imageLoader: ImageLoader

	@Inject
	lateinit var languageManager: LanguageManager

	@Inject
	lateinit var logger: Logger

	@Inject
	lateinit var loginServerConnectorProvider: Lazy<LoginServerConnector>

	@Inject
	lateinit var permissions: Permissions

	@Inject
	lateinit var pttBus: PttBus

	@Inject
	lateinit var signInManager: SignInManager

	@Inject
	lateinit var time: Time

	@Inject
	lateinit var uiManager: UiManager

	@Inject
	@ForegroundScope
	lateinit var uiRunner: Runner

	@Inject
	lateinit var workDomainAnalyticsHelper: WorkDomainAnalyticsHelper

	/**
	 * Tick count taken at the last onResume; elapsedTicks subtracts it so analytics report the
	 * time spent since the screen resumed.
	 */
	private var resumeTickCount: Long = 0

	/**
	 * Copied from the fields in submitSignup so the background thread reads them through
	 * this@SignupFragment rather than from the views.
	 */
	private var username = ""
	private var password = ""

	private lateinit var layoutUsername: TextInputLayout
	private lateinit var editUsername: EditText
	private lateinit var layoutPassword: TextInputLayout
	private lateinit var editPassword: EditText
	private lateinit var layoutEmail: TextInputLayout
	private lateinit var editEmail: EditText
	private lateinit var layoutPhone: TextInputLayout
	private lateinit var editPhone: EditText
	private lateinit var textConsent: TextView
	private lateinit var buttonCreate: Button
	private lateinit var buttonScanQrCode: MaterialButton

	/**
	 * checkingUsername stays true from checkUsername until an event of type 19, 20 or 80 arrives;
	 * creatingAccount stays true until handleAccount, showCreateError or the crypto failure path
	 * clears it.
	 */
	private var checkingUsername = false
	private var creatingAccount = false

	/**
	 * The toolbar's navigation click calls this directly; it logs the elapsed time and then asks
	 * the activity's navigator to go back.
	 */
	private val backPressedCallback = object : OnBackPressedCallback(true) {
		override fun handleOnBackPressed() {
			workDomainAnalyticsHelper.trackAction(
				WorkDomainScreenName.ConsumerSignup,
				null,
				"back",
				null,
				elapsedTicks()
			)
			signInActivity._navigator.navigateTo(NavigationTarget.NavigateBack())
		}
	}

	/**
	 * Short-circuits so signInActivity, which calls requireActivity and throws when detached, is
	 * only read while an activity exists.
	 */
	private fun isAttached(): Boolean = activity != null && signInActivity.isActive()

	private fun showCheckingStatus() {
		signInActivity.showMessage(languageManager.optString("signup_checking"))
	}

	private fun showCreatingStatus() {
		signInActivity.showMessage(languageManager.optString("signup_creating"))
	}

	/**
	 * Validates in a fixed order (username length, verifyUsername, password, email) and stops at
	 * the first failure, shows the error on that field and focuses it; the phone number is never
	 * checked.
	 */
	private fun submitSignup() {
		if (checkingUsername || creatingAccount) {
			return
		}
		signInActivity.startPttBusCollection()

		workDomainAnalyticsHelper.trackAction(
			WorkDomainScreenName.ConsumerDetails,
			NativeFlowOrigin.SignUp,
			"primary_cta",
			"Next",
			elapsedTicks()
		)

		username = editUsername.text.toString()
		password = editPassword.text.toString()
		val email = editEmail.text.toString()
		val phone = editPhone.text.toString()
		// For example, "" uses error 28 and "abcd" uses error 26; five or more characters pass
		// this step.
		if (username.length < 5) {
			showFieldError(layoutUsername, languageManager.getErrorString(if (username.isEmpty()) 28 else 26, null))
			editUsername.requestFocus()
			return
		}
		if (!loginServerConnectorProvider.get().verifyUsername(username)) {
			showFieldError(layoutUsername, languageManager.getErrorString(24, null))
			editUsername.requestFocus()
			return
		}
		// A result of 0 means the password passed; any other value is a code for
		// getPasswordErrorString, except that an empty password uses error 29 instead.
		val passwordError = PasswordChecker.check(password, false, config)
		if (passwordError != 0) {
			showFieldError(
				layoutPassword,
				if (password.isEmpty())
					languageManager.getErrorString(29, null)
				else
					languageManager.getPasswordErrorString(passwordError, customizations.provideDefault())
			)
			editPassword.requestFocus()
			return
		}
		if (!StringUtils.validateEmail(email)) {
			showFieldError(layoutEmail, languageManager.optString("error_invalid_email"))
			editEmail.requestFocus()
			return
		}
		this.username = username
		this.password = password
		SoftKeyboard.hide(signInActivity)
		// The flag is set before the thread starts, so a second tap or an IME Done returns early
		// at the top of submitSignup.
		creatingAccount = true
		showCreatingStatus()
		// crypto.test runs before createAccount on a separate thread, so any Throwable from either
		// call lands in the same catch; createAccount reports back through handleAccount or
		// showCreateError.
		object : ThreadEx("check crypto") {
			override fun run() {
				try {
					crypto.test(username)
					signInManager.createAccount(
						this@SignupFragment.username,
						this@SignupFragment.password,
						email,
						phone,
						::handleAccount,
						::showCreateError
					)
				}
				catch (ex: Throwable) {
					logger.writeError("(SIGNUP) Failed to create account due to crypto error: " + ex.message)
					// Checked before posting and again inside the runnable, because the fragment
					// can detach between the post and the run on uiRunner.
					if (isAttached()) {
						uiRunner.post {
							if (isAttached()) {
								this@SignupFragment.creatingAccount = false
								signInActivity.dismissProgressDialog()
								signInActivity.showMessage(languageManager.getErrorString(6, null))
							}
						}
					}
				}
			}
		}.start()
	}

	/**
	 * Reached from event type 2; it finishes the activity after navigating, so it does nothing
	 * once the fragment has detached.
	 */
	private fun goToMain() {
		if (!isAttached()) {
			return
		}
		signInActivity.dismissProgressDialog()
		signInActivity._navigator.navigateTo(NavigationTarget.Main())
		signInActivity.finish()
	}

	/**
	 * Throws if the fragment is detached or hosted by another activity type, which is why
	 * callbacks from other threads check isAttached first.
	 */
	private val signInActivity get() = requireActivity() as PerformMeshSigninActivity

	private fun elapsedTicks(): Long = time.getTickCount() - resumeTickCount

	/**
	 * Does nothing until the app is initialized, and it writes to views bound in onViewCreated, so
	 * it must not be called before that.
	 */
	fun updateTexts() {
		if (!uiManager.appInitialized) {
			return
		}
		signInActivity.title = languageManager.optString("signup_title")
		layoutUsername.hint = languageManager.optString("signup_username_label")
		layoutPassword.hint = languageManager.optString("signup_password_label")
		layoutEmail.hint = languageManager.optString("signup_email_label")
		layoutPhone.hint = languageManager.optString("signup_phone_label")
		textConsent.text = buildConsentText()
		buttonCreate.text = languageManager.optString("signup_create_account")
		buttonScanQrCode.text = languageManager.optString("login_scan_qr_code")
		// Rebuilds the options menu so its items pick up the current strings.
		signInActivity.supportInvalidateOptionsMenu()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		super.onCreateView(inflater, container, savedInstanceState)
		return inflater.inflate(R.layout.fragment_signup, container, false)
	}

	override fun onResume() {
		super.onResume()
		// Runs on every resume but only fills fields that are still empty, so user input and the
		// argument value are kept.
		prefillEmail()
		prefillPhone()
		resumeTickCount = time.getTickCount()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// If a layout has no edit text, the matching lateinit field stays unset and the first
		// access to it throws.
		layoutUsername = view.findViewById(R.id.signup_username)
		layoutUsername.editText?.let {
			editUsername = it
		}
		layoutPassword = view.findViewById(R.id.signup_password)
		layoutPassword.editText?.let {
			editPassword = it
		}
		layoutEmail = view.findViewById(R.id.signup_email)
		layoutEmail.editText?.let {
			editEmail = it
		}
		layoutPhone = view.findViewById(R.id.signup_phone)
		layoutPhone.editText?.let {
			editPhone = it
		}
		textConsent = view.findViewById(R.id.signup_consent)
		buttonCreate = view.findViewById(R.id.signup_create)
		// buttonScanQrCode is only assigned when the wrapper is found; otherwise the next line
		// throws.
		view.findViewById<LinearLayoutEx>(R.id.scan_qr_code_wrapper)?.apply {
			buttonScanQrCode = this.findViewById(R.id.scan_qr_code_button)
		}

		buttonScanQrCode.icon = imageLoader.getDrawable("ic_qrcode", ImageType.WHITE)
		buttonScanQrCode.setOnClickListener {
			workDomainAnalyticsHelper.trackAction(
				WorkDomainScreenName.ConsumerDetails,
				NativeFlowOrigin.SignUp,
				"OpenCamera",
				"ScanQrCode",
				elapsedTicks()
			)
			SignInHelper(signInActivity).startQrCodeCapture(permissions, QRCodeCaptureActivity.Mode.NETWORK)
		}

		// Validation is skipped while the fragment is being removed or is hidden, so leaving the
		// screen does not start a server check.
		editUsername.setOnFocusChangeListener { _, hasFocus ->
			if (!hasFocus && !isRemoving && isVisible) {
				validateUsername()
			}
		}
		// Any edit in one of these fields clears that field's error.
		watchForChanges(layoutUsername)
		watchForChanges(layoutPhone)
		watchForChanges(layoutEmail)
		watchForChanges(layoutPassword)
		buttonCreate.setOnClickListener {
			submitSignup()
		}

		Clickify.prepare(textConsent, config.lightTheme.value.isLight)

		editUsername.filters = arrayOf(InputFilter.LengthFilter(64))
		// Done on the phone field submits the form and returns true to consume the action; other
		// actions fall through.
		editPhone.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				submitSignup()
				true
			} else {
				false
			}
		}
		updateTexts()

		// The argument value is set after updateTexts; because onResume follows, prefillEmail then
		// sees a non-empty field and keeps it.
		val username = arguments?.getString(PERSISTED_EMAIL_KEY) ?: ""

		view.findViewById<Toolbar>(com.seldezo.core.R.id.toolbar)?.let {
			it.title = languageManager.optString("signup_title")
			setupToolbar(it, false)
			it.navigationIcon = imageLoader.getDrawable("ic_back")
			it.setNavigationOnClickListener { _ ->
				backPressedCallback.handleOnBackPressed()
			}
			it.inflateMenu(R.menu.signin)
			setupMenu(it.menu)
			it.setOnMenuItemClickListener { item ->
				signInActivity.onOptionsItemSelected(item)
			}
		}

		if (username.isNotEmpty()) {
			editEmail.setText(username)
		}

		val bottomEdge = view.findViewById<View>(R.id.bottom_edge)
		// Both collectors use the view's lifecycleScope and stop when the view is destroyed.
		viewLifecycleOwner.lifecycleScope.launch {
			signInActivity.getBottomInset().collect { inset ->
				bottomEdge?.setPadding(0, 0, 0, inset)
			}
		}
		viewLifecycleOwner.lifecycleScope.launch {
			// Routes bus events to onEvent only while the view exists.
			pttBus.flow.collect { event ->
				onEvent(event)
			}
		}
	}

	/**
	 * Repeats the first two username checks from submitSignup, adds the isLinuxoid check, and only
	 * then starts the asynchronous availability check; the old error is cleared first.
	 */
	private fun validateUsername() {
		clearFieldError(layoutUsername)
		if (checkingUsername || creatingAccount) {
			return
		}
		val username = editUsername.text.toString()
		if (username.length < 5) {
			showFieldError(layoutUsername, languageManager.getErrorString(if (username.isEmpty()) 28 else 26, null))
			return
		}
		if (!loginServerConnectorProvider.get().verifyUsername(username)) {
			showFieldError(layoutUsername, languageManager.getErrorString(24, null))
			return
		}
		if (ContactImpl.isLinuxoid(username)) {
			showFieldError(layoutUsername, languageManager.getErrorString(3, null))
			return
		}
		checkingUsername = true
		showCheckingStatus()
		signInManager.checkUsername(username)
	}

	private fun watchForChanges(layout: TextInputLayout) {
		layout.editText?.addTextChangedListener(
			object : TextWatcherAdapter() {
				override fun afterTextChanged(v: Editable) {
					super.afterTextChanged(v)
					clearFieldError(layout)
				}
			}
		)
	}

	private fun prefillEmail() {
		if (editEmail.text.isNotEmpty()) {
			return
		}
		// Fills the field only when the address book yields an email, so a null result leaves it
		// empty.
		val email = SystemInformation.getAccountEmail(addressBookProvider.get())
		if (email != null) {
			editEmail.setText(email)
		}
	}

	private fun prefillPhone() {
		if (editPhone.text.isNotEmpty()) {
			return
		}
		val phone = SystemInformation.getPhoneNumber(signInActivity.applicationContext)
		if (phone != null) {
			editPhone.setText(phone)
		}
	}

	private fun buildConsentText(): CharSequence {
		// Span id 0 links to the current terms-of-service URL and 1 to the privacy policy URL; a
		// null from the callback for any other id gives that span no URL.
		return Clickify.traverseInlineUrlLinks(
			languageManager.optString("signup_consent"), 35
		) { spanId, args ->
			when (spanId) {
				0 -> args to customizations.provideCurrent().tosUrl
				1 -> args to customizations.provideCurrent().privacyPolicyUrl
				else -> null
			}
		}
	}

	private fun clearFieldError(layout: TextInputLayout) {
		layout.error = null
		layout.isErrorEnabled = false
	}

	private fun showFieldError(layout: TextInputLayout, errorText:  CharSequence) {
		// Error display is enabled before the text is set.
		layout.isErrorEnabled = true
		layout.error = errorText
	}

	/**
	 * Only types 2, 19, 20 and 80 are handled; every other event is ignored.
	 */
	fun onEvent(event: Event) {
		when (event.type) {
			2 -> goToMain()
			19 -> {
				checkingUsername = false
				clearFieldError(layoutUsername)
				if (isAttached()) {
					signInActivity.dismissProgressDialog()
					signInActivity.showMessage(languageManager.optString("signup_username_available"))
				}
			}
			20 -> {
				checkingUsername = false
				showFieldError(layoutUsername, languageManager.optString("signup_username_not_available"))
				if (isAttached()) {
					signInActivity.dismissProgressDialog()
				}
			}
			80 -> {
				checkingUsername = false
				// The flag is cleared before the cast, so an event of type 80 that is not an
				// ErrorEvent still ends the check.
				val ev = event as? ErrorEvent ?: return
				if (!isAttached()) {
					return
				}
				val error = ev.errorCode
				var msg = ev.errorText
				// Picks the message in order: the event's own text, then for code 6 with no text
				// the cant-check string, then the generic string for the code.
				if (msg.isNullOrEmpty() && error == 6) {
					msg = languageManager.optString("signup_username_cant_check")
				}
				if (msg.isNullOrEmpty()) {
					msg = languageManager.getErrorString(error, null).toString()
				}
				signInActivity.showMessage(msg)
			}
		}
	}

	private fun handleAccount(account: Account) {
		creatingAccount = false
		// The flag is cleared first; the UI changes only when signInNewAccount returns true and
		// the fragment is still attached.
		if (signInManager.signInNewAccount(account) && isAttached()) {
			workDomainAnalyticsHelper.trackAccountCreated()
			signInActivity.dismissProgressDialog()
			signInActivity.onNewAccountSignedIn()
		}
	}

	private fun showCreateError(error: Int, errorText: String?) {
		creatingAccount = false
		if (!isAttached()) {
			return
		}
		signInActivity.dismissProgressDialog()
		// Shows the server text when there is some, and otherwise the localized string for the
		// code.
		signInActivity.showMessage(if (Utils.isEmpty(errorText)) languageManager.getErrorString(error, null) else errorText)
		// Codes 3 and 24 move focus to the username field, as in validateUsername, and code 37
		// moves it to the password field; other codes leave focus where it is.
		if (error == 3 || error == 24) {
			editUsername.requestFocus()
			return
		}
		else if (error == 37) {
			editPassword.requestFocus()
			return
		}
	}

	/**
	 * All three items go to the overflow menu; the developer item shows only when the debug
	 * override is set.
	 */
	private fun setupMenu(menu: Menu) {
		var mi = UiHelper.findMenuItem(menu, R.id.menu_options)
		if (mi != null) {
			mi.isVisible = true
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
			mi.title = languageManager.optString("menu_options")
		}
		mi = UiHelper.findMenuItem(menu, R.id.menu_developer)
		if (mi != null) {
			mi.isVisible = DebugUtils.isDebugOverrideSet()
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
			mi.title = "Developer"
		}
		mi = UiHelper.findMenuItem(menu, R.id.menu_exit)
		if (mi != null) {
			mi.isVisible = true
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
			mi.title = languageManager.optString("menu_exit")
		}
	}
}
