/*
 * Runs the intro onboarding in two stages. A ComposeView hosts the intro navigation graph first.
 * When the graph calls back, the ComposeView is hidden and a fragment container shows either
 * permission priming or user categorization, or the activity finishes. Window insets reach the
 * Compose content through StateFlows that applyWindowInsets feeds. When the activity finally
 * stops, it may ask a coworker-invite plugin to show its first-time admin sign-in UI.
 */
package com.seldezo.ui.introflow

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.findNavController
import com.google.android.material.color.MaterialColors
import com.seldezo.R
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.core.Permissions
import com.seldezo.plugins.PlugInInviteCoworkers
import com.seldezo.plugins.PluginRegistry
import com.seldezo.ui.introflow.domain.ShouldShowPermissionsPrimingUseCase
import com.seldezo.ui.linkinvitecoworkers.domain.ShouldShowLinkInviteScreenOnboardingUseCase
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@AndroidEntryPoint
class IntroActivity : Hilt_IntroActivity() {

    /**
     * viewModels() scopes the view model to this activity, so the screen index and completion flag
     * survive configuration changes; the same instance is passed into the navigation graph.
     */
    private val viewModel: IntroActivityViewModel by viewModels()

    @Inject
    lateinit var shouldShowLinkInviteScreenOnboardingUseCase: ShouldShowLinkInviteScreenOnboardingUseCase

    @Inject
    lateinit var shouldShowPermissionsPrimingUseCase: ShouldShowPermissionsPrimingUseCase

    @Inject
    lateinit var activeAccount: GetActiveAccountUseCase

    @Inject
    lateinit var plugInRegistryProvider: Lazy<PluginRegistry>

    @Inject
    lateinit var permissions: Permissions

    /**
     * Holds the latest top inset for Compose and starts at 0 until applyWindowInsets first runs;
     * the base class's bottomInset plays the same role for the bottom edge.
     */
    private val topInsetFlow = MutableStateFlow(0)
    val topInset: StateFlow<Int> = topInsetFlow


    override fun applyWindowInsets(
        window: Window,
        rootView: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // The vertical insets go into the flows instead of padding, so the Compose content pads
        // itself; the root view only takes the left and right insets.
        topInsetFlow.value = top
        bottomInset.value = bottom
        applyPadding(rootView, left, 0, right, 0)
        window.setBackgroundDrawable(createWindowBackground(0, left, right))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intro_onboarding_screen)
        val introOnboardingFlowContent =
            findViewById<View>(R.id.introOnboardingFlowComposeNavHost) as ComposeView

