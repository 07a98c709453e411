package com.seldezo.ui.history

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import com.seldezo.config.Config
import com.seldezo.ui.ContactListItemDependencies

/**
 * The header above the history list that tells older messages are deleted after the retention
 * period, with a link to the history settings when the user can change the period there.
 */
class HistoryListItemTruncation(
    private val dependencies: ContactListItemDependencies,
    private val config: Config,
    private val availabilityInfo: HistoryListAvailabilityInfoViewModel,
    private val onSettingsClick: () -> Unit,
) {
    /**
     * Fills [convertView] when it is a header made here before, or makes a new one.
     */
    fun getView(convertView: View?, parent: ViewGroup?): View {
        val context = parent?.context ?: convertView?.context ?: dependencies.context
        val textView = (convertView as? TextView) ?: TextView(context).apply {
            val density = resources.displayMetrics.density
            val horizontal = (HORIZONTAL_PADDING_DP * density).toInt()
            val vertical = (VERTICAL_PADDING_DP * density).toInt()
            setPadding(horizontal, vertical, horizontal, vertical)
            gravity = Gravity.CENTER_HORIZONTAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP)
            layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            resolveSecondaryTextColor(this)?.let { setTextColor(it) }
        }
        textView.text = buildText()
        // Only the link is clickable, so taps elsewhere reach the list.
        textView.movementMethod = if (hasLink()) LinkMovementMethod.getInstance() else null
        return textView
    }

    private fun hasLink(): Boolean =
        availabilityInfo.linkType == HistoryListAvailabilityInfoViewModel.LinkType.APP_SETTING &&
            !availabilityInfo.linkLabel.isNullOrEmpty()

    private fun buildText(): CharSequence {
        val builder = SpannableStringBuilder(availabilityInfo.description.orEmpty())
        val link = availabilityInfo.linkLabel
        if (hasLink() && link != null) {
            if (builder.isNotEmpty()) {
                builder.append(' ')
            }
            val start = builder.length
            builder.append(link)
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onSettingsClick()
                }
            }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    private fun resolveSecondaryTextColor(view: TextView): Int? {
        val value = TypedValue()
        if (!view.context.theme.resolveAttribute(android.R.attr.textColorSecondary, value, true)) {
            return null
        }
        return if (value.resourceId != 0) {
            view.context.getColor(value.resourceId)
        } else {
            value.data
        }
    }

    private companion object {
        const val HORIZONTAL_PADDING_DP = 16
        const val VERTICAL_PADDING_DP = 8
        const val TEXT_SIZE_SP = 13f
    }
}
