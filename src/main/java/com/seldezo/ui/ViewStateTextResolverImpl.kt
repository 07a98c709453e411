package com.seldezo.ui

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import com.seldezo.ui.viewmodel.FullyStyledText
import com.seldezo.ui.viewmodel.PartiallyStyledText
import com.seldezo.ui.viewmodel.PlainText
import com.seldezo.ui.viewmodel.ViewStateText
import javax.inject.Inject

/**
 * Styles are text appearances resolved against the given (activity) context, so they follow its
 * theme.
 */
class ViewStateTextResolverImpl @Inject constructor(
    private val context: Context,
) : ViewStateTextResolver {

    override fun invoke(text: ViewStateText): CharSequence = when (text) {
        is PlainText -> text.text
        is FullyStyledText -> SpannableString(text.text).apply {
            setSpan(TextAppearanceSpan(context, text.style), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        is PartiallyStyledText -> CoreUiHelper.buildSpannedString(
            context, text.template, text.placeholder, text.replacementText, text.style,
        ) ?: text.template
    }
}
