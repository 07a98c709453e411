/*
 * Runs the company step of a signup flow: a company name field, a name field and a password field,
 * whose hints, errors, subtitle, button label and progress state all come from flows on the
 * fragment's own view model. The action button validates the three fields in order and, only if
 * all pass, asks the view model for a suggested network name. When that name arrives, the entered
 * text is copied into the activity-scoped view model and the flow moves to the next screen. When
 * the view is built again, the fields are refilled from those stored values. System back and the
 * toolbar arrow share one callback that logs the action and navigates back.
 */
package com.seldezo.ui.workDomainFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.client.core.DebugUtils
import com.seldezo.core.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.databinding.FragmentWorkDomainSignupCompanyBinding
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.SoftKeyboard
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class WorkDomainSignupCompanyFragment: Hilt_WorkDomainSignupCompanyFragment() {
    private lateinit var binding: FragmentWorkDomainSignupCompanyBinding

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var languageManager: LanguageManager

    @Inject
    lateinit var analytics: OnboardingAnalytics

    private val companyViewModel: WorkDomainSignupCompanyViewModel by viewModels()
    private val activityViewModel: WorkDomainFlowActivityViewModel by activityViewModels()

    /**
     * Both the back dispatcher and the toolbar navigation icon call this, so either path logs the
     * same "back" action with the view model's elapsed ticks before navigating.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                activityViewModel.logScreenActionWithDefaults(
                    WorkDomainScreenName.Company,
                    "back",
                    null,
                    companyViewModel.getElapsedTicks())
                activityViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.BACK)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentWorkDomainSignupCompanyBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The company name field asks for the keyboard when the view is created, so the keyboard is
     * hidden again when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        SoftKeyboard.hide(activity)
    }

    /**
     * Both calls run on every resume, so start() and the screen log repeat when the user comes
     * back to this screen.
     */
    override fun onResume() {
        super.onResume()
        companyViewModel.start()
        activityViewModel.logScreen(WorkDomainScreenName.Company)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each collection sends one view-model flow into one view property, and the fragment keeps
        // no copy of the value.
        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.companyName,
            { binding.workDomainSignupInputCompanyName.hint = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.companyNameError,
            { binding.workDomainSignupInputCompanyName.error = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.yourName,
            { binding.workDomainSignupInputName.hint = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.yourNameError,
            { binding.workDomainSignupInputName.error = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.password,
            { binding.workDomainSignupInputPassword.hint = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.passwordError,
            { binding.workDomainSignupInputPassword.error = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.passwordSubtext,
            { binding.workDomainSignupInputPasswordSubtitle.text = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.next,
            { binding.workDomainSignupActionButton.text = it }
        )

        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.loading,
            { binding.workDomainSignupActionButton.showProgress = it }
        )

        // An emission here means the request started by the action button has succeeded, so it
        // acts as the step's completion; the values saved into the activity view model outlive
        // this fragment and are read back by the restore blocks near the end of onViewCreated.
        CoroutineExtensions.launchCollection(
            this,
            companyViewModel.suggestedNetworkName,
            {
                activityViewModel.chosenNetwork = it
                activityViewModel.inviteSource = binding.workDomainSignupInputCompanyName.editText?.text.toString()
                activityViewModel.signUpName = binding.workDomainSignupInputName.editText?.text.toString()
                activityViewModel.signUpNetwork = binding.workDomainSignupInputPassword.editText?.text.toString()
                activityViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.SIGN_UP_NETWORK)
            }
        )

        binding.workDomainSignupActionButton.setOnClickListener {
            // The checks run in order and stop at the first failure. For example, a blank company
            // name fails validateCompanyName, so the name and password are never checked and no
            // suggestion request is sent.
            if (!companyViewModel.validateCompanyName(binding.workDomainSignupInputCompanyName.editText?.text.toString()))
                return@setOnClickListener
            if (!companyViewModel.validateName(binding.workDomainSignupInputName.editText?.text.toString()))
                return@setOnClickListener
            if (!companyViewModel.validatePassword(binding.workDomainSignupInputPassword.editText?.text.toString()))
                return@setOnClickListener

            // Validations passed, so proceed to fetch the suggested network name.
            val suggestedName = binding.workDomainSignupInputCompanyName.editText?.text.toString()
            companyViewModel.getSuggestedNetworkName(suggestedName)
            activityViewModel.logScreenActionWithDefaults(
                WorkDomainScreenName.Company,
                "primary_cta",
                "Next",
                companyViewModel.getElapsedTicks())
        }

        // The name is validated only when the field loses focus, not while the user is typing.
        binding.workDomainSignupInputName.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) return@OnFocusChangeListener
                companyViewModel.validateName((view as EditText).text.toString())
            }

        binding.workDomainSignupInputPassword.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) return@OnFocusChangeListener
                companyViewModel.validatePassword((view as EditText).text.toString())
            }

        binding.workDomainSignupInputCompanyName.editText?.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) return@OnFocusChangeListener
                // An empty company name is skipped on focus loss so that leaving it blank shows no
                // error yet; the action button still validates it.
                if ((view as EditText).text.isBlank()) return@OnFocusChangeListener
                companyViewModel.validateCompanyName((view).text.toString())
            }

        // Any editor action on the password field is treated as a press of the action button, and
        // returning true consumes the event.
        binding.workDomainSignupInputPassword.editText?.setOnEditorActionListener { _, _, _ ->
            binding.workDomainSignupActionButton.performClick()
            true
        }

        val toolbar: Toolbar = binding.workDomainSignupAppbar.findViewById(R.id.toolbar)
        // The title key depends on whether the flow came from the native trial origin.
        val titleKey: String =
            if (activityViewModel.isNativeTrialOrigin()) "work_domain_upsell_trial_sign_up" else "signup_title"
        toolbar.title = languageManager.optString(titleKey)
        setupToolbar(toolbar, false)
        toolbar.navigationIcon = imageLoader.getDrawable("ic_back")
        toolbar.setNavigationOnClickListener {
            onBackPressedCallback.handleOnBackPressed()
        }
        // Because the callback is registered with viewLifecycleOwner, it is removed when the view
        // is destroyed, and it stays active while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        toolbar.inflateMenu(com.seldezo.R.menu.signin)
        setupMenu(toolbar.menu)
        // Menu item clicks are forwarded to the activity's onOptionsItemSelected, so each item's
        // action is handled there rather than here.
        toolbar.setOnMenuItemClickListener {
            requireActivity().onOptionsItemSelected(it)
        }

        // Only non-blank stored values are put back, so an empty stored value never clears what
        // the field already holds.
        if (!activityViewModel.inviteSource.isNullOrBlank()) {
            binding.workDomainSignupInputCompanyName.editText?.setText(
                activityViewModel.inviteSource
            )
        }

        if (!activityViewModel.signUpName.isNullOrBlank()) {
            binding.workDomainSignupInputName.editText?.setText(
                activityViewModel.signUpName
            )
        }

        if (!activityViewModel.signUpNetwork.isNullOrBlank()) {
            binding.workDomainSignupInputPassword.editText?.setText(
                activityViewModel.signUpNetwork
            )
        }

        // The company name field gets focus and the keyboard after the restores, so it receives
        // focus even when text has been refilled.
        binding.workDomainSignupInputCompanyName.editText?.let { SoftKeyboard.focusAndShowKeyboard(it) }
    }

    /**
     * All three items are placed in the overflow menu only. The developer item is shown only when
     * DebugUtils.isDebugOverrideSet() is true, and any item that findMenuItem does not return is
     * skipped through the null-safe apply.
     */
    private fun setupMenu(menu: Menu) {
        var item = UiHelper.findMenuItem(menu, com.seldezo.R.id.menu_options)
        item?.apply {
            isVisible = true
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            setTitle(languageManager.optString("menu_options"))
        }

        item = UiHelper.findMenuItem(menu, com.seldezo.R.id.menu_developer)
        item?.apply {
            isVisible = DebugUtils.isDebugOverrideSet()
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            // This title is a fixed literal and is not looked up through languageManager like the
            // other two.
            title = "Developer"
        }

        item = UiHelper.findMenuItem(menu, com.seldezo.R.id.menu_exit)
        item?.apply {
            isVisible = true
            setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            setTitle(languageManager.optString("menu_exit"))
        }
    }

    companion object {
        /**
         * Takes no arguments, because the fragment reads its starting state from the activity view
         * model.
         */
        fun newInstance() = WorkDomainSignupCompanyFragment()
    }
}
