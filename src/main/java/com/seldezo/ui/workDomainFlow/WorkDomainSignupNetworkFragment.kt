/*
 * Runs the network sign-up step of the work-domain flow, where the user enters a phone number,
 * network name, industry and company size before a trial is started. Flows from the
 * fragment-scoped signupModel drive the hints, errors, labels, option lists, progress state, link
 * handling and error dialogs. User input goes back to signupModel through select and validate
 * calls. The activity-scoped flowModel holds the values earlier screens gathered and handles
 * navigation and screen logging. When every field validates and flowModel holds all four earlier
 * values, a TrialData is built and passed to signupModel.onContinueButtonClicked.
 */
package com.seldezo.ui.workDomainFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.client.core.DebugUtils
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.core.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.links.DynamicLinkHandler
import com.seldezo.databinding.FragmentWorkDomainSignupNetworkBinding
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.Clickify
import com.seldezo.ui.PopupDialog
import com.seldezo.ui.SoftKeyboard
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.model.NetworkCreationError
import com.seldezo.ui.workDomainFlow.model.TrialData
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class WorkDomainSignupNetworkFragment : Hilt_WorkDomainSignupNetworkFragment() {
    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var languageManager: LanguageManager

    @Inject
    lateinit var dynamicLinkHandler: DynamicLinkHandler

    @Inject
    lateinit var analytics: OnboardingAnalytics

    @Inject
    lateinit var config: Config

    /**
     * Scoped to this fragment, so its state lasts only as long as this screen, while flowModel is
     * shared by every fragment of the hosting activity.
     */
    private val signupModel: WorkDomainSignupNetworkViewModel by viewModels()
    private val flowModel: WorkDomainFlowActivityViewModel by activityViewModels()

    /**
     * Assigned in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentWorkDomainSignupNetworkBinding

    /**
     * Starts enabled, so it consumes every system back press while registered. The toolbar's
     * navigation icon also calls it directly, so both routes log the same "back" action with the
     * elapsed time before navigating BACK.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            flowModel.logScreenActionWithDefaults(
                WorkDomainScreenName.Network,
                "back",
                null,
                signupModel.getElapsedTime(),
            )
            flowModel.navigateToScreen(WorkDomainFlowNavigationScreens.BACK)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentWorkDomainSignupNetworkBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Closes the keyboard that onViewCreated opened on the phone field.
     */
    override fun onDestroy() {
        super.onDestroy()
        SoftKeyboard.hide(activity)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first one, so start and the screen log are repeated
        // each time the user comes back to this screen.
        signupModel.start()
        flowModel.logScreen(WorkDomainScreenName.Network)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // added again with each new view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        Clickify.prepare(binding.workDomainSignupConsent, config.lightTheme.value.isLight())
        // Each collector writes one view property per emission, so the views always show the view
        // model's latest label or error.
        launchCollection(signupModel.phoneNumber) {
            binding.workDomainSignupPhone.hint = it
        }
        launchCollection(signupModel.phoneNumberError) {
            binding.workDomainSignupPhone.error = it
        }
        launchCollection(signupModel.networkName) {
            binding.workDomainSignupNetworkName.hint = it
        }
        launchCollection(signupModel.networkNameError) {
            binding.workDomainSignupNetworkName.error = it
        }
        launchCollection(signupModel.networkNameSubtext) {
            binding.workDomainSignupNetworkNameSubtitle.text = it
        }
        launchCollection(signupModel.consent) {
            binding.workDomainSignupConsent.text = it
        }
        launchCollection(signupModel.startTrial) {
            binding.workDomainSignupActionButton.text = it
        }
        // While loading, the action button shows progress and is disabled, so it can't be pressed
        // again until loading is false.
        launchCollection(signupModel.loading) {
            showProgress(it)
        }
        // Every emission builds a new adapter, replacing the list of choices in the dropdown.
        launchCollection(signupModel.industryOptions) {
            setIndustryOptions(it)
        }
        launchCollection(signupModel.industry) {
            binding.workDomainSignupIndustrySpinner.hint = it
        }
        launchCollection(signupModel.industryError) {
            binding.workDomainSignupIndustrySpinner.error = it
        }
        launchCollection(signupModel.companySizeOptions) {
            setCompanySizeOptions(it)
        }
        launchCollection(signupModel.totalUsers) {
            binding.workDomainSignupNumberUsersSpinner.hint = it
        }
        launchCollection(signupModel.potentialCustomersError) {
            binding.workDomainSignupNumberUsersSpinner.error = it
        }
        // Every emitted string is handled as a link: the current network name is logged and then
        // the link is opened.
        launchCollection(signupModel.tipText) {
            openAsoLink(it)
        }
        launchCollection(signupModel.creationErrors) {
            showCreationError(it)
        }
        // Fills in the network name chosen earlier in the flow, if there is one.
        flowModel.chosenNetwork?.let { binding.workDomainSignupNetworkName.editText?.setText(it) }
        with(binding.workDomainSignupCountryCodePicker) {
            // Links the phone field to the country picker, so isValidFullNumber checks the typed
            // digits against the selected country.
            registerCarrierNumberEditText(binding.workDomainSignupPhone)
        }
        // Checks the phone number when the field loses focus. Blank text is skipped, so leaving an
        // empty field reports nothing.
        binding.workDomainSignupPhone.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                with(v as EditText) {
                    if (text.isNotBlank()) {
                        signupModel.setPhoneValid(binding.workDomainSignupCountryCodePicker.isValidFullNumber)
                    }
                }
            }
        }
        // The IME action on the network name works like a tap on the action button, and
        // performClick's result is returned as the handled flag.
        binding.workDomainSignupNetworkName.editText?.setOnEditorActionListener { _, _, _ ->
            binding.workDomainSignupActionButton.performClick()
        }
        (binding.workDomainSignupNumberUsersSpinner.editText as? AutoCompleteTextView)?.setOnItemClickListener { _, _, position, _ ->
            signupModel.selectCompanySize(position)
        }
        (binding.workDomainSignupIndustrySpinner.editText as? AutoCompleteTextView)?.setOnItemClickListener { _, _, position, _ ->
            signupModel.selectIndustry(position)
        }
        // All four validate calls run before their results are combined, so every field gets its
        // error state updated even when an earlier field fails.
        binding.workDomainSignupActionButton.setOnClickListener {
            val phoneValid =
                signupModel.validatePhoneNumber(binding.workDomainSignupCountryCodePicker.isValidFullNumber)
            val industryValid =
                signupModel.validateIndustry(binding.workDomainSignupIndustrySpinner.editText?.text?.toString() ?: "")
            val companySizeValid =
                signupModel.validatePotentialCustomers(
                    binding.workDomainSignupNumberUsersSpinner.editText?.text?.toString() ?: "",
                )
            val networkValid =
                signupModel.validateNetworkName(binding.workDomainSignupNetworkName.editText?.text?.toString() ?: "")
            if (phoneValid && industryValid && companySizeValid && networkValid) {
                val inviteSource = flowModel.inviteSource
                val signUpName = flowModel.signUpName
                val persistedEmail = flowModel.persistedEmail
                val signUpNetwork = flowModel.signUpNetwork
                // TrialData is built only if all four values from earlier screens are non-null and
                // non-empty. Otherwise the click ends without submitting and without any message.
                if (!inviteSource.isNullOrEmpty() &&
                    !signUpName.isNullOrEmpty() &&
                    !persistedEmail.isNullOrEmpty() &&
                    !signUpNetwork.isNullOrEmpty()
                ) {
                    // The phone is reduced to its digits and prefixed with the picker's code, so
                    // "(555) 123-4567" with "+1" selected becomes "+15551234567".
                    val data =
                        TrialData(
                            inviteSource,
                            signUpName,
                            persistedEmail,
                            signUpNetwork,
                            binding.workDomainSignupPhone.text
                                .toString()
                                .filter { it.isDigit() }
                                .let {
                                    val phoneNumberWithCountryCode =
                                        "${binding.workDomainSignupCountryCodePicker.selectedCountryCodeWithPlus}$it"
                                    phoneNumberWithCountryCode
                                },
                            binding.workDomainSignupNetworkName.editText?.text.toString(),
                            signupModel.getSelectedIndustry(),
                            signupModel.getCompanySize(),
                            flowModel.getCurrentUsername(),
                            flowModel.getTrialTimestamp(),
                        )
                    // Submission comes before the primary_cta log, and the log uses the elapsed
                    // time read after submitting.
                    signupModel.onContinueButtonClicked(data, flowModel.origin)
                    flowModel.logScreenActionWithDefaults(
                        WorkDomainScreenName.Network,
                        "primary_cta",
                        hyperlinkText = "StartTrial",
                        timeSpent = signupModel.getElapsedTime(),
                    )
                }
            }
        }
        // The title depends on whether the flow began from a native trial origin. The toolbar gets
        // the back icon, the signin menu and menu forwarding.
        binding.workDomainSignupAppbar
            .findViewById<Toolbar>(R.id.toolbar)
            .apply {
                title =
                    if (flowModel.isNativeTrialOrigin()) {
                        languageManager.optString(
                            "work_domain_upsell_finish_trial_sign_up"
                        )
                    } else {
                        languageManager.optString("work_domain_upsell_finish_sign_up")
                    }
                setupToolbar(this, false)
                setNavigationIcon(imageLoader.getDrawable("ic_back"))
                // Goes through backCallback so that the toolbar's back matches the system back.
                setNavigationOnClickListener { backCallback.handleOnBackPressed() }
                inflateMenu(com.seldezo.R.menu.signin)
                menu.setupMenu()
                // Menu item clicks go to the activity's onOptionsItemSelected.
                setOnMenuItemClickListener { item -> requireActivity().onOptionsItemSelected(item) }
            }

        // Autofocus and show keyboard
        SoftKeyboard.focusAndShowKeyboard(binding.workDomainSignupPhone)
    }

    /**
     * Generic failure dialog, used for any creation error that has no specific mapping.
     */
    private fun showNetworkError() {
        showDialog(
            languageManager.optString("work_domain_upsell_network_error_dialog_title"),
            languageManager.optString("work_domain_upsell_network_error_dialog_message"),
            languageManager.optString("button_ok"),
        )
    }

    /**
     * Dialog for a network name that is already taken.
     */
    private fun showNetworkExists() {
        showDialog(
            languageManager.optString("work_domain_upsell_network_exists_dialog_title"),
            languageManager.optString("work_domain_upsell_network_exists_dialog_message"),
            languageManager.optString("button_ok"),
        )
    }

    /**
     * Dialog for a failure caused by having no internet connection.
     */
    private fun showNoConnection() {
        showDialog(
            languageManager.optString("work_domain_upsell_no_connection_dialog_title"),
            languageManager.optString("work_domain_upsell_no_connection_dialog_message"),
            languageManager.optString("button_ok"),
        )
    }

    /**
     * NETWORK_TAKEN and NO_INTERNET each get their own dialog, and every other value falls through
     * to the generic network error.
     */
    private fun showCreationError(error: NetworkCreationError) {
        when (error) {
            NetworkCreationError.NETWORK_TAKEN -> showNetworkExists()
            NetworkCreationError.NO_INTERNET -> showNoConnection()
            else -> showNetworkError()
        }
    }

    /**
     * Progress and enabled state are always opposites, so the button can't be tapped while it
     * shows progress.
     */
    private fun showProgress(showProgress: Boolean) {
        binding.workDomainSignupActionButton.showProgress = showProgress
        binding.workDomainSignupActionButton.isEnabled = !showProgress
    }

    /**
     * The network name is logged from the field as it is now, before the link is handed to
     * dynamicLinkHandler.
     */
    private fun openAsoLink(asoLink: String) {
        flowModel.logNetworkChosen(binding.workDomainSignupNetworkName.editText?.text.toString())
        dynamicLinkHandler.handleAsoLink(asoLink, null)
    }

    /**
     * The positive button runs onPositive and then dismisses the dialog. Every caller here keeps
     * the default no-op, so the button only closes it.
     */
    private fun showDialog(
        title: String,
        message: String,
        positiveText: String,
        onPositive: () -> Unit = {},
    ) {
        val dialog =
            PopupDialog(
                true,
                true,
                true,
            )
        dialog.setMessage(message)
        dialog.create(requireActivity(), title, null)
        dialog.setupButtonPositive(positiveText, null) { _, _ ->
            onPositive.invoke()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The position given to selectIndustry is an index into this items list, so the view model
     * must read its selection from the same list it emitted.
     */
    private fun setIndustryOptions(items: List<String>) {
        val adapter =
            ArrayAdapter(
                requireContext(),
                com.seldezo.R.layout.work_domain_signup_spinner_item,
                items,
            )
        (binding.workDomainSignupIndustrySpinner.editText as? AutoCompleteTextView)?.setAdapter(adapter)
    }

    /**
     * Same as the industry adapter: the index passed to selectCompanySize refers to this items
     * list.
     */
    private fun setCompanySizeOptions(items: List<String>) {
        val adapter =
            ArrayAdapter(
                requireContext(),
                com.seldezo.R.layout.work_domain_signup_spinner_item,
                items,
            )
        (binding.workDomainSignupNumberUsersSpinner.editText as? AutoCompleteTextView)?.setAdapter(adapter)
    }

    /**
     * Each lookup uses ?. so a menu item missing from the inflated menu is skipped. All three
     * items are set to never show as an action.
     */
    private fun Menu.setupMenu() {
        UiHelper
            .findMenuItem(
                this,
                com.seldezo.R.id.menu_options,
            )?.apply {
                // Options is always visible, with a localized title.
                isVisible = true
                setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                title =
                    languageManager.optString(
                        "menu_options",
                    )
            }
        UiHelper
            .findMenuItem(
                this,
                com.seldezo.R.id.menu_developer,
            )?.apply {
                // Developer is shown only when the debug override is set, and its title is fixed
                // rather than localized.
                isVisible = DebugUtils.isDebugOverrideSet()
                setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                title = "Developer"
            }
        // Exit is always visible, with a localized title.
        UiHelper.findMenuItem(this, com.seldezo.R.id.menu_exit)?.apply {
            isVisible = true
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            title = languageManager.optString("menu_exit")
        }
    }
}
