/*
 * Shows a Compose screen that explains the app's permissions, then walks through a chain of
 * requests whose action is handed to drawContent. The chain runs in this order: missing runtime
 * permissions, the battery-optimization exception, the location tracking screen, the
 * display-over-other-apps screen, and finally IntroActivityViewModel.onNextClick. Each launcher's
 * result callback resumes the chain, so the callbacks decide what follows. Progress flags are
 * written to the activity-scoped IntroActivityViewModel, and the requested and granted sets go to
 * this fragment's own view model, which reports them when the fragment is destroyed.
 */
package com.seldezo.ui.introflow

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.core.PermissionRequestResult
import com.seldezo.core.Permissions
import com.seldezo.core.UiManager
import com.seldezo.ui.UiHelper
import com.seldezo.ui.SeldezoActivityBase
import com.seldezo.ui.displayover.DisplayOverOtherAppsActivity
import com.seldezo.ui.introflow.domain.ShouldRequestBatteryOptimizationsExceptionUseCase
import com.seldezo.ui.locationtracking.LocationTrackingActivity
import com.seldezo.ui.permissions.drawContent
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.screenBackground
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PermissionsPrimingFragment : Hilt_PermissionsPrimingFragment() {

    @Inject
    lateinit var permissions: Permissions

    @Inject
    lateinit var shouldRequestBatteryOptimizationsExceptionUseCase: ShouldRequestBatteryOptimizationsExceptionUseCase

    @Inject
    lateinit var uiManager: UiManager

    private val viewModel: PermissionsPrimingFragmentViewModel by viewModels()
    /**
     * Shared with IntroActivity and its other screens, so navigation, skip and next-screen state
     * outlive this fragment.
     */
    private val introViewModel: IntroActivityViewModel by activityViewModels()

    companion object {
        fun create() = PermissionsPrimingFragment()
    }

    /**
     * The result is ignored: the chain moves on whether or not the exception was granted.
     */
    private val batteryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        requestNextPermissionStep()
    }

    /**
     * Returning from the location screen checks only the display-over step, because location has
     * already been handled by this point.
     */
    private val locationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (viewModel.needsDisplayOverPermission()) {
            requestDisplayOverOtherApps()
        } else {
            introViewModel.onNextClick()
        }
    }

    private val displayOverLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        finishPriming()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        // The host must be an IntroActivity; the insets below come from it, and any other host
        // throws on this cast.
        val activity = requireActivity() as IntroActivity

        composeView.setContent {
            val topInset by activity.topInset.collectAsStateWithLifecycle()
            val bottomInset by activity.getBottomInset().collectAsStateWithLifecycle()

            AppTheme {
                IntroFlowScreenContainer(
                    headerHeightPx = topInset,
                    bottomPaddingPx = bottomInset,
                    backgroundColor = MaterialTheme.colors.screenBackground,
                ) {
                    Surface {
                        // This is rebuilt on every recomposition, for example when either inset
                        // flow emits a new value.
                        val requestInfo = viewModel.buildRequestInfo(
                            isLightTheme = ThemeHelper.isLightTheme(composeView.context)
                        )

                        drawContent(requestInfo, ::requestMissingPermissions)
                    }
                }
            }
        }

        return composeView
    }

    override fun onResume() {
        super.onResume()
        viewModel.startScreenTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These three flags are read positionally as batteryOptimizationDisplayed,
        // locationPrimingStarted and settingsScreenOpened; the first two are set by
        // requestBatteryOptimization and requestLocationTracking.
        viewModel.trackPrimingResult(
            introViewModel.isNavigationEnabled(),
            introViewModel.isSkipAllowed(),
            introViewModel.isFinishing(),
        )
    }

    private fun requestMissingPermissions() {
        val missing = permissions.findMissingPermissions(viewModel.getPermissionsToRequest())
        // If nothing is missing, the requested and granted sets stay empty and the chain skips
        // straight to the battery step.
        if (missing.isEmpty()) {
            requestBatteryOptimization()
            return
        }

        viewModel.setRequestedPermissions(missing)

        val sent: Boolean = (activity as SeldezoActivityBase).requestPermissions(
            false,
            missing,
            object : PermissionRequestResult {
                override fun onResult(granted: Set<String>, denied: Set<String>) {
                    viewModel.setGrantedPermissions(granted)
                    requestBatteryOptimization()
                }
            }
        )

        // When the request was not sent, the rest of the chain is skipped and the intro simply
        // advances.
        if (!sent) {
            introViewModel.onNextClick()
        }
    }

    private fun requestBatteryOptimization() {
        // A detached fragment stops the chain here without advancing.
        val ctx = activity ?: return

        if (!shouldRequestBatteryOptimizationsExceptionUseCase.invoke()) {
            requestNextPermissionStep()
            return
        }

        val intent = UiHelper.createIgnoreBatteryIntent(ctx)
        // This is set before launching, and it is what onDestroy later reports as the battery
        // screen having been displayed.
        introViewModel.setNavigationEnabled(true)
        batteryLauncher.launch(intent)
    }

    private fun requestNextPermissionStep() {
        // Location comes first; display-over is reached after it through locationLauncher's
        // callback.
        if (viewModel.needsLocationPermission()) {
            requestLocationTracking()
        } else {
            requestDisplayOverOtherApps()
        }
    }

    private fun requestDisplayOverOtherApps() {
        val ctx = activity ?: return

        if (!viewModel.needsDisplayOverPermission()) {
            finishPriming()
            return
        }

        // Setting the flag before launching makes needsDisplayOverPermission return false
        // afterwards, so this account sees the screen at most once.
        viewModel.markDisplayOverShown()
        val intent = Intent(ctx, DisplayOverOtherAppsActivity::class.java)

        // With no screen after this one, the activity is started without awaiting a result and the
        // intro advances immediately.
        if (introViewModel.hasNextScreen()) {
            displayOverLauncher.launch(intent)
        } else {
            ctx.startActivity(intent)
            introViewModel.onNextClick()
        }
    }

    private fun requestLocationTracking() {
        // This is set before the null check, so it is recorded even if the fragment is detached
        // and nothing is launched.
        introViewModel.setSkipAllowed(true)
        val ctx = activity ?: return

        val intent = Intent(ctx, LocationTrackingActivity::class.java)

        // The result is awaited when another screen or the display-over step follows.
        if (introViewModel.hasNextScreen() || viewModel.needsDisplayOverPermission()) {
            locationLauncher.launch(intent)
        } else {
            ctx.startActivity(intent)
            introViewModel.onNextClick()
        }
    }

    private fun finishPriming() {
        introViewModel.onNextClick()
    }
}
