/*
 * Shows the work-domain upsell screen inside a Compose view hosted by a view-binding layout, and
 * turns each user action into an analytics log followed by a navigation request on the
 * activity-scoped flow view model. The activity's signUpFlag is read twice: once to set up the XML
 * toolbar, and again to pick between two composables fed from the same upsell state. The
 * fragment-scoped upsell view model supplies the localized texts and the elapsed-time value sent
 * with each log. onResume restarts that timer and rebuilds the state, so timings count from the
 * most recent resume.
 */
package com.seldezo.ui.workDomainFlow

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.core.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.databinding.FragmentWorkDomainUpsellBinding
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.PopupDialog
import com.seldezo.ui.contacts.model.clickify
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.textLink
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.ui.WorkspaceUpsellScreen
import com.seldezo.ui.workDomainFlow.ui.WorkDomainWorkspaceUpsellScreen
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Upsell screen with two variants chosen by flowViewModel.signUpFlag. The signup variant gets
 * a toolbar with back. The other variant has no toolbar and leaves through a dismiss action that
 * asks for confirmation.
 */
@AndroidEntryPoint
class WorkDomainUpsellFragment : Hilt_WorkDomainUpsellFragment() {
    @Inject
    lateinit var analytics: OnboardingAnalytics

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Used only by showModal, to read the four dialog strings at the moment the dialog opens.
     */
    @Inject
    lateinit var languageManager: LanguageManager
    /**
     * Assigned in onCreateView and first read in onViewCreated. Because it is lateinit, reading it
     * before inflation throws.
     */
    private lateinit var binding: FragmentWorkDomainUpsellBinding

    /**
     * Scoped to this fragment and holds only this screen's texts and timer.
     */
    private val upsellViewModel by viewModels<WorkDomainUpsellViewModel>()

    /**
     * Shared with the host activity. It holds signUpFlag and performs logging and navigation for
     * the whole flow, so every branch in this fragment depends on activity-wide state.
     */
    private val flowViewModel by activityViewModels<WorkDomainFlowActivityViewModel>()

