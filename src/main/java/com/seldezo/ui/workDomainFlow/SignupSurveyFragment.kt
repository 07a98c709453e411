/*
 * Shows a signup survey screen: a title and a set of tappable panels drawn with Compose inside an
 * inflated layout that also holds a toolbar. Data moves from the fragment-scoped view model's view
 * state into signupSurveyScreen, which lays the panels out through surveyPanels and renderPanel. A
 * panel tap goes to onPanelSelected, which logs the action with the view model's elapsedTicks and
 * asks the activity-scoped view model to navigate. The toolbar arrow and the system back button
 * share one callback, which logs "back" and navigates to BACK. onCreateView sets the shared
 * activity view model's signUpFlag, and each onResume refreshes the view model and logs the screen
 * again.
 */
package com.seldezo.ui.workDomainFlow

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.analytics.OnboardingAnalytics
import com.seldezo.config.Config
import com.seldezo.core.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.databinding.FragmentSignupSurveyBinding
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.Dimens
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.tokenColorPrimary
import com.seldezo.ui.theme.title
import com.seldezo.ui.theme.title2
import com.seldezo.ui.theme.viewBackground
import com.seldezo.ui.workDomainFlow.analytics.WorkDomainScreenName
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens
import com.seldezo.ui.workDomainFlow.model.Panel
import com.seldezo.ui.workDomainFlow.model.SignupSurveyViewState
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class SignupSurveyFragment : Hilt_SignupSurveyFragment()
{
    /**
     * Set in onCreateView, so reading it before the view is created throws because it is lateinit.
     */
    private lateinit var binding: FragmentSignupSurveyBinding
    private lateinit var composeView: ComposeView

    @Inject
    internal lateinit var config: Config

    @Inject
    internal lateinit var analytics: OnboardingAnalytics

    /**
     * Supplies the toolbar's back-arrow drawable in onCreateView.
     */
    @Inject
    internal lateinit var imageLoader: ImageLoader

    @Inject
    internal lateinit var languageManager: LanguageManager

    /**
     * viewModel lives as long as this fragment, while activityViewModel is shared with the hosting
     * activity, so values such as upsellFlag and signUpFlag are the same for every screen of the
     * flow.
     */
    private val viewModel: SignupSurveyViewModel by viewModels()
    private val activityViewModel: WorkDomainFlowActivityViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        binding = FragmentSignupSurveyBinding.inflate(inflater, container, false)

        val actionBar = binding.workDomainSignupAppbar
        val toolbar: Toolbar = actionBar.findViewById(R.id.toolbar)
        setupToolbar(toolbar, true)

        toolbar.setNavigationIcon(imageLoader.getDrawable("ic_back"))
        // The toolbar arrow calls the same callback as system back, so both log and navigate in
        // the same way.
        toolbar.setNavigationOnClickListener { backPressedCallback.handleOnBackPressed() }
        // Registering with viewLifecycleOwner removes the callback when this view is destroyed, so
        // it stops catching back presses once the screen is gone.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)

        val screen = binding.fragmentSignupSurveyComposeView
        // Ties the composition to the fragment's view lifecycle, so it is disposed when the view
        // is destroyed, not when the fragment is.
        screen.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        screen.setContent {
            signupSurveyScreen()
        }
        composeView = screen

        // This runs on every view creation, including when the fragment returns from the back
        // stack.
        activityViewModel.signUpFlag = true

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen reloads the state and logs the
        // screen view again.
        viewModel.refresh()
        activityViewModel.logScreen(WorkDomainScreenName.SignupSurvey)
    }

    @Composable
    private fun signupSurveyScreen()
    {
        val activity = requireActivity()
        val isLightTheme = ThemeHelper.isLightTheme(activity)
        AppTheme(isLightTheme) {
            // Collection runs only while the lifecycle is at least STARTED, and each new state
            // triggers a recomposition.
            val viewState = viewModel.getViewState().collectAsStateWithLifecycle().value
            val dimens = LocalDimens.current
            // Read from LocalConfiguration, so a rotation recomposes the screen and switches
            // between the row and the stacked layout.
            val isLandscape =
                LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

            Column(
                modifier = Modifier
                    .padding(horizontal = dimens.grid6)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = viewState.title,
                    modifier = Modifier.padding(bottom = dimens.grid8),
                    color = tokenColorPrimary(MaterialTheme.colors),
                    style = title(MaterialTheme.typography),
                )

                surveyPanels(viewState, dimens, isLandscape)
            }
        }
    }

    @Composable
    private fun ColumnScope.surveyPanels(
        viewState: SignupSurveyViewState,
        dimens: Dimens,
        isLandscape: Boolean,
    ) {
        if (isLandscape) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimens.grid3),
                verticalAlignment = Alignment.Top
            ) {
                viewState.panelList.forEach { panel ->
                    renderPanel(
                        panel,
                        Modifier
                            .weight(1F)
                            .padding(bottom = dimens.grid8),
                        true,
                        true,
                    )
                }
            }
        } else {
            viewState.panelList.forEach { panel ->
                renderPanel(
                    panel,
                    Modifier
                        .weight(1F)
                        .padding(bottom = dimens.grid8)
                )
            }
        }
    }

    @Composable
    private fun renderPanel(
        panel: Panel,
        modifier: Modifier? = Modifier,
        illustrationDim: Boolean = false,
        topAlign: Boolean = false,
    ) {
        val isPreview = LocalInspectionMode.current
        // Context is left null in preview mode, where requireContext would fail.
        val context = if (isPreview) null else requireContext()
        val dimens = LocalDimens.current
        // The same shape is used for the clip and for the Surface, so the background and the click
        // ripple have matching rounded corners.
        val clipShape = RoundedCornerShape(dimens.grid3)

        Surface(
            onClick = { onPanelSelected(panel) },
            modifier = (modifier ?: Modifier)
                .fillMaxSize()
                .heightIn(min = 90.dp)
                .clip(clipShape)
                .background(viewBackground(MaterialTheme.colors)),
            shape = clipShape,
            color = viewBackground(MaterialTheme.colors)
        ) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                backgroundIllustration(panel.backgroundImage, illustrationDim)
            }

            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(all = dimens.grid4),
                verticalArrangement = if(topAlign) Arrangement.Top else Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = panel.title,
                    color = tokenColorPrimary(MaterialTheme.colors),
                    style = title2(MaterialTheme.typography)
                )
                // If this returns null, no subtitle Text is added and the panel shows only its
                // title.
                panel.getSubtitleIfFontFits(context, config)
                    ?.let {
                        Text(
                            text = it,
                            color = colorResource(R.color.K55),
                            style = MaterialTheme.typography.body2
                        )
                    }
            }

        }
    }

    @Composable
    private fun backgroundIllustration(resourceId: Int, dimmed: Boolean = false)
    {
        if (LocalInspectionMode.current) {
            Image(
                painter = painterResource(id = com.seldezo.R.mipmap.existing_team_light),
                contentDescription = null,
                contentScale = ContentScale.FillHeight,
                modifier = Modifier
                    .fillMaxHeight()
                    .wrapContentWidth(),
                alpha = 0.5F
            )
        }
        else {
            // Filled by resolveAttribute; passing true follows references until it reaches a
            // concrete resource id. If the fragment has no context, nothing is drawn.
            val value = TypedValue()
            // resourceId is a theme attribute; resolve it to the drawable of the current theme
            context?.theme?.let { theme ->
                theme.resolveAttribute(resourceId, value, true)
                Image(
                    painter = painterResource(id = value.resourceId),
                    contentDescription = null,
                    contentScale = ContentScale.FillHeight,
                    modifier = Modifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    alpha = if (dimmed) 0.2F else 0.5F
                )
            }
        }
    }

    @Composable
    private fun previewSignupSurveyScreen()
    {
        MaterialTheme {
            Surface {
                Column(
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = "What would you like\nto do on Talkbox?",
                        modifier = Modifier.padding(bottom = 32.dp),
                        color = tokenColorPrimary(MaterialTheme.colors),
                        style = title(MaterialTheme.typography),
                    )

                    // Called without the landscape flags, so these panels use an undimmed
                    // illustration and bottom-aligned text.
                    renderPanel(
                        Panel(
                            "Set up my team for work",
                            "Create a private workspace for your team",
                            R.attr.forkIllustrationWork,
                            WorkDomainFlowNavigationScreens.UPSELL,
                            "",
                        ),
                        Modifier
                            .weight(1F)
                            .padding(bottom = 32.dp)
                    )

                    renderPanel(
                        Panel(
                            "Join an existing team",
                            "Connect with colleagues already using Talkbox",
                            R.attr.forkIllustrationExistingTeam,
                            WorkDomainFlowNavigationScreens.OLD_SIGNUP,
                            "",
                        ),
                        Modifier
                            .weight(1F)
                            .padding(bottom = 32.dp)
                    )

                    renderPanel(
                        Panel(
                            "Engage with friends and community",
                            "Use Talkbox socially or for public safety",
                            R.attr.forkIllustrationLocalCommunity,
                            WorkDomainFlowNavigationScreens.OLD_SIGNUP,
                            "",
                        ),
                        Modifier
                            .weight(1F)
                            .padding(bottom = 32.dp)
                    )
                }
            }
        }
    }

    private fun onPanelSelected(panel: Panel)
    {
        activityViewModel.logScreenActionWithDefaults(
            WorkDomainScreenName.SignupSurvey,
            "selection_cta",
            panel.analyticsClickText,
            viewModel.elapsedTicks,
        )

        when(panel.nextScreen) {
            WorkDomainFlowNavigationScreens.UPSELL -> {
                if (activityViewModel.upsellFlag) {
                    activityViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.OLD_SIGNUP)
                } else {
                    activityViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.UPSELL)
                }
            }
            else ->
                activityViewModel.navigateToScreen(panel.nextScreen)
        }
    }

    /**
     * Enabled from construction, so while registered it always takes back presses instead of the
     * default fragment pop.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Logged with no click text, unlike a panel selection.
            activityViewModel.logScreenActionWithDefaults(
                WorkDomainScreenName.SignupSurvey,
                "back",
                null,
                viewModel.elapsedTicks,
            )

            // Going back is left to the activity view model, and this fragment does not pop the
            // back stack itself.
            activityViewModel.navigateToScreen(WorkDomainFlowNavigationScreens.BACK)
        }
    }

    companion object {
        /**
         * Takes no arguments, because the screen's state comes from the view models and not from a
         * Bundle.
         */
        fun newInstance() = SignupSurveyFragment()
    }
}
