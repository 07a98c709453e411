package com.seldezo.ui.iap.view

import android.content.Context
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.ViewModelProvider
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.BottomSheetComposeDialog
import com.seldezo.ui.iap.HelpBottomSheetContent
import com.seldezo.ui.iap.HelpBottomSheetSubtitleContent
import com.seldezo.ui.iap.SupportFormBottomSheetItems
import com.seldezo.ui.iap.TooManyRequestsScreen
import com.seldezo.ui.iap.model.IapSupportCategory
import com.seldezo.ui.iap.model.IapSupportFormOptionData
import com.seldezo.ui.iap.model.IapSupportFormVisualEffect
import com.seldezo.ui.contacts.ui.SubscriptionTiersScreenViewModel
import com.seldezo.ui.theme.AppTheme
import com.seldezo.ui.workDomainFlow.analytics.IapSupportAnalyticsSource
import com.seldezo.util.ThemeHelper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows what the subscription screen asks for around the support form: the form itself, the
 * sheet that says it can't be sent again yet, the error sheet, and the confirmation toast.
 */
internal fun supportFormEffectCollector(fragment: IapManageChangeFragment) = supportFormEffectCollector(
    fragment.requireContext(),
    fragment.languageManager,
    fragment.uiManager,
    fragment.logger,
    ViewModelProvider(fragment.requireActivity())[IapManageChangeViewModel::class.java],
)

/** The same effects for any screen that shows the subscription tiers of [viewModel]. */
internal fun supportFormEffectCollector(
    context: Context,
    languageManager: LanguageManager,
    uiManager: UiManager,
    logger: Logger,
    viewModel: SubscriptionTiersScreenViewModel,
) = FlowCollector<IapSupportFormVisualEffect> { effect ->
    when (effect) {
        is IapSupportFormVisualEffect.SupportFormBottomSheet -> showSupportForm(context, languageManager, logger, viewModel, effect.source)
        is IapSupportFormVisualEffect.ConfirmationToast ->
            uiManager.showToast(languageManager.optString("iap_support_form_sent").replace("%email%", effect.email))
        IapSupportFormVisualEffect.ThrottledBottomSheet -> showSheet(context, logger) { dismiss ->
            TooManyRequestsScreen(
                illustrationPainter = painterResource(R.mipmap.iap_support_form_illustration_light),
                titleText = languageManager.optString("iap_support_form_throttled_title"),
                subtitle = HelpBottomSheetSubtitleContent.Plain(languageManager.optString("iap_support_form_throttled_text")),
                confirmText = languageManager.optString("button_ok"),
                onConfirmClick = dismiss,
            )
        }
        IapSupportFormVisualEffect.UnknownErrorBottomSheet -> showSheet(context, logger) { dismiss ->
            HelpBottomSheetContent(
                image = painterResource(R.mipmap.iap_support_form_illustration_light),
                title = languageManager.optString("iap_support_form_error_title"),
                subtitle = HelpBottomSheetSubtitleContent.Plain(languageManager.optString("iap_support_form_error_text")),
                button = languageManager.optString("button_ok"),
                onClickButton = dismiss,
            )
        }
        IapSupportFormVisualEffect.None -> Unit
    }
}

/** A message about the support request, shown as a toast. */
internal fun supportSuccessMessageCollector(fragment: IapManageChangeFragment) = FlowCollector<String> { message ->
    fragment.uiManager.showToast(message)
}

// The form lists the reasons to ask for help; the chosen one is sent with the button. Closing the
// sheet without sending reports the form as closed.
private fun showSupportForm(
    context: Context,
    languageManager: LanguageManager,
    logger: Logger,
    viewModel: SubscriptionTiersScreenViewModel,
    source: IapSupportAnalyticsSource,
) {
    val items = IapSupportCategory.entries.map {
        IapSupportFormOptionData(text = languageManager.optString("iap_support_form_" + it.value), category = it)
    }
    var category: IapSupportCategory? = null
    var submitted = false
    val dialog = showSheet(context, logger) { dismiss ->
        HelpBottomSheetContent(
            image = painterResource(R.mipmap.iap_support_form_illustration_light),
            title = languageManager.optString("iap_support_form_title"),
            subtitle = HelpBottomSheetSubtitleContent.Plain(languageManager.optString("iap_support_form_subtitle")),
            button = languageManager.optString("button_submit"),
            content = { SupportFormBottomSheetItems(items = items) { category = it } },
            onClickButton = {
                category?.let {
                    submitted = true
                    viewModel.onIapSupportFormSubmitted(it, source)
                    dismiss()
                }
            },
        )
    }
    dialog.setOnDismiss {
        if (!submitted) {
            viewModel.onIapSupportFormDismissed(category, source)
        }
    }
}

private fun showSheet(
    context: Context,
    logger: Logger,
    content: @androidx.compose.runtime.Composable (dismiss: () -> Unit) -> Unit
): BottomSheetComposeDialog {
    val lightTheme = ThemeHelper.isLightTheme(context)
    val dialog = BottomSheetComposeDialog(context, lightTheme, logger)
    dialog.setContent {
        AppTheme(isLight = lightTheme) {
            content { dialog.dismiss() }
        }
    }
    dialog.show()
    return dialog
}
