/*
 * Builds the work-plan page of the contacts dialog. onCreateView inflates the layout and binds
 * each view it finds to a LiveData field of IapViewModel. The action button's click reads the view
 * model's current action type and starts a purchase, a sign-in or a trial flow. promoImageView is
 * held from onCreateView until onClose so that onOrientationChanged can show or hide it. Trial
 * callbacks run later, from the UI manager's sign-up screen, and link the created account to
 * whichever account is current when they fire.
 */
package com.seldezo.ui.contacts

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.seldezo.R
import com.seldezo.accounts.Account
import com.seldezo.accounts.AccountAuthType
import com.seldezo.accounts.Accounts
import com.seldezo.client.profiles.UserProfile
import com.seldezo.config.Config
import com.seldezo.config.WorkDomainFlowConfig
import com.seldezo.core.Logger
import com.seldezo.core.SignInManager
import com.seldezo.core.UiManager
import com.seldezo.core.R as CoreR
import com.seldezo.core.analytics.SignInContext
import com.seldezo.core.analytics.SignInMethod
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.Clickify
import com.seldezo.ui.ProgressButton
import com.seldezo.ui.extensions.ViewExtensions
import com.seldezo.ui.iap.viewmodel.IapViewModel
import com.seldezo.ui.workDomainFlow.model.NativeFlowOrigin
import com.seldezo.util.ThemeHelper

/**
 * Every dependency is used only from the click paths or from view binding. A null
 * workDomainFlowConfig always sends StartTrial to the sign-up screen instead of the native flow.
 */
