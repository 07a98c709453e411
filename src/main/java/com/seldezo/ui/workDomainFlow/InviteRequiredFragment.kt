/*
 * Shows an invite-required screen in the work domain sign-up flow, using a view-binding layout
 * that hosts Compose content. An optional trial domain from the arguments decides, by being empty
 * or not, the analytics screen name and the hyperlink text logged for each button. Titles, labels,
 * enabled state and click handlers come from InviteRequiredViewModel's view state. Share messages
 * and navigation events from that view model are collected and sent to a share chooser or to the
 * activity-scoped WorkDomainFlowActivityViewModel. Back, toolbar navigation and both buttons log
 * an action with the view model's elapsed ticks before acting.
 */
package com.seldezo.ui.workDomainFlow

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.seldezo.core.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.databinding.FragmentInviteRequiredBinding
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.components.MainIllustrationWithText
import com.seldezo.ui.theme.components.actionPanel
import com.seldezo.ui.theme.components.model.ActionPanelCta
import com.seldezo.ui.theme.components.model.MainIllustrationWithTextData
import com.seldezo.ui.theme.textColorTertiary
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.model.InviteRequiredViewState
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class InviteRequiredFragment : Hilt_InviteRequiredFragment() {

    companion object {
        /**
         * Argument key read in onCreateView; when it is absent, trialDomain stays empty and the
         * join-team variants are used.
         */
        const val trialDomainKey = "trialDomain"
        /**
         * No arguments are set here, so an instance made this way uses the join-team variant
         * unless arguments are supplied later.
         */
        fun createInstance() = InviteRequiredFragment()
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    private lateinit var binding: FragmentInviteRequiredBinding
    private var composeView: ComposeView? = null
    private val viewModel by viewModels<InviteRequiredViewModel>()
    private val activityViewModel by activityViewModels<WorkDomainFlowActivityViewModel>()

    /**
     * Assigned in onCreateView, before onResume passes it to the view model and the screen name is
     * logged.
     */
    private var trialDomain: String = ""
    /**
     * Enabled from creation and shared by system back and the toolbar icon, so both log "back"
     * with null hyperlink text and then ask the activity view model for the BACK screen.
     */
    private val backPressedCallback = object : OnBackPressedCallback(enabled = true) {
        override fun handleOnBackPressed() {
            activityViewModel.logScreenActionWithDefaults(
                screenName = screenName,
                actionName = "back",
                hyperlinkText = null,
                timeSpent = viewModel.elapsedTicks,
            )
            activityViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.BACK)
        }
    }

    /**
     * Computed on each read, so it follows the current trialDomain: "x" gives
     * ActiveTrialInviteRequired and "" gives JoinTeamInviteRequired.
     */
    private val screenName: WorkDomainScreenName
        get() = if (trialDomain.isNotEmpty()) {
            WorkDomainScreenName.ActiveTrialInviteRequired
        } else {
            WorkDomainScreenName.JoinTeamInviteRequired
        }

    /**
     * Hyperlink text logged for the primary button, chosen by the same empty check as screenName.
     */
    private val primaryActionName: String
        get() = if (trialDomain.isNotEmpty()) {
            "ContactMyTeam"
        } else {
            "YesContactMyTeam"
        }

    /**
     * Hyperlink text logged for the secondary button, using the same rule.
     */
    private val secondaryActionName: String
        get() = if (trialDomain.isNotEmpty()) {
            "ImNotJoiningThisTeam"
        } else {
            "NoContinueSigningUp"
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentInviteRequiredBinding.inflate(inflater, container, false)

        // The "" default covers a missing key, and the assignment is skipped entirely when there
        // are no arguments.
        arguments?.getString(trialDomainKey, "")?.let { trialDomain = it }

        val toolbar = binding.workDomainSignupAppbar.findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, true)
        toolbar.navigationIcon = imageLoader.getDrawable("ic_back")
        toolbar.setNavigationOnClickListener {
            backPressedCallback.handleOnBackPressed()
        }
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // registered again for a new view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        // Each share message opens the system chooser with that text.
        launchCollection(viewModel.shareMessages) {
            shareText(it)
        }

        // Navigation is owned by the activity-scoped view model, which the other screens of the
        // flow share.
        launchCollection(viewModel.navigation) {
            activityViewModel.navigateToScreen(it)
        }

        binding.fragmentInviteRequiredComposeView.apply {
            // Gives the Compose content the view's lifecycle, which collectAsStateWithLifecycle
            // uses to collect state only while that lifecycle is at least STARTED.
            setViewTreeLifecycleOwner(viewLifecycleOwner)
            setContent {
                val state = viewModel.getViewState().collectAsStateWithLifecycle().value
                InviteRequiredScreen(state)
            }
            composeView = this
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including when trialDomain is empty, and the screen view is logged
        // each time.
        viewModel.onTrialStarted(trialDomain)
        activityViewModel.logScreen(screenName)
    }

    private fun shareText(data: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, data)
            type = "text/plain"
        }
        // A null title leaves the chooser with its default heading.
        val shareIntent = Intent.createChooser(sendIntent, null)
        startActivity(shareIntent)
    }

    @Composable
    private fun InviteRequiredScreen(state: InviteRequiredViewState) {
        // Read at composition, and it selects both the theme and the illustration variant.
        val isLightTheme = ThemeHelper.isLightTheme(requireActivity())
        AppTheme(isLight = isLightTheme) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // weight(1f) takes the height left in the Column, which pushes the action panel to
                // the bottom.
                MainIllustrationWithText(
                    modifier = Modifier.weight(1f),
                    data = MainIllustrationWithTextData(
                        drawableId = if (isLightTheme) {
                            com.seldezo.R.mipmap.join_team_light
                        } else {
                            com.seldezo.R.mipmap.join_team_dark
                        },
                        title = state.title,
                        subtitle = state.subtitle,
                    ),
                )
                // Both buttons log their action before running the state's handler, so the event
                // is recorded even if the handler navigates away.
                actionPanel(
                    primaryCTA = ActionPanelCta(
                        label = state.primaryCtaLabel,
                        enabled = state.primaryCtaEnabled,
                        onClick = {
                            activityViewModel.logScreenActionWithDefaults(
                                screenName = screenName,
                                actionName = "primary_cta",
                                hyperlinkText = primaryActionName,
                                timeSpent = viewModel.elapsedTicks,
                            )
                            state.primaryCtaOnClick()
                        },
                    ),
                    secondaryCTA = ActionPanelCta(
                        label = state.secondaryCtaLabel,
                        backgroundColor = MaterialTheme.colors.textColorTertiary,
                        onClick = {
                            activityViewModel.logScreenActionWithDefaults(
                                screenName = screenName,
                                actionName = "secondary_cta",
                                hyperlinkText = secondaryActionName,
                                timeSpent = viewModel.elapsedTicks,
                            )
                            state.secondaryCtaOnClick()
                        },
                    ),
                )
            }
        }
    }
}
