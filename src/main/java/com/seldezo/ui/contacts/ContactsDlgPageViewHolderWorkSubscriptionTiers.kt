/*
 * Builds a dialog page that inflates a layout, fills its ComposeView with the work subscription
 * tiers screen inside the app theme, and collects the view model's support effects in the page's
 * lifecycle scope. The same view model and UI manager go to the screen, and each link it opens is
 * handed to openSubscriptionLink. Closing and orientation changes do nothing here.
 */
package com.seldezo.ui.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.subscriptiontier.SeldezoWorkTiersSubscriptionScreen
import com.seldezo.ui.iap.viewmodel.IapViewModel
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper
import kotlinx.coroutines.launch

class ContactsDlgPageViewHolderWorkSubscriptionTiers(
    internal val iapModel: IapViewModel,
    internal val uiManager: UiManager,
    internal val languageManager: LanguageManager,
    internal val logger: Logger,
) : ContactsDlgPageViewHolder() {

    private var supportCategory : IapSupportCategory? = null

    override fun onCreateView(context: Context): View {
        // The layout is inflated with no parent, and the root is returned unattached.
        val root = LayoutInflater.from(context).inflate(R.layout.contacts_page_work_subscription_tiers, null)
        val composeView = root.findViewById<ComposeView>(R.id.contacts_dlg_subscription_tiers_compose_view)
        composeView.setContent {
            AppTheme(ThemeHelper.isLightTheme(context)) {
                SeldezoWorkTiersSubscriptionScreen(
                    viewModel = iapModel,
                    manager = uiManager,
                    openLink = { openSubscriptionLink(it, uiManager) }
                )
            }
        }
        // The collector lives as long as the holder's lifecycle scope, and each call to
        // onCreateView launches one more collector.
        lifecycle.lifecycleScope.launch {
            iapModel.supportEffects.collect(iapCollector(context, this@ContactsDlgPageViewHolderWorkSubscriptionTiers))
        }
        return root
    }

    override fun onClose() {
    }

    override fun onOrientationChanged(portrait: Boolean) {
    }

}