        // Debug entry point that jumps straight to the user categorization screen
        if (intent.hasExtra("DEBUG_SHOW_USER_CATEGORIZATION")) {
            // This content shows no intro screens; its LaunchedEffect switches straight to the
            // fragment container on first composition.
            introOnboardingFlowContent.setContent { themedIntroContent(this) }
        } else {
            // The intro graph drives navigation and, when it is done, calls finishActivity,
            // closeIntroView or hideAndShowUserCategorization.
            introOnboardingFlowContent.setContent {
                composeIntroFlow(this, introOnboardingFlowContent)
            }
        }
    }

    /**
     * Reached through the closeIntro callback; it either shows the priming fragment or ends the
     * activity when the use case says priming isn't needed.
     */
    private fun showPermissionPriming() {
        if (shouldShowPermissionsPrimingUseCase()) {
            findNavController(R.id.permission_priming_navigation).navigate(R.id.permissionPrimingFragment)
            // The container becomes visible only after navigating; the caller then hides the
            // ComposeView, so the fragment is what remains on screen.
            findViewById<FragmentContainerView>(R.id.permission_priming_navigation).visibility =
                View.VISIBLE
        } else {
            finish()
        }
    }

    private fun showUserCategorization() {
        val account = activeAccount()
        // A null account counts as not mesh, because null?.mesh is null rather than true, so
        // categorization is still shown; only a mesh account finishes instead.
        if (account?.mesh == true) {
            finish()
            return
        }
        findNavController(R.id.permission_priming_navigation).navigate(R.id.userCategorization)
        findViewById<FragmentContainerView>(R.id.permission_priming_navigation).visibility =
            View.VISIBLE
    }

    /**
     * Replaces the whole window background with the theme color of the given attribute;
     * MaterialColors.getColor throws if the attribute doesn't resolve in this activity's theme.
     */
    fun applyStatusBarColor(colorAttribute: Int) {
        window.setBackgroundDrawable(
            ColorDrawable(
                MaterialColors.getColor(
                    this,
                    colorAttribute,
                    null
                )
            )
        )
    }

    override fun onStop() {
        super.onStop()
        // Runs only when the activity is really going away rather than being recreated for a
        // configuration change, so the plugin UI is not triggered on rotation.
        if (!isChangingConfigurations && isFinishing) {
            if (!shouldShowLinkInviteScreenOnboardingUseCase()) {
                // If no PlugInInviteCoworkers is registered, find returns null and nothing is
                // shown; the Lazy registry is only obtained when this branch runs.
                plugInRegistryProvider.get().find(PlugInInviteCoworkers::class.java)?.showFirstTimeAdminSignInUi()
            }
        }
    }

    @Composable
    private fun themedIntroContent(activity: IntroActivity) {
        val isLightTheme = ThemeHelper.isLightTheme(activity)

        AppTheme(isLightTheme) {
            setupIntroContent(activity)
        }
    }

    @Composable
    private fun setupIntroContent(activity: IntroActivity) {

        // Keyed on Unit, so this runs once when the composable enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            activity.showUserCategorization()
            activity.findViewById<View>(R.id.introOnboardingFlowComposeNavHost).visibility =
                View.GONE
        }
    }

    @Composable
    private fun composeIntroFlow(activity: IntroActivity, view: ComposeView) {
        val isLightTheme = ThemeHelper.isLightTheme(activity)
        // collectAsStateWithLifecycle collects only while the activity is at least STARTED, and it
        // picks up the latest inset when collection resumes.
        val topInsetState = activity.topInset.collectAsStateWithLifecycle()
        val bottomInsetFlow = activity.bottomInset
        val bottomInsetState = bottomInsetFlow.collectAsStateWithLifecycle()

        AppTheme(isLightTheme) {
            introFlowContent(activity, view, topInsetState, bottomInsetState)
        }
    }

    @Composable
    private fun introFlowContent(
        activity: IntroActivity,
        view: ComposeView,
        topInsetState: State<Int>,
        bottomInsetState: State<Int>,
    ) {
        // Reading .value inside the composable subscribes it, so an inset change recomposes the
        // graph with the new padding.
        val topInset = readTopInset(topInsetState)
        val bottomInset = readBottomInset(bottomInsetState)

        // Each callback ends the Compose stage in a different way: onFinish ends the activity,
        // while closeIntro and showUserCategorization move on to a fragment and hide the
        // ComposeView.
        IntroNavigationGraphCompose(
            topInset = topInset,
            bottomInset = bottomInset,
            onFinish = { finishActivity(activity) },
            closeIntro = { closeIntroView(activity, view) },
            showUserCategorization = { hideAndShowUserCategorization(activity, view) },
            viewModel = activity.viewModel
        )
    }

    private fun readBottomInset(bottomInsetState: State<Int>) = bottomInsetState.value

    private fun readTopInset(topInsetState: State<Int>) = topInsetState.value

    private fun finishActivity(activity: IntroActivity) {
        activity.finish()
    }

    /**
     * If priming isn't needed the activity finishes, but the ComposeView is hidden in either case.
     */
    private fun closeIntroView(activity: IntroActivity, view: ComposeView,) {
        activity.showPermissionPriming()
        view.visibility = View.GONE
    }

    private fun hideAndShowUserCategorization(activity: IntroActivity, view: ComposeView) {
        activity.showUserCategorization()
        view.visibility = View.GONE
    }
}
