package com.seldezo.ui.iap

import android.content.Context
import androidx.compose.ui.res.painterResource
import com.seldezo.R
import com.seldezo.core.Logger
import com.seldezo.localization.LanguageManager
import com.seldezo.ui.BottomSheetComposeDialog
import com.seldezo.ui.iap.model.IapCancelSurveyCategory
import com.seldezo.ui.iap.model.IapCancelSurveyOptionData
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper

/** Bottom sheets of the subscription management that are shown outside a compose screen. */
object IapSupportHelper {

    /**
     * Asks why the subscription is cancelled before the cancellation goes on: first a reason
     * from the list, then an optional text. Closing the sheet in any way lets the cancellation
     * proceed through [onDismissed].
     */
    fun showCancellationAdvice(
        context: Context,
        languageManager: LanguageManager,
        logger: Logger,
        onFeedbackChanged: (String) -> Unit,
        onCategoryChosen: (IapCancelSurveyCategory?) -> Unit,
        onCategorySelected: (IapCancelSurveyCategory) -> Unit,
        onDismissed: () -> Unit,
    ) {
        val lightTheme = ThemeHelper.isLightTheme(context)
        val dialog = BottomSheetComposeDialog(context, lightTheme, logger)
        var chosen: IapCancelSurveyCategory? = null
        val options = IapCancelSurveyCategory.entries.map {
            IapCancelSurveyOptionData(languageManager.optString("iap_cancel_survey_" + it.name.lowercase()), it)
        }
        dialog.setContent {
            AppTheme(isLight = lightTheme) {
                val image = painterResource(R.mipmap.iap_support_form_illustration_light)
                SurveyBottomSheetContent(
                    image = image,
                    title = languageManager.optString("iap_cancel_survey_title"),
                    subtitle = HelpBottomSheetSubtitleContent.Plain(languageManager.optString("iap_cancel_survey_subtitle")),
                    firstOption = languageManager.optString("iap_cancel_survey_tell_us_more"),
                    secondOption = languageManager.optString("iap_cancel_survey_feedback_helps"),
                    thirdOption = languageManager.optString("iap_cancel_survey_feedback_hint"),
                    button = languageManager.optString("button_continue"),
                    placeholder = languageManager.optString("button_submit"),
                    content = {
                        IapCancelSurveyBottomSheetItems(items = options) {
                            chosen = it
                            onCategorySelected(it)
                        }
                    },
                    onSurveyOption = { onCategoryChosen(chosen) },
                    // The text is sent with the second step's button, which ends the survey.
                    onFormValueChange = {
                        onFeedbackChanged(it)
                        dialog.dismiss()
                    },
                )
            }
        }
        dialog.setOnDismiss(onDismissed)
        dialog.show()
    }
}
