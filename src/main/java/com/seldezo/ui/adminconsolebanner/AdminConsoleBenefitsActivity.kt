/*
 * Shows a benefits screen opened from the admin console banner and fills its texts from the view
 * model's flows. The banner state comes from the launching intent and is attached to the analytics
 * event for both the action and close clicks. The action button asks the view model to make a
 * request, and the button shows progress while it runs. Toast messages from the view model are
 * shown to the user, and a successful request closes the screen. Window insets are split between
 * padding on the root view and the height of a bottom edge view.
 */
package com.seldezo.ui.adminconsolebanner

import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import com.seldezo.R
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.AnalyticsController
import com.seldezo.analytics.AnalyticsEvent2
import com.seldezo.core.UiManager
import com.seldezo.databinding.ActivityAdminConsoleBenefitsBinding
import com.seldezo.ui.UiHelper
import com.seldezo.ui.extensions.applyDrawableWithTint
import com.seldezo.ui.extensions.launchCollection
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Activity presented from the admin console banner.
 */
@AndroidEntryPoint
class AdminConsoleBenefitsActivity : Hilt_AdminConsoleBenefitsActivity() {

    @Inject
    lateinit var analytics: AnalyticsController

    @Inject
    lateinit var accounts: Accounts

    @Inject
    lateinit var uiManager: UiManager

    private val viewModel: AdminConsoleBenefitsActivityViewModel by viewModels()

    private var bannerState: Int = 0

    private lateinit var binding: ActivityAdminConsoleBenefitsBinding

    override fun isEdgeToEdgeEnabled() = true

    override fun onLayoutUpdated() {
        super.onLayoutUpdated()
        // This re-checks the promo image whenever the base class reports a layout update, as well
        // as once in onCreate.
        updatePromoImageVisibility()
    }

    /**
     * @see [AdminConsoleBaseActivity.onCreate]
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminConsoleBenefitsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This must run after setContentView so findViewById can find the promo image. Before that
        // point the safe call simply skips it.
        updatePromoImageVisibility()

        // A missing extra gives 0. The value is mapped once here, so an extra of 2 sends
        // "reminder" as banner_state on every click.
        bannerState = intent.getIntExtra("ADMIN_BANNER_STATE", 0)
        val bannerStateName = when (bannerState) {
            1 -> "action_needed"
            2 -> "reminder"
            else -> "none"
        }

        // Each emission rewrites all the texts. The manual login instructions have "%network%"
        // replaced by the current account's network URL, or by the fallback URL when that is null.
        launchCollection(viewModel.viewState) { uiState ->
            binding.titleTextView.text = uiState.title
            binding.subtitleTextView.text = uiState.subtitle
            binding.itemOneTextView.text = uiState.itemOneText
            binding.itemTwoTextView.text = uiState.itemTwoText
            binding.itemThreeTextView.text = uiState.itemThreeText
            binding.itemFourTextView.text = uiState.itemFourText
            binding.orLabelTextView.text = uiState.orText
            binding.actionButton.text = uiState.buttonText
            binding.linkRecipientAddressTextView.text = uiState.linkRecipientAddressText
            binding.manualLoginInstructionsTextView.text = uiState.manualLoginInstructions.replace("%network%", accounts.current.networkUrl ?: "https://www.network.example/")
        }

        launchCollection(viewModel.inProgress) {
            // This shows progress on the action button while the view model's request is in
            // flight.
            binding.actionButton.showProgress = it
        }

        launchCollection(viewModel.toastMessages) { toastMessage ->
            toastMessage?.let {
                uiManager.showToast(toastMessage)
            }
        }

        launchCollection(viewModel.requestSucceeded) { success ->
            if (success) {
                finish()
            }
        }

        binding.actionButton.setOnClickListener { view ->
            analytics.trackEvent(
                AnalyticsEvent2.create(
                    "content_page_click",
                    "banner_feature",
                    "console_access",
                    "action_intent",
                    "email_signon_link",
                )
                    .addProperty("action_type", "primary_cta")
                    .addProperty("click_text", "EmailMeASignonLink")
                    .addProperty("banner_state", bannerStateName)
            )
            viewModel.onActionButtonClicked()
        }

        // Theme the grey icons.
        val iconTint = if (ThemeHelper.isLightTheme(this)) {
            resources.getColor(com.seldezo.core.R.color.ic_grey_light, null)
        } else {
            resources.getColor(com.seldezo.core.R.color.ic_grey_dark, null)
        }
        binding.itemOneTextView.applyDrawableWithTint(R.drawable.users_channel_outlined, iconTint)
        binding.itemTwoTextView.applyDrawableWithTint(R.drawable.message_vault_outlined, iconTint)
        binding.itemThreeTextView.applyDrawableWithTint(R.drawable.location_outlined, iconTint)
        binding.itemFourTextView.applyDrawableWithTint(R.drawable.pencil_outlined, iconTint)

        binding.consoleBenefitsCloseButton.setOnClickListener { view ->
            analytics.trackEvent(
                AnalyticsEvent2.create(
                    "content_page_click",
                    "banner_feature",
                    "console_access",
                    "action_intent",
                    "email_signon_link",
                )
                    .addProperty("action_type", "dismiss")
                    .addProperty("click_text", null)
                    .addProperty("banner_state", bannerStateName)
            )
            finish()
        }
        _imageLoader.setDrawable(binding.consoleBenefitsCloseButton, "ic_cancel")
    }

    /**
     * @see [AdminConsoleBaseActivity.onResume]
     */
    override fun onResume() {
        super.onResume()
        // The view model localizes on every resume, not only on first creation.
        viewModel.localize()
    }

    override fun applyWindowInsets(
        window: Window,
        viewRoot: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // The bottom inset is stored, and setupWindowInsets gets zero for top and bottom. The top
        // inset becomes padding on the root view. The bottom inset becomes the height of the
        // bottomEdge view.
        bottomInset.value = bottom
        setupWindowInsets(viewRoot, left, 0, right, 0)
        findViewById<View>(R.id.root)?.also { view ->
            view.setPadding(0, top, 0, 0 )
        }
        UiHelper.setHeight(findViewById<View>(R.id.bottomEdge), bottom)

        // Change navigation bar color to card bg.
        window.setBackgroundDrawable(getEdgeToEdgeCardBackground(0, left, right))
    }

    private fun updatePromoImageVisibility() {
        // The image is hidden when canShowPromoImage returns false. If the view is absent, nothing
        // changes.
        findViewById<View>(R.id.promoImageView)?.visibility = if (!canShowPromoImage()) View.GONE else View.VISIBLE
    }
}
