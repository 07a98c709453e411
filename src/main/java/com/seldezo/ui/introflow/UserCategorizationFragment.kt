package com.seldezo.ui.introflow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.analytics.UserCategorizationAnalytics
import com.seldezo.core.SignInManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.introflow.UserCategorizationManager.State
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.screenBackground
import com.seldezo.ui.theme.secondaryText
import com.seldezo.ui.theme.textColorPrimary
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The use survey of the intro flow: first what the app is used for (work, friends and family,
 * other), then the industry or purpose. Answering, or leaving with the exit button, sends the
 * answer and closes the intro.
 */
@AndroidEntryPoint
class UserCategorizationFragment : Hilt_UserCategorizationFragment() {

    @Inject
    lateinit var locale: LanguageManager

    @Inject
    lateinit var signInManager: SignInManager

    @Inject
    lateinit var userCategorizationManager: UserCategorizationManager

    private val viewModel: UserCategorizationViewModel by viewModels()

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back goes from the industry step to the use step; on the first step it leaves the
            // survey like the exit button.
            if (viewModel.stateLiveData.value == State.CollectingUseIndustry) {
                viewModel.hasNavigated = true
                userCategorizationManager.setState(State.CollectingUseType)
            } else {
                viewModel.analytics.appClose(UserCategorizationAnalytics.ScreenType.Primary)
                viewModel.cancel()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (savedInstanceState == null) {
            viewModel.resetFlow()
            viewModel.analytics.userView(signInManager.isFirstSignIn, viewModel.isExitButtonEnabled)
        }
        val composeView = ComposeView(requireContext())
        val activity = requireActivity() as IntroActivity
        composeView.setContent {
            val topInset by activity.topInset.collectAsStateWithLifecycle()
            val bottomInset by activity.getBottomInset().collectAsStateWithLifecycle()
            var state by remember { mutableStateOf(viewModel.stateLiveData.value ?: State.CollectingUseType) }
            val lifecycleOwner = LocalLifecycleOwner.current
            DisposableEffect(lifecycleOwner) {
                val observer = androidx.lifecycle.Observer<State> { state = it }
                viewModel.stateLiveData.observe(lifecycleOwner, observer)
                onDispose { viewModel.stateLiveData.removeObserver(observer) }
            }
            AppTheme {
                IntroFlowScreenContainer(
                    headerHeightPx = topInset,
                    bottomPaddingPx = bottomInset,
                    backgroundColor = MaterialTheme.colors.screenBackground,
                ) {
                    when (state) {
                        State.CollectingUseType -> UseTypeStep()
                        State.CollectingUseIndustry -> UseIndustryStep()
                        State.Done -> Unit
                    }
                }
            }
        }
        return composeView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state == State.Done) {
                activity?.finish()
            }
        }
    }

    @Composable
    private fun UseTypeStep() {
        SurveyStep(
            title = locale.optString("user_survey_primary_title"),
            subtitle = locale.optString("user_survey_primary_subtitle"),
            options = UseType.entries.map { it to locale.optString("user_survey_use_type_${it.text}") },
            selected = viewModel.selectedUseType,
            onSelected = { viewModel.selectUseType(it) },
        )
    }

    @Composable
    private fun UseIndustryStep() {
        val options = industriesFor(viewModel.selectedUseType)
        SurveyStep(
            title = locale.optString("user_survey_secondary_title"),
            subtitle = locale.optString("user_survey_secondary_subtitle"),
            options = options.map { it to locale.optString("user_survey_industry_${it.text}") },
            selected = userCategorizationManager.selectedUseIndustry,
            onSelected = { viewModel.selectUseIndustry(it) },
        )
    }

    @Composable
    private fun <T> SurveyStep(
        title: String,
        subtitle: String,
        options: List<Pair<T, String>>,
        selected: T?,
        onSelected: (T) -> Unit,
    ) {
        val dimens = LocalDimens.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimens.grid4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colors.textColorPrimary,
                    style = MaterialTheme.typography.h5,
                )
                Text(
                    text = subtitle,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimens.grid2, bottom = dimens.grid4),
                    color = MaterialTheme.colors.secondaryText,
                    style = MaterialTheme.typography.body2,
                )
                options.forEach { (value, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onSelected(value) }
                            .padding(vertical = dimens.grid2),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = value == selected, onClick = { onSelected(value) })
                        Text(
                            text = label,
                            modifier = Modifier.padding(start = dimens.grid2),
                            color = MaterialTheme.colors.textColorPrimary,
                            style = MaterialTheme.typography.body1,
                        )
                    }
                }
            }
            if (viewModel.isExitButtonEnabled) {
                TextButton(
                    onClick = { viewModel.cancel() },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = locale.optString("button_skip"),
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colors.secondaryText,
                    )
                }
            }
        }
    }

    private fun industriesFor(useType: UseType?): List<UseIndustry> = when (useType) {
        UseType.FriendNFamily -> listOf(
            UseIndustry.TalkWithFriendsAndFamily,
            UseIndustry.MeetNewPeople,
            UseIndustry.StayInformedOnPublicSafetyIssues,
            UseIndustry.CommunityOrPersonalProjects,
            UseIndustry.Other,
        )
        else -> listOf(
            UseIndustry.Construction,
            UseIndustry.Education,
            UseIndustry.EmergencyResponder,
            UseIndustry.Healthcare,
            UseIndustry.Hospitality,
            UseIndustry.Manufacturing,
            UseIndustry.NonProfit,
            UseIndustry.Retail,
            UseIndustry.Security,
            UseIndustry.Transportation,
            UseIndustry.Other,
        )
    }
}
