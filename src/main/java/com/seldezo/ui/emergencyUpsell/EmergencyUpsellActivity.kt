/*
 * Shows a full-screen work-trial upsell whose texts come from a view model's state flow, and
 * closes when the view model sends true on its dismiss flow. onCreate inflates the binding, starts
 * collecting both flows, tints the item icons for the theme and wires three buttons, each of which
 * reports to analytics before it acts. The start button picks either a native trial flow or a
 * sign-up screen based on config. onResume asks the view model to localize, and layout or inset
 * changes update the promo image and edge spacing.
 */
package com.seldezo.ui.emergencyUpsell

import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import com.seldezo.R
import com.seldezo.accounts.Account
import com.seldezo.accounts.Accounts
import com.seldezo.client.core.analytics.EmergencyUpsellAnalytics
import com.seldezo.config.WorkDomainFlowConfig
import com.seldezo.core.UiManager
import com.seldezo.databinding.ActivityEmergencyUpsellBinding
import com.seldezo.ui.Clickify
import com.seldezo.ui.UiHelper
import com.seldezo.ui.emergencyUpsell.data.EmergencyUpsellViewState
import com.seldezo.ui.extensions.CoroutineExtensions
import com.seldezo.ui.extensions.ViewExtensions
import com.seldezo.ui.workDomainFlow.model.NativeFlowOrigin
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector

@AndroidEntryPoint
class EmergencyUpsellActivity : Hilt_EmergencyUpsellActivity() {

    @Inject
    lateinit var emergencyUpsellAnalytics: EmergencyUpsellAnalytics

    @Inject
    lateinit var accounts: Accounts

    @Inject
    lateinit var uiManager: UiManager

    @Inject
    lateinit var workDomainFlowConfig: WorkDomainFlowConfig

    private lateinit var binding: ActivityEmergencyUpsellBinding

    private val viewModel: EmergencyUpsellViewModel by viewModels()

    /**
     * When the native flow is enabled, only the origin's value is passed on. Otherwise a mesh or
     * invalid account gets the failure toast and no sign-up screen. The action button calls
     * finish() right after this method in every branch, including after the toast.
     */
    private fun startTrialFlow() {
        if (workDomainFlowConfig.nativeTrialFlowEnabled) {
            val origin = NativeFlowOrigin.EmergencyUpsell
            logger.write("(ZW) Starting Native trial creation flow with origin = $origin")
            uiManager.openNativeTrialCreationFlow(origin.value)
        } else {
            // The success callback captures this value, not whatever accounts.current holds when
            // the callback fires.
            val account = this.accounts.current.clone()
            if (account.mesh || !account.valid) {
                showTrialFailedToast()
                return
            }
            this.uiManager.openWorkTrialSignUpScreen(
                "emergency_upsell",
                { onTrialAccountCreated(account) },
                { onTrialSignUpFailed() }
            )
        }
    }

    private fun onTrialAccountCreated(account: Account) {
        // If the lookup returns null, nothing is logged or marked and finish() is not called here.
        // setTrialAccount receives accounts.current as read at callback time.
        accounts[account]?.let { act ->
            logger.write("(ZW) Trial account creation flow succeeded for $act")
            act.markTrialStarted()
            act.setTrialAccount(accounts.current)
            finish()
        }
    }

    private fun onTrialSignUpFailed() {
        showTrialFailedToast()
    }

    private fun showTrialFailedToast() {
        // Both the pre-check rejection and the sign-up failure callback end here, so they show the
        // same localized message.
        uiManager.showToast(_locale.optString("zw_tab_trial_failed"))
    }

    override fun isEdgeToEdgeEnabled(): Boolean = true

