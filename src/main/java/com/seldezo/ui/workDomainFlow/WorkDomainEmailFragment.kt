/*
 * Runs the email step of the work-domain sign-in flow. Each emission from
 * WorkDomainEmailViewModel's flows (texts, errors, loading, validity checks and navigation events)
 * is written into the views or into flags on the activity-scoped WorkDomainFlowActivityViewModel.
 * Email input goes to the email view model for validation and the continue action, while back and
 * forward navigation go through the activity view model, which also keeps the entered email
 * between visits. A layout listener on the foreground illustration scales the background and
 * decides, from orientation and height, whether the illustration shows and where the form's scroll
 * area is anchored. The QR button checks the camera permission before it starts QR sign-in.
 */
package com.seldezo.ui.workDomainFlow

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager

import com.seldezo.R
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.client.core.DebugUtils
import com.seldezo.core.Logger
import com.seldezo.core.PermissionRequestResult
import com.seldezo.core.Permissions
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.databinding.FragmentWorkDomainEmailBinding
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.QRCodeCaptureActivity
import com.seldezo.ui.SignInHelper
import com.seldezo.ui.SoftKeyboard
import com.seldezo.ui.UiHelper
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.SeldezoActivityBase
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class WorkDomainEmailFragment : Hilt_WorkDomainEmailFragment() {

    @Inject
    lateinit var analytics: OnboardingAnalytics
    @Inject
    lateinit var languageManager: LanguageManager
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var permissions: Permissions
    @Inject
    lateinit var logger: Logger

    /**
     * Assigned in onCreateView; any access before that throws because the property is lateinit.
     */
    private lateinit var binding: FragmentWorkDomainEmailBinding
    /**
     * Lazy because resources need an attached fragment; first read in updateIllustrationVisibility
     * as the height the foreground must exceed.
     */
    private val illustrationMinHeight by lazy {
        resources.getDimensionPixelSize(R.dimen.work_domain_sign_up_min_illustration_height)
    }
    /**
     * Smallest background scale, reached when the foreground's bottom is 0.
     */
    private val minIllustrationScale = 0.25f

    private val emailViewModel: WorkDomainEmailViewModel by viewModels()
    private val activityViewModel: WorkDomainFlowActivityViewModel by activityViewModels()

    companion object {
        fun newInstance(): WorkDomainEmailFragment {
            return WorkDomainEmailFragment()
        }
    }

    /**
     * Also called directly by the toolbar's navigation icon, so system back and toolbar back log
     * the same action and navigate the same way.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            activityViewModel.logScreenActionWithDefaults(
                WorkDomainScreenName.Email,
                if (activityViewModel.isNativeTrialOrigin()) "dismiss" else "back",
                null,
                emailViewModel.millisSinceResume
            )
            activityViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.BACK)
        }
    }

    /**
     * Orientation decides whether the illustration shows, so it is rechecked on each configuration
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateIllustrationLayout()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentWorkDomainEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        SoftKeyboard.hide(activity)
    }

    override fun onResume() {
        super.onResume()

        // millisSinceResume from the email view model goes with every screen action this fragment
        // logs.
        emailViewModel.onResume(activityViewModel.isNativeTrialOrigin())
        activityViewModel.logScreen(WorkDomainScreenName.Email)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val foreground = binding.illustrationForeground
        val background = binding.illustrationBackground
        // Captured by the listener: the first non-zero bottom is taken as the full height, and
        // later bottoms scale against it. With a full height of 400 and a bottom of 200, scale =
        // 0.25 + 0.75 * 0.5 = 0.625.
        var foregroundHeight = 0
        // Shrinks the background illustration along with the foreground once its full height is known
        foreground.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            updateIllustrationLayout()
            // Visibility is rechecked before this early return, so it runs on every layout pass,
            // even when the bottom did not move.
            if (bottom == oldBottom) {
                return@addOnLayoutChangeListener
            }
            if (foregroundHeight != 0) {
                val scale = minIllustrationScale + (1f - minIllustrationScale) * (bottom.toFloat() / foregroundHeight)
                val newScale = scale.coerceAtLeast(0f)
                background.scaleX = newScale
                background.scaleY = newScale
            } else if (bottom != 0) {
                foregroundHeight = bottom
                background.scaleX = 1.0f
                background.scaleY = 1.0f
            }
        }
        setupToolbar(binding.workDomainSignupAppbar.findViewById(com.seldezo.core.R.id.toolbar))
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        // Cleared each time the view is created, so returning to this screen resets the flag.
        activityViewModel.signUpFlag = false

        // Each view-state emission rewrites every text on the screen, including the QR button's
        // text and visibility.
        CoroutineExtensions.launchCollection(this, emailViewModel.viewState) {
            binding.fragmentWorkDomainEmailTitle.setText(it.emailTitleText)
            binding.fragmentWorkDomainEmailInputEmail.hint = it.emailHintText
            binding.fragmentWorkDomainEmailInputEmailSubtitle.setText(it.emailSubtitleText)
            updateScanQrButton(it.scanQrCodeButtonText)
            binding.fragmentWorkDomainEmailContinueButton.text = it.continueButtonText
        }

        CoroutineExtensions.launchCollection(this, emailViewModel.errorMessages) {
            binding.fragmentWorkDomainEmailInputEmail.error = it
        }
        // Null navigation events are ignored; only non-null screens reach navigateNext.
        CoroutineExtensions.launchCollection(this, emailViewModel.navigationEvent) { screen -> screen?.let { navigateNext(it) } }
        CoroutineExtensions.launchCollection(this, emailViewModel.loading) {
            // Progress shows only for true; false and null both hide it.
            binding.fragmentWorkDomainEmailContinueButton.showProgress = it == true
        }

        CoroutineExtensions.launchCollection(this, emailViewModel.validEmail) {
            // Null values count as false for both upsellFlag and inviteFlag.
            activityViewModel.upsellFlag = it == true
        }

        CoroutineExtensions.launchCollection(this, emailViewModel.emailCheck) {
            activityViewModel.inviteFlag = it == true
        }

        // Consumes every touch on the illustration so it never reaches views underneath.
        binding.illustrationContainer.setOnTouchListener { _, _ -> return@setOnTouchListener true }
        updateIllustrationLayout()

        // Validates only when focus leaves a non-empty field, so leaving an empty field shows no
        // error.
        binding.fragmentWorkDomainEmailInputEmail.editText?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val et = v as EditText
                if (et.text.isNotEmpty()) {
                    emailViewModel.validateEmail(binding.fragmentWorkDomainEmailInputEmail.editText?.text.toString().trim())
                }
            }
        }
        // Any editor action, whatever its id, submits; returning true consumes the event.
        binding.fragmentWorkDomainEmailInputEmail.editText?.setOnEditorActionListener { _, _, _ ->
            submitEmail(binding.fragmentWorkDomainEmailInputEmail.editText?.text.toString().trim())
            true
        }
        binding.fragmentWorkDomainEmailContinueButton.setOnClickListener {
            submitEmail(binding.fragmentWorkDomainEmailInputEmail.editText?.text.toString().trim())
        }
        binding.fragmentWorkDomainEmailScanQrCodeButton.setOnClickListener {
            activityViewModel.logScreenActionWithDefaults(
                WorkDomainScreenName.Email,
                "OpenCamera",
                "ScanQrCode",
                emailViewModel.millisSinceResume
            )
            // With camera permission already granted, QR sign-in starts without a prompt.
            if (permissions.checkCamera()) {
                startSignInWithQr()
            } else {
                // The host must be a SeldezoActivityBase. The early toast is shown only while the
                // activity is active, but the denial toast in the callback has no such check.
                val activity = activity as SeldezoActivityBase
                if (activity.isActive) {
                    activity.showToast(languageManager.optString("toast_qrcode_permission_error"))
                }
                activity.requestPermissions(false, setOf("android.permission.CAMERA"), object : PermissionRequestResult {
                    override fun onResult(granted: MutableSet<String>, denied: MutableSet<String>) {
                        if (granted.contains("android.permission.CAMERA")) {
                            startSignInWithQr()
                        } else {
                            activity.showToast(languageManager.optString("toast_qrcode_permission_error"))
                        }
                    }
                })
            }
        }
        binding.fragmentWorkDomainEmailScanQrCodeButton.setIcon(imageLoader.getDrawable("ic_qrcode", ImageType.WHITE))

        // navigateNext stores the email, so coming back to this step refills the field; null or
        // blank values are skipped.
        val persistedEmail = activityViewModel.persistedEmail
        if (persistedEmail != null && persistedEmail.isNotBlank()) {
            binding.fragmentWorkDomainEmailInputEmail.editText?.setText(activityViewModel.persistedEmail)
        }

        binding.fragmentWorkDomainEmailInputEmail.editText?.let { SoftKeyboard.focusAndShowKeyboard(it) }
    }

    /**
     * Only an email that validateEmail accepts goes on to the continue action. The screen itself
     * changes only when navigationEvent emits.
     */
    private fun submitEmail(email: String) {
        val isEmailValid = emailViewModel.validateEmail(email)
        if (isEmailValid) {
            emailViewModel.onContinueButtonClicked(email, activityViewModel.isNativeTrialOrigin())
        }
    }

    /**
     * For native trial origin the button is hidden and the text is ignored.
     */
    private fun updateScanQrButton(text: String) {
        val button = binding.fragmentWorkDomainEmailScanQrCodeButton
        if (activityViewModel.isNativeTrialOrigin()) {
            button.visibility = View.GONE
        } else {
            button.visibility = View.VISIBLE
            button.text = text
        }
    }

    private fun navigateNext(nextScreen: WorkDomainFlowNavigationScreens) {
        // Saved trimmed before navigating, so the field is restored if the user returns here.
        activityViewModel.persistedEmail = binding.fragmentWorkDomainEmailInputEmail.editText?.text.toString().trim()
        activityViewModel.logScreenActionWithDefaults(
            WorkDomainScreenName.Email,
            "primary_cta",
            "Next",
            emailViewModel.millisSinceResume
        )
        activityViewModel.navigateToScreen(nextScreen)
    }

    private fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar, true)
        toolbar.navigationIcon = imageLoader.getDrawable("ic_back")
        toolbar.setNavigationOnClickListener { backPressedCallback.handleOnBackPressed() }
        toolbar.inflateMenu(R.menu.signin)
        val menu = toolbar.menu
        configureMenu(menu)

        // Menu clicks are handed to the activity, which handles the options, developer and exit
        // items.
        toolbar.setOnMenuItemClickListener { item -> requireActivity().onOptionsItemSelected(item) }
    }

    /**
     * Each item is changed only if the inflated menu contains it. All three go to the overflow
     * menu, and the developer item is visible only in developer mode.
     */
    private fun configureMenu(menu: Menu) {
        val menuOptions = UiHelper.findMenuItem(menu, R.id.menu_options)
        if (menuOptions != null) {
            menuOptions.isVisible = true
            menuOptions.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            menuOptions.title = languageManager.optString("menu_options")
        }
        val menuDeveloper = UiHelper.findMenuItem(menu, R.id.menu_developer)
        if (menuDeveloper != null) {
            menuDeveloper.isVisible = DebugUtils.isDeveloperModeEnabled()
            menuDeveloper.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            menuDeveloper.title = "Developer"
        }
        val menuExit = UiHelper.findMenuItem(menu, R.id.menu_exit)
        if (menuExit != null) {
            menuExit.isVisible = true
            menuExit.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            menuExit.title = languageManager.optString("menu_exit")
        }
    }

    /**
     * Orientation is read now, but the height check is posted to the foreground's message queue,
     * so it runs after the pending layout pass has given the view its height.
     */
    private fun updateIllustrationLayout() {
        val isLandscape =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding.illustrationForeground.post {
            updateIllustrationVisibility(isLandscape)
        }
    }

    private fun updateIllustrationVisibility(isLandscape: Boolean) {
        val foregroundHeight = binding.illustrationForeground.height

        // Strictly greater: a foreground exactly at the minimum height hides the illustration.
        val isHeightVisible = foregroundHeight > illustrationMinHeight

        // Shown only in portrait and only when there is enough height.
        binding.illustrationContainer.visibility =
            if (!isLandscape && isHeightVisible) View.VISIBLE else View.GONE

        val constrainSet = ConstraintSet().apply {
            clone(binding.rootContainer)
        }
        // Starting the delayed transition before applyTo animates the container's visibility
        // change and the scroll area's move.
        TransitionManager.beginDelayedTransition(binding.rootContainer)
        val updatedSet = applyIllustrationConstraints(
            constrainSet,
            binding.illustrationContainer.visibility == View.VISIBLE
        )
        updatedSet.applyTo(binding.rootContainer)
    }

    /**
     * With the illustration visible, the scroll area's top is attached to the form guideline.
     * Otherwise it sits directly under the app bar, so the form moves up into the freed space.
     */
    private fun applyIllustrationConstraints(constrainSet: ConstraintSet, illustrationVisible: Boolean): ConstraintSet {
        if (illustrationVisible) {
            constrainSet.connect(
                binding.scrollArea.id,
                ConstraintSet.TOP,
                binding.guidelineFormTop.id,
                ConstraintSet.TOP
            )
        } else {
            constrainSet.connect(
                binding.scrollArea.id,
                ConstraintSet.TOP,
                binding.workDomainSignupAppbar.id,
                ConstraintSet.BOTTOM
            )
        }
        return constrainSet
    }

    private fun startSignInWithQr() {
        val activity = activity
        // QR sign-in starts only when the host is a SeldezoActivity. Otherwise the click has no
        // effect after permission is granted.
        if (activity is SeldezoActivity) {
            // Starts QR capture in network mode and passes in the injected permissions.
            SignInHelper(activity).startQrCodeCapture(permissions, QRCodeCaptureActivity.Mode.NETWORK)
        }
    }
}
