/*
 * Shows the first screen for a user with no accounts, offering sign-up, sign-in and a second
 * sign-in variant, and closes once an account exists. onCreate leaves at once if accounts are
 * present; otherwise it registers a local broadcast receiver that lets other screens close this
 * one, inflates the layout, binds the views and wires each button to one of the three open
 * methods. onResume records a tick count, and each button handler subtracts it to report how long
 * the screen was shown before the tap. onDestroy unregisters the receiver, and onEvent closes the
 * screen after certain app events.
 */
package com.seldezo.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.analytics.UserActionAnalyticsEvent
import com.seldezo.client.core.Log
import com.seldezo.config.WorkDomainFlowConfig
import com.seldezo.consumer.ConsumerUpsellManager
import com.seldezo.core.UiManager
import com.seldezo.events.Event
import com.seldezo.events.SignInCompletedEvent
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainAnalyticsHelper
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.model.NativeFlowOrigin
import com.seldezo.util.SystemUtils
import com.seldezo.util.Time
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider

/** The initial welcome screen. */
@AndroidEntryPoint
class WelcomeActivity : Hilt_WelcomeActivity() {
	/**
	 * finishActivityAction is the action the local receiver filters on, so any code that
	 * broadcasts it locally closes this screen. The two request codes tag the activities started
	 * for a result.
	 */
	companion object {
		const val finishActivityAction = "finish_welcome_activity"
		private const val SIGN_UP_REQUEST_CODE = 8
		private const val REQUEST_SIGN_UP_FRE = 1
	}

	@Inject
	lateinit var accounts: Accounts

	@Inject
	lateinit var uiManager: UiManager

	@Inject
	lateinit var upsellManagerProvider: Provider<ConsumerUpsellManager>

	@Inject
	lateinit var analyticsController: AnalyticsController

	@Inject
	lateinit var workDomainFlowConfig: WorkDomainFlowConfig

	@Inject
	lateinit var workDomainAnalyticsHelper: WorkDomainAnalyticsHelper

	@Inject
	lateinit var onboardingAnalytics: OnboardingAnalytics

	@Inject
	lateinit var time: Time

	/**
	 * Non-null only from registration in onCreate until onDestroy clears it, so the same instance
	 * that was registered is the one unregistered.
	 */
	private var finishReceiver: BroadcastReceiver? = null

	private var logoImageView: ImageViewEx? = null
	private var sloganView: TextView? = null
	private var signInButton: Button? = null
	private var signUpButton: Button? = null
	private var seldezoWorkButton: Button? = null
	private var illustrationView: LottieAnimationView? = null

	val isTransparentToolbar: Boolean
		get() = true

	val isAnalyticsScreen: Boolean
		get() = true

	override fun isEdgeToEdge(): Boolean
		= true

	/**
	 * Baseline for elapsedSinceResume; it stays 0 until the first onResume.
	 */
	private var resumeTickCount: Long = 0L

	/**
	 * For example, a resume at tick 10,000 and a tap at tick 12,500 gives 2,500, which the
	 * handlers pass as durationMs.
	 */
	private fun elapsedSinceResume(): Long {
		return time.tickCount - resumeTickCount
	}

	private fun openSignIn() {
		with(workDomainAnalyticsHelper) {
			trackAction(
				screen = WorkDomainScreenName.Welcome,
				origin = NativeFlowOrigin.SignUp,
				action = "secondary_cta",
				target = "IAlreadyHaveAnAccount",
				durationMs = elapsedSinceResume()
			)
		}
		// Both sign-in paths start SigninActivity with REQUEST_SIGN_UP_FRE; only their extras
		// differ.
		val intent = Intent(this, SigninActivity::class.java)
		intent.putExtra("welcome", true)
		intent.putExtra("context", "welcome")
		startActivityForResult(intent, REQUEST_SIGN_UP_FRE)
	}

	private fun openSignUp() {
		with(workDomainAnalyticsHelper) {
			trackAction(
				screen = WorkDomainScreenName.Welcome,
				origin = NativeFlowOrigin.SignUp,
				action = "primary_cta",
				target = "SignUp",
				durationMs = elapsedSinceResume()
			)
		}
		// The config flag chooses between the native trial-creation flow and SignupActivity. Only
		// the SignupActivity branch reports navigation to account setup.
		if (workDomainFlowConfig.workDomainFlowEnabled) {
			uiManager.openNativeTrialCreationFlow(NativeFlowOrigin.SignUp.value)
		} else {
			onboardingAnalytics.onNavigateToAccountSetup(OnboardingAnalytics.OnboardingSource.WELCOME_SCREEN)
			val intent = Intent(this, SignupActivity::class.java)
			startActivityForResult(intent, SIGN_UP_REQUEST_CODE)
		}
	}

	private fun openSeldezoWorkSignIn() {
		with(workDomainAnalyticsHelper) {
			trackAction(
				screen = WorkDomainScreenName.Welcome,
				origin = NativeFlowOrigin.SignUp,
				action = "secondary_cta",
				target = "SeldezoWork",
				durationMs = elapsedSinceResume()
			)
		}
		// Same launch as openSignIn, plus the "mesh" extra and a different "context" value, so the
		// sign-in screen can tell the two buttons apart.
		val intent = Intent(this, SigninActivity::class.java)
		intent.putExtra("mesh", true)
		intent.putExtra("welcome", true)
		intent.putExtra("context", "welcome_zellowork_btn")
		startActivityForResult(intent, REQUEST_SIGN_UP_FRE)
	}