class ContactsDlgPageViewHolderWork(
    private val iapViewModel: IapViewModel,
    private val languageManager: LanguageManager,
    private val uiManager: UiManager,
    private val signInManager: SignInManager,
    private val accounts: Accounts,
    private val logger: Logger,
    private val workDomainFlowConfig: WorkDomainFlowConfig?,
    private val config: Config
) : ContactsDlgPageViewHolder() {
    /**
     * Set in onCreateView and cleared in onClose. While it is null, onOrientationChanged does
     * nothing.
     */
    private var promoImageView: View? = null

    override fun onCreateView(context: Context): View {
        // The layout is inflated without a parent, so attaching the returned root is left to the
        // caller.
        val root = LayoutInflater.from(context).inflate(R.layout.contacts_page_work, null)
        promoImageView = root.findViewById(R.id.promoImageView)

        // The icon tint depends on the theme: K95 on a light theme, K60 otherwise. The one
        // resolved color is shared by all six feature icons.
        val isLightTheme = ThemeHelper.isLightTheme(context)
        val colorId = if (isLightTheme) {
            CoreR.color.K95
        } else {
            CoreR.color.K60
        }
        // The color is resolved with a null theme, so it comes straight from the resource and not
        // from a themed attribute.
        val iconTintNormalColor = context.resources.getColor(colorId, null)

        // Each view is looked up as nullable, so a layout that lacks an id simply skips that
        // binding. The observers use the holder's lifecycle, so LiveData delivers values only
        // while that lifecycle is active.
        root.findViewById<TextView?>(R.id.titleTextView)?.let {
            iapViewModel.title.observe(lifecycle) { value ->
                setTitleText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.subtitleTextView)?.let {
            iapViewModel.subtitle.observe(lifecycle) { value ->
                setSubtitleText(it, value)
            }
            // Subtitle text and color come from separate streams. The color goes through
            // applyTextColor's theme lookup.
            iapViewModel.subtitleColor.observe(lifecycle) { value ->
                applyTextColor(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.itemOneTextView)?.let {
            ViewExtensions.applyDrawableWithTint(it, R.drawable.work_item1, iconTintNormalColor)
            iapViewModel.featureOne.observe(lifecycle) { value ->
                setItemOneText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.itemTwoTextView)?.let {
            ViewExtensions.applyDrawableWithTint(it, R.drawable.work_item2, iconTintNormalColor)
            iapViewModel.featureTwo.observe(lifecycle) { value ->
                setItemTwoText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.itemThreeTextView)?.let {
            ViewExtensions.applyDrawableWithTint(
                it,
                R.drawable.message_vault_outlined,
                iconTintNormalColor
            )
            iapViewModel.featureThree.observe(lifecycle) { value ->
                setItemThreeText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.itemFourTextView)?.let {
            ViewExtensions.applyDrawableWithTint(it, R.drawable.work_item4, iconTintNormalColor)
            iapViewModel.featureFour.observe(lifecycle) { value ->
                setItemFourText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.itemFiveTextView)?.let {
            ViewExtensions.applyDrawableWithTint(
                it,
                R.drawable.emergency_alert_outlined,
                iconTintNormalColor
            )
            iapViewModel.featureFive.observe(lifecycle) { value ->
                setItemFiveText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.itemSixTextView)?.let {
            ViewExtensions.applyDrawableWithTint(it, R.drawable.work_item3, iconTintNormalColor)
            iapViewModel.featureSix.observe(lifecycle) { value ->
                setItemSixText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.consent_text)?.let {
            // Clickify is prepared once, with the config's light-theme flag, before any consent
            // text is observed.
            Clickify.prepare(it, config.lightTheme.value.isLight)
            iapViewModel.consent.observe(lifecycle) { value ->
                setConsentText(it, value)
            }
        }
        root.findViewById<View?>(R.id.workPageAdminRequiredCard)?.let {
            iapViewModel.adminRequiredVisible.observe(lifecycle) { value ->
                setAdminCardVisible(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.workPageAdminRequiredTextView)?.let {
            iapViewModel.adminRequiredText.observe(lifecycle) { value ->
                setAdminRequiredText(it, value)
            }
        }
        root.findViewById<TextView?>(R.id.linkRecipientAddressTextView)?.let {
            iapViewModel.recipientAddress.observe(lifecycle) { value ->
                updateOptionalText(it, value)
            }
        }
        root.findViewById<View?>(R.id.actionGroup)?.let {
            iapViewModel.actionGroupVisible.observe(lifecycle) { value ->
                setActionGroupVisible(it, value)
            }
        }
        root.findViewById<ProgressButton?>(R.id.actionButton)?.let {
            // Progress starts off and changes only when actionButtonProgress emits.
            it.showProgress = false
            iapViewModel.actionButtonText.observe(lifecycle) { value ->
                setButtonText(it, value)
            }
            iapViewModel.actionButtonEnabled.observe(lifecycle) { value ->
                setButtonEnabled(it, value)
            }
            iapViewModel.actionButtonProgress.observe(lifecycle) { value ->
                setButtonProgress(it, value)
            }
            // The action type is read when the button is clicked, not observed, so the button
            // always acts on the view model's latest value.
            it.setOnClickListener { view ->
                // Actions are only dispatched when the button lives in an activity
                val activityContext = it.context as? Activity ?: return@setOnClickListener

                // A null action type, or any type not listed, makes the click do nothing.
                when (iapViewModel.actionType.value) {
                    IapViewModel.ActionType.Buy -> {
                        startPurchase(activityContext)
                    }
                    IapViewModel.ActionType.GoToTrial -> {
                        signInFromTab()
                    }
                    IapViewModel.ActionType.StartTrial -> {
                        startTrialFlow()
                    }
                    else -> {}
                }
            }
        }
        return root
    }

    override fun onClose() {
        promoImageView = null
    }

    override fun onOrientationChanged(isPortraitOrientation: Boolean) {
        // Portrait shows the image and landscape removes it from layout. Visibility is written
        // only when it changes. For example, an INVISIBLE image in landscape becomes GONE, and a
        // GONE image in portrait becomes VISIBLE.
        val view = promoImageView ?: return
        if (view.visibility != View.VISIBLE && isPortraitOrientation) {
            view.visibility = View.VISIBLE
        } else if (view.visibility != View.GONE && !isPortraitOrientation) {
            view.visibility = View.GONE
        }
    }

    /**
     * Setting null text leaves the TextView empty. These plain setters keep it visible.
     */
    private fun setTitleText(view: TextView, text: String?) {
        view.text = text
    }

    private fun setSubtitleText(view: TextView, text: String?) {
        view.text = text
    }

    private fun setItemOneText(view: TextView, text: String?) {
        view.text = text
    }

    private fun setItemTwoText(view: TextView, text: String?) {
        view.text = text
    }

    private fun setItemFourText(view: TextView, text: String?) {
        view.text = text
    }

    private fun setItemFiveText(view: TextView, text: String?) {
        view.text = text
    }

    private fun setItemSixText(view: TextView, text: String?) {
        view.text = text
    }

    private fun setItemThreeText(view: TextView, text: String?) {
        view.text = text
    }

    /**
     * The consent view is hidden entirely when the text is null or empty. For example, "" gives
     * GONE, while any non-empty text gives VISIBLE.
     */
    private fun setConsentText(view: TextView, text: CharSequence?) {
        view.text = text

        val hasText = !text.isNullOrEmpty()
        val newState = if (hasText) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (view.visibility != newState) {
            view.visibility = newState
        }
    }

    private fun setAdminRequiredText(view: TextView, text: String?) {
        view.text = text
    }

    /**
     * GONE rather than INVISIBLE, so the hidden group takes no layout space. Visibility is written
     * only when it changes.
     */
    private fun setActionGroupVisible(view: View, visible: Boolean) {
        val visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    private fun setAdminCardVisible(view: View, visible: Boolean) {
        val visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    private fun setButtonText(view: ProgressButton, text: String?) {
        view.text = text
    }

    private fun setButtonEnabled(view: ProgressButton, value: Boolean) {
        view.isEnabled = value
    }

    private fun setButtonProgress(view: ProgressButton, value: Boolean) {
        view.showProgress = value
    }

    /**
     * Follows the same rule as setConsentText: a null or empty address hides the view, and any
     * other value shows it.
     */
    private fun updateOptionalText(textView: TextView, text: String?) {
        textView.text = text

        val hasText = !text.isNullOrEmpty()
        val newState = if (hasText) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (newState != textView.visibility) {
            textView.visibility = newState
        }
    }

    /**
     * Maps each SubtitleColor to a theme attribute: Green to dispatchBackgroundActiveColor, Red to
     * iconRedColor and Normal to secondaryColor. resolveAttribute is called with resolveRefs true,
     * so references are followed. typeValue.data is then used as the color.
     */
    private fun applyTextColor(textView: TextView, colorRef: IapViewModel.SubtitleColor) {
        val typeValue = TypedValue()
        val theme = textView.context?.theme

        // success stays false when the view's theme is null or the attribute cannot be resolved.
        // In that case text_primary_dark is used.
        var success = false
        when (colorRef) {
            IapViewModel.SubtitleColor.Green -> {
                success = theme?.resolveAttribute(
                    CoreR.attr.dispatchBackgroundActiveColor,
                    typeValue,
                    true
                ) ?: false
            }

            IapViewModel.SubtitleColor.Red -> {
                success = theme?.resolveAttribute(
                    CoreR.attr.iconRedColor,
                    typeValue,
                    true
                ) ?: false
            }

            IapViewModel.SubtitleColor.Normal -> {
                success = theme?.resolveAttribute(
                    CoreR.attr.secondaryColor,
                    typeValue,
                    true
                ) ?: false
            }
        }

        val color = if (success) {
            typeValue.data
        } else {
            ResourcesCompat.getColor(textView.resources, R.color.text_primary_dark, null)
        }

        textView.setTextColor(color)
    }

    private fun startPurchase(context: Activity) {
        // launchPurchaseFlow returns false when the purchase flow could not be opened. Only then
        // is a localized error toast shown.
        val result = iapViewModel.launchPurchaseFlow(context)
        if (!result) {
            uiManager.showToast(languageManager.optString("iap_purchase_open_unknown_error_toast"))
        }
    }

    private fun signInFromTab() {
        // An existing trial account takes priority. It is signed in with the ZW_TAB sign-in
        // method, and the method returns there.
        accounts.current.trialAccount?.let {
            val signInContext = SignInContext(SignInMethod.ZW_TAB)
            signInManager.signIn(it, signInContext, null)
            return
        }

        // Without a trial account, the current profile must be a UserProfile that has a work
        // network name. Otherwise the click does nothing.
        val up = accounts.current.profile as? UserProfile ?: return
        val networkName = up.workNetworkName ?: return
        // Creates an account with "admin", the network name and Seldezo auth, then hands it to the
        // sign-in screen.
        val temp = accounts.create("admin", null, networkName, null, null, AccountAuthType.Seldezo)
        uiManager.openSignInScreen(temp)
    }

    private fun startTrialFlow() {
        val nativeConfig = workDomainFlowConfig
        // The native flow is used only when the config exists and has nativeTrialFlowEnabled set.
        // It is logged and opened with the work-tab origin value.
        if ((nativeConfig != null) && nativeConfig.nativeTrialFlowEnabled) {
            logger.write("(ZW) Starting Native trial creation flow")
            val origin = NativeFlowOrigin.SeldezoWorkTab.value
            uiManager.openNativeTrialCreationFlow(origin)
            return
        }

        // The current account is cloned before the sign-up screen opens, so the success callback
        // refers to this snapshot. Mesh accounts and invalid accounts are refused with the failure
        // toast.
        val account = accounts.current.clone()
        if (account.mesh || !account.valid) {
            showTrialFailedToast()
            return
        }

        // The success lambda captures the clone. Failure goes to onTrialFlowFailed.
        uiManager.openWorkTrialSignUpScreen(
            null,
            { onTrialAccountCreated(account) },
            ::onTrialFlowFailed
        )
    }

    private fun onTrialAccountCreated(account: Account) {
        // The clone is matched against the stored accounts. If no match is found, the callback
        // does nothing further.
        val createdAccount = accounts.get(account) ?: return
        logger.write("(ZW) Trial account creation flow succeeded for $createdAccount")
        createdAccount.markTrialStarted()
        // accounts.current is read when the callback runs, not when the flow started.
        createdAccount.setTrialAccount(accounts.current)
    }

    private fun onTrialFlowFailed() {
        // The sign-up failure and the mesh/invalid refusal share this one toast.
        showTrialFailedToast()
    }

    private fun showTrialFailedToast() {
        val message = languageManager.optString("zw_tab_trial_failed")
        uiManager.showToast(message)
    }
}
