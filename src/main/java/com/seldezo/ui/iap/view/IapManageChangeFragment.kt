/*
 * Shows subscription tiers in a Compose view hosted inside an inflated XML layout, driven by two
 * view models scoped to the activity. The change view model supplies a view state that picks
 * between an error message, a loading spinner and the tiers screen. It also supplies two flows,
 * support-form effects and success messages, which are collected only while the fragment's view
 * exists. The manage view model provides the error text for the error state and handles back
 * presses by returning to its Info screen.
 */
package com.seldezo.ui.iap.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.text.style.TextAlign
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.OnBackPressedHandler
import com.seldezo.ui.contacts.openSubscriptionLink
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.subscriptiontier.SeldezoWorkTiersSubscriptionScreen
import com.seldezo.ui.iap.viewmodel.IapManageScreen
import com.seldezo.ui.iap.viewmodel.IapManageViewModel
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.theme.LocalDimens
import com.seldezo.ui.theme.buttonSolidOrange
import com.seldezo.ui.theme.textColorPrimary
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

@AndroidEntryPoint
class IapManageChangeFragment : Hilt_IapManageChangeFragment(), OnBackPressedHandler {
    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var languageManager: LanguageManager

    @Inject
    lateinit var uiManager: UiManager

    /**
     * Both view models come from the activity's store, so they outlive this fragment's view and
     * are the same instances any other fragment in the activity gets for these types.
     */
    private val changeViewModel: IapManageChangeViewModel by activityViewModels()
    private val manageViewModel: IapManageViewModel by activityViewModels()

    private var supportCategory: IapSupportCategory? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val root = inflater.inflate(R.layout.fragment_iap_manage_change, container, false)
        // Compose initialization
        val composeView: ComposeView? = root.findViewById(R.id.fragment_iap_change_compose_view)
        // If the layout has no view with this id, no Compose content is set and the bare layout is
        // returned, while the flow collectors below still start.
        composeView?.apply {
            // Ties disposal to the view tree's lifecycle rather than the window, so the
            // composition is dropped when the fragment's view is destroyed (for example on the
            // back stack) and rebuilt in the next onCreateView.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                renderContent(this@apply, this@IapManageChangeFragment)
            }
        }

        // These collectors run in the view's lifecycle scope and are cancelled when the
        // fragment's view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            changeViewModel.getSupportFormEffects().collect(supportFormEffectCollector(this@IapManageChangeFragment))
        }

        // Each flow gets its own coroutine because collect suspends until its flow completes, so a
        // single launch would never reach the second collector.
        viewLifecycleOwner.lifecycleScope.launch {
            changeViewModel.getSupportSuccessMessagesFlow().collect(supportSuccessMessageCollector(this@IapManageChangeFragment))
        }


        return root
    }

    /**
     * Returning true marks the press as handled, so the host does not pop or finish; the shared
     * manage view model switches to the Info screen instead.
     */
    override fun handleOnBackPressed(): Boolean {
        manageViewModel.navigateTo(IapManageScreen.Info)
        return true
    }

    companion object {
        fun create() = IapManageChangeFragment()

        @Composable
        private fun renderContent(composeView: ComposeView, fragment: IapManageChangeFragment) {
            val context = composeView.context
            // The light or dark theme is read from the view's context each time this recomposes.
            AppTheme(isLight = ThemeHelper.isLightTheme(context)) {
                renderScreen(fragment)
            }
        }

        @Composable
        private fun renderScreen(fragment: IapManageChangeFragment) {
            val viewModel = fragment.changeViewModel

            // Collection pauses while the lifecycle is below STARTED, and each new state triggers
            // a recomposition that re-runs the branch below.
            val viewState by viewModel.getViewStateFlow().collectAsStateWithLifecycle()

            val dimens = LocalDimens.current
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                when (viewState) {
                    SubscriptionTiersScreenViewState.Error -> {
                        // The message comes from the manage view model, not the change view model;
                        // if it is null, the error state draws nothing and leaves an empty box.
                        val error = fragment.manageViewModel.loadError.value
                        if (error != null) {
                            Text(
                                text = error,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(dimens.grid4)
                                    .align(Alignment.TopCenter),
                                color = MaterialTheme.colors.textColorPrimary,
                                style = MaterialTheme.typography.body1,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }

                    SubscriptionTiersScreenViewState.Loading -> {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = MaterialTheme.colors.buttonSolidOrange,
                        )
                    }

                    SubscriptionTiersScreenViewState.Success -> {
                        // Keyed on the fragment, so the same lambda is reused across
                        // recompositions and the tiers screen is not handed a new callback each
                        // time.
                        val onLinkClick: (String) -> Unit = remember(fragment) {
                            { link -> openSubscriptionLink(link, fragment.uiManager) }
                        }
                        SeldezoWorkTiersSubscriptionScreen(
                            viewModel = viewModel,
                            manager = fragment.uiManager,
                            openLink = onLinkClick,
                        )
                    }
                }
            }
        }
    }
}