	private fun loadLogo() {
		// Returns quietly if the view was never bound.
		val logoImageView = this.logoImageView ?: return
		logoImageView.setImageDrawable(_imageLoader.getUnoptimizedDrawable("logo", null))
	}

	/**
	 * Safe calls leave any unbound view unchanged, so this can run before the views are found
	 * without failing.
	 */
	fun applyLocalizedText() {
		sloganView?.text = _locale.optString("welcome_screen_slogan")
		signUpButton?.text = _locale.optString("welcome_screen_sign_up")
		signInButton?.text = _locale.optString("welcome_screen_existing_account")
		seldezoWorkButton?.text = _locale.optString("welcome_screen_zellowork")
	}

	override fun applyWindowInsets(window: Window, rootView: View, left: Int, top: Int, right: Int, bottom: Int) {
		// Horizontal insets pad the view passed in, while vertical insets go to the R.id.root
		// view. The bottom inset is also stored in bottomInset.
		bottomInset.value = bottom

		applyPadding(rootView, left, 0, right, 0)

		// Pad the root view by the vertical insets and set the window background.
		findViewById<View>(R.id.root)?.setPadding(0, top, 0, bottom)
		window.setBackgroundDrawable(createWindowBackground(0, left, right))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setShowOnLockScreen(false, false, false, false)

		// Checked before the receiver is registered or the layout inflated, so a user who already
		// has an account never sees this screen.
		if (accounts.getCount() > 0) {
			logger.write("Exit the welcome screen (non-empty list of accounts)")
			finish()
			return
		}

		// Registered before inflation, so a finish broadcast is honoured even if setup fails
		// later. onDestroy still unregisters it after an early finish.
		val receiver = finishReceiver
		if (receiver == null) {
			val newReceiver = object: BroadcastReceiver() {
				override fun onReceive(context: Context, intent: Intent) {
					if (intent.action == finishActivityAction) {
						this@WelcomeActivity.finish()
					}
				}
			}
			val localManager = LocalBroadcastManager.getInstance(this)
			localManager.registerReceiver(newReceiver, IntentFilter(finishActivityAction))
			finishReceiver = newReceiver
		}

		// Any inflation failure is logged by showStartError, which also finishes the activity.
		try {
			val view = layoutInflater.inflate(R.layout.activity_welcome, null)
			setContentView(view)
		} catch (ex: Throwable) {
			showStartError(ex)
			return
		}

		// Only a fresh start counts as an open; a recreated activity with saved state does not
		// report it again.
		if (savedInstanceState == null) {
			analyticsController.trackEvent(
				UserActionAnalyticsEvent.Companion.welcomeScreenOpened()
			)
		}

		upsellManagerProvider.get()?.loadContent(false)

		logoImageView = findViewById(R.id.logoImageView)
		sloganView = findViewById(R.id.sloganTextView)
		signInButton = findViewById(R.id.signInButton)
		signUpButton = findViewById(R.id.signUpButton)
		seldezoWorkButton = findViewById(R.id.seldezoWorkButton)
		illustrationView = findViewById(R.id.illustrationImageView)

		// illustrationView is left out of this check, so a layout without it still starts and only
		// the small-screen hiding is skipped.
		if (logoImageView == null ||
			sloganView == null ||
			signInButton == null ||
			signUpButton == null ||
			seldezoWorkButton == null
		) {
			showStartError(null)
			return
		}

		if (SystemUtils.isScreenSmall(applicationContext)) {
			illustrationView?.visibility = View.GONE
		}

		loadLogo()

		signUpButton?.setOnClickListener { openSignUp() }
		signInButton?.setOnClickListener { openSignIn() }
		seldezoWorkButton?.setOnClickListener { openSeldezoWorkSignIn() }

		applyLocalizedText()

		// Called after the logo, listeners and text are set, so the report marks a usable screen.
		reportFullyDrawn()
	}

	override fun onDestroy() {
		super.onDestroy()

		// Mirrors the registration in onCreate; clearing the field keeps the receiver from being
		// unregistered twice.
		val receiver = finishReceiver
		if (receiver != null) {
			val localManager = LocalBroadcastManager.getInstance(this)
			localManager.unregisterReceiver(receiver)
			finishReceiver = null
		}
	}

	override fun onResume() {
		super.onResume()
		analyticsController.setUserScreen("Welcome")

		// Reset on every return to the foreground, so durations count from the latest resume.
		resumeTickCount = time.tickCount
		workDomainAnalyticsHelper.trackScreenView(
			screen = WorkDomainScreenName.Welcome,
			origin = NativeFlowOrigin.SignUp
		)
	}

	override fun onEvent(e: Event) {
		super.onEvent(e)
		when (e.type) {
			// Rechecks the account count and finishes only if it is non-empty.
			66 -> {
				if (accounts.getCount() > 0) {
					logger.write("Exit the welcome screen (account was added)")
					finish()
				}
			}
			1 -> {
				// The safe cast and safe calls mean a null event, a null account or any other mdm
				// value leaves the screen open; only mdm == true finishes it.
				val ev = e as? SignInCompletedEvent
				val account = ev?.account
				if (account?.mdm == true) {
					finish()
				}
			}
		}
	}

	/**
	 * The throwable is null when the required views are missing after inflation.
	 */
	private fun showStartError(throwable: Throwable?) {
		Log.writeError("Can't start welcome activity", throwable)
		finish()
	}
}
