/*
 * Holds two composable lambdas, each drawing one fixed screen of the support form bottom sheet
 * with hard-coded texts and the same light illustration. Each lambda only calls a private
 * composable, which loads the painter and hands it, with the texts, to TooManyRequestsScreen or
 * TellUsMoreScreen.
 */
package com.seldezo.ui.iap

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.seldezo.R
import com.seldezo.ui.contacts.model.ClickifyData
import com.seldezo.ui.contacts.model.toAnnotatedString
import com.seldezo.ui.theme.icBlue

/** Composable lambdas used by the support form bottom sheet. */
internal object ComposableSingletonsSupportFormBottomSheet {
    object SupportFormBottomSheetKt {
        /**
         * As a property of an object, this lambda is created once and the same instance is reused
         * by every caller.
         */
        val tooManyRequestsLambda =
            @Composable { TooManyRequestsContent() }

        @Composable
        private fun TooManyRequestsContent() {
            val illustrationPainter = painterResource(id = R.mipmap.iap_support_form_illustration_light)
            // The Annotated variant is used so that part of the text can be coloured with the
            // theme's icBlue colour through toAnnotatedString.
            val subtitle = HelpBottomSheetSubtitleContent.Annotated(
                // The e-mail address between "#" marks is the clickable part
                ClickifyData(
                    "You\u2019ve reached your limit of support requests. If you still need help, email us at #paidsupport@support.example#.",
                    listOf("paidsupport@support.example"),
                    35,
                ).toAnnotatedString(MaterialTheme.colors.icBlue)
            )

            TooManyRequestsScreen(
                illustrationPainter = illustrationPainter,
                titleText = "Too many requests",
                subtitle = subtitle,
                onConfirmClick = {}
            )
        }

        val tellUsMoreLambda =
            @Composable { TellUsMoreContent() }

        @Composable
        private fun TellUsMoreContent() {
            val illustrationPainter = painterResource(id = R.mipmap.iap_support_form_illustration_light)
            // isConfirmButtonEnabled is passed as a constant true rather than being worked out
            // from any entered feedback.
            TellUsMoreScreen(
                illustrationPainter = illustrationPainter,
                titleText = "Tell us more",
                subtitleText = "Your feedback will help us improve ExampleApp",
                hintText = "Briefly tell us why you're cancelling",
                isConfirmButtonEnabled = true,
                confirmText = "Submit",
                onFeedbackChanged = {}
            )
        }
    }
}