    companion object {
        // Takes no arguments because the screen variant comes from the activity view model, not
        // from fragment arguments.
        fun newInstance(): WorkDomainUpsellFragment {
            return WorkDomainUpsellFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentWorkDomainUpsellBinding.inflate(inflater, container, false)

        return binding.getRoot()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val composeView = binding.composeViewWorkDomainWorkspaceUpsell
        // The toolbar is looked up inside the included app bar by the core R id, not through a
        // binding field.
        val appBar = binding.workDomainSignupAppbar.findViewById<Toolbar>(R.id.toolbar)

        // GONE, unlike INVISIBLE, frees the toolbar's layout space, so the non-signup variant's
        // Compose content can use it.
        if (!flowViewModel.signUpFlag) {
            appBar.setVisibility(View.GONE)
        } else { // setup the UI for the signup flow variant
            appBar.setVisibility(View.VISIBLE)

            setDisplayHomeAsUp(appBar, true)
            appBar.setNavigationIcon(imageLoader.getDrawable("ic_back"))
            // Logs back with a null target and the current elapsed time, then asks the flow to
            // navigate BACK.
            appBar.setNavigationOnClickListener {
                flowViewModel.logScreenActionWithDefaults(
                    WorkDomainScreenName.Upsell,
                    "back",
                    null,
                    upsellViewModel.getElapsedSinceStart()
                )

                flowViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.BACK)
            }
        }

        composeView.setContent {
            // Collection pauses while the composition's lifecycle owner is below STARTED. Each
            // rebuilt state pushed from onResume triggers a recomposition with the new title,
            // consent and button texts.
            val state by upsellViewModel.state.collectAsStateWithLifecycle()

            // Read on every recomposition from the view's context. It selects both the AppTheme
            // mode and the light or dark character mipmap.
            val isLightTheme = ThemeHelper.isLightTheme(composeView.getContext())
            val isSignupFlag = flowViewModel.signUpFlag

            AppTheme(isLightTheme) {
                if (isSignupFlag == true) {
                    // Signup variant. It has no close action, so the user leaves it through the
                    // primary button or the toolbar back.
                    WorkspaceUpsellScreen(
                        modifier = Modifier.fillMaxSize(),
                        icon = if (isLightTheme == true) com.seldezo.R.mipmap.seldezo_work_character_light else com.seldezo.R.mipmap.seldezo_work_character_dark,
                        title = state.title,
                        description = state.subtitle,
                        items = listOf(
                            Pair(com.seldezo.R.drawable.work_item1, state.itemOneText),
                            Pair(com.seldezo.R.drawable.work_item2, state.itemTwoText),
                            Pair(com.seldezo.R.drawable.ic_message_vault, state.itemThreeText),
                            Pair(com.seldezo.R.drawable.work_item4, state.itemFourText),
                            Pair(com.seldezo.R.drawable.ic_emergency_alert, state.itemFiveText),
                            Pair(com.seldezo.R.drawable.work_item3, state.itemSixText)
                        ),
                        annotatedDescription = clickify(
                            state.consentText,
                            MaterialTheme.colors.textLink
                        ),
                        onAnnotatedDescriptionClick = { url -> openUrl(url) },
                        buttonText = state.buttonText,
                        onButtonClick = {
                            flowViewModel.logScreenActionWithDefaults(
                                WorkDomainScreenName.Upsell,
                                "primary_cta",
                                "CreateWorkspace",
                                upsellViewModel.getElapsedSinceStart()
                            )
                            flowViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.SIGN_UP_NAME)
                        }
                    )
                } else {
                    // Non-signup variant. Its primary button leads to SIGN_UP_NAME, like the
                    // signup variant. Its close action logs dismiss and opens a confirmation modal
                    // instead of navigating directly.
                    WorkDomainWorkspaceUpsellScreen(
                        modifier = Modifier.fillMaxSize(),
                        iconRes = if (isLightTheme == true) com.seldezo.R.mipmap.seldezo_work_character_light else com.seldezo.R.mipmap.seldezo_work_character_dark,
                        title = state.title,
                        subtitle = state.subtitle,
                        items = listOf(
                            Pair(com.seldezo.R.drawable.work_item1, state.itemOneText),
                            Pair(com.seldezo.R.drawable.work_item2, state.itemTwoText),
                            Pair(com.seldezo.R.drawable.ic_message_vault, state.itemThreeText),
                            Pair(com.seldezo.R.drawable.work_item4, state.itemFourText),
                            Pair(com.seldezo.R.drawable.ic_emergency_alert, state.itemFiveText),
                            Pair(com.seldezo.R.drawable.work_item3, state.itemSixText)
                        ),
                        annotatedText = clickify(
                            state.consentText,
                            MaterialTheme.colors.textLink
                        ),
                        onLinkClick = { url -> openUrl(url) },
                        primaryText = state.buttonText,
                        onPrimaryClick = {
                            flowViewModel.logScreenActionWithDefaults(
                                WorkDomainScreenName.Upsell,
                                "primary_cta",
                                "CreateWorkspace",
                                upsellViewModel.getElapsedSinceStart()
                            )

                            flowViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.SIGN_UP_NAME)
                        },
                        onCloseClick = {
                            flowViewModel.logScreenActionWithDefaults(
                                WorkDomainScreenName.Upsell,
                                "dismiss",
                                null,
                                upsellViewModel.getElapsedSinceStart()
                            )

                            showModal()
                        }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including returns from the activity started by openUrl or from
        // later screens. The timer restarts and the state is rebuilt before the screen view is
        // logged.
        upsellViewModel.updateSignupSurveyDisplayed(flowViewModel.signUpFlag)
        flowViewModel.logScreen(WorkDomainScreenName.Upsell)
    }

    private fun openUrl(url: String) {
        // Links from the clickified consent text arrive here as strings and open in any activity
        // that handles ACTION_VIEW for the parsed Uri.
        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK starts the viewer in its own task rather than this activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        this.startActivity(intent)
    }

    private fun showModal() {
        val title = languageManager.optString("work_domain_upsell_modal_title")
        val content = languageManager.optString("work_domain_upsell_modal_content")
        val positive = languageManager.optString("work_domain_upsell_modal_positive_button")
        val negative = languageManager.optString("work_domain_upsell_modal_negative_button")

        val dialog = PopupDialog(false, true, true)
        dialog.setMessage(content)
        dialog.create(requireActivity(), title, null)

        // Yes confirms leaving the upsell: it logs with the Yes label and navigates to OLD_SIGNUP.
        // This handler does not dismiss the dialog itself.
        dialog.setupButtonPositive(
            positive,
            null
        ) { _, _ ->
            flowViewModel.logScreenActionEvent(
                WorkDomainScreenName.Upsell,
                "cta",
                "Yes",
                upsellViewModel.getElapsedSinceStart()
            )

            flowViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.OLD_SIGNUP)
        }

        // Cancel logs with the Cancel label and closes the dialog, which leaves the user on the
        // upsell screen.
        dialog.setupButtonNegative(negative, null) { _, _ ->
            flowViewModel.logScreenActionEvent(
                WorkDomainScreenName.Upsell,
                "cta",
                "Cancel",
                upsellViewModel.getElapsedSinceStart()
            )

            dialog.dismiss()
        }
        dialog.show()
    }
}