    /**
     * Re-checks the promo image after every base-class layout update, because canShowPromoImage()
     * may give a different answer after a layout change.
     */
    override fun onLayoutUpdated() {
        super.onLayoutUpdated()
        updatePromoImageVisibility()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityEmergencyUpsellBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        // Runs once before any layout update, so the image does not keep the visibility declared
        // in the layout file.
        updatePromoImageVisibility()
        Clickify.prepare(binding.consentText, _config.lightTheme.value.isLight)

        binding.apply {
            // Each emitted state overwrites all eleven texts, so the newest state fully replaces
            // the one before it.
            CoroutineExtensions.launchCollection(
                this@EmergencyUpsellActivity,
                viewModel.viewState,
                object : FlowCollector<EmergencyUpsellViewState> {
                    override suspend fun emit(value: EmergencyUpsellViewState) {
                        this@EmergencyUpsellActivity.binding.titleTextView.text = value.titleLabel
                        this@EmergencyUpsellActivity.binding.subtitleTextView.text =
                            value.subtitleLabel
                        this@EmergencyUpsellActivity.binding.itemOneTextView.text =
                            value.itemOneLabel
                        this@EmergencyUpsellActivity.binding.itemTwoTextView.text =
                            value.itemTwoLabel
                        this@EmergencyUpsellActivity.binding.itemThreeTextView.text =
                            value.itemThreeLabel
                        this@EmergencyUpsellActivity.binding.itemFourTextView.text =
                            value.itemFourLabel
                        this@EmergencyUpsellActivity.binding.itemFiveTextView.text =
                            value.itemFiveLabel
                        this@EmergencyUpsellActivity.binding.consentText.text = value.consentLabel
                        this@EmergencyUpsellActivity.binding.actionHeaderTextView.text =
                            value.actionHeaderText
                        this@EmergencyUpsellActivity.binding.actionButton.text =
                            value.buttonLabel
                        this@EmergencyUpsellActivity.binding.dontTellMeAgainButton.text =
                            value.dontTellMeAgainLabel
                    }
                }
            )

            CoroutineExtensions.launchCollection(
                this@EmergencyUpsellActivity,
                viewModel.dismissEvents,
                object : FlowCollector<Boolean> {
                    override suspend fun emit(value: Boolean) {
                        // A false value is ignored, and the screen stays open.
                        if (value) finish()
                    }
                }
            )

            // The tint is chosen once, when the activity is created, from the theme in effect at
            // that moment.
            val iconColor = if (ThemeHelper.isLightTheme(this@EmergencyUpsellActivity))
                resources.getColor(com.seldezo.core.R.color.ic_grey_light, null)
            else resources.getColor(com.seldezo.core.R.color.ic_grey_dark, null)
            ViewExtensions.applyDrawableWithTint(
                itemOneTextView,
                R.drawable.emergency_alert_outlined,
                iconColor
            )
            ViewExtensions.applyDrawableWithTint(
                itemTwoTextView,
                R.drawable.headset_outlined,
                iconColor
            )
            ViewExtensions.applyDrawableWithTint(
                itemThreeTextView,
                R.drawable.flash_outlined,
                iconColor
            )
            ViewExtensions.applyDrawableWithTint(
                itemFourTextView,
                R.drawable.location_outlined,
                iconColor
            )
            ViewExtensions.applyDrawableWithTint(
                itemFiveTextView,
                R.drawable.rocket_outlined,
                iconColor
            )

            // The click is tracked before the flow starts, and the activity finishes whichever
            // branch startTrialFlow took.
            actionButton.setOnClickListener {
                emergencyUpsellAnalytics.trackStartTrialClicked()
                startTrialFlow()
                finish()
            }

            dontTellMeAgainButton.setOnClickListener {
                emergencyUpsellAnalytics.trackDontTellMeAgainClicked()
                // This button does not finish the activity itself. The screen closes only if the
                // view model then sends true on dismissEvents.
                viewModel.onDismissButtonClicked()
            }

            emergencyUpsellCloseButton.apply {
                setOnClickListener {
                    emergencyUpsellAnalytics.trackCloseClicked()
                    finish()
                }
                // The close icon is loaded by name through _imageLoader instead of being set from
                // the layout.
                _imageLoader.setDrawable(this, "ic_cancel")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. Any state this produces reaches the views through the viewState
        // collector set up in onCreate.
        viewModel.localize()
    }

    private fun updatePromoImageVisibility() {
        // A layout without promoImageView leaves this as a no-op.
        findViewById<View>(R.id.promoImageView)?.let {
            it.visibility = if (canShowPromoImage()) View.VISIBLE else View.GONE
        }
    }

    // Side insets pad the root view, the top inset pads the content and the bottom inset sizes the bottom edge.
    override fun applyWindowInsets(
        window: Window,
        rootView: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // The raw bottom inset is stored before any padding is applied.
        bottomInset.value = bottom
        // Zeros are passed for top and bottom so those two insets can be applied separately below
        // instead of padding the root view.
        setupWindowInsets(rootView, left, 0, right, 0)
        findViewById<View>(R.id.root)?.setPadding(0, top, 0, 0)
        // The bottom edge view becomes exactly as tall as the inset. For example, a 48 px
        // navigation bar gives a 48 px bottomEdge.
        UiHelper.setHeight(findViewById(R.id.bottomEdge), bottom)
        // Only the side insets shape the window background, because vertical insets are already
        // covered by the padding and bottomEdge.
        window.setBackgroundDrawable(createWindowBackground(0, left, right))
    }
}
