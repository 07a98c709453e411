/*
 * Represents a footer text row in a ListAdapter, shown as plain text, a clickable link or a
 * warning in the error color. getView binds the text and color, and records whether the device has
 * a touchscreen. isEnabled then uses that record to decide whether non-warning rows react to taps.
 */
package com.seldezo.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.seldezo.R
import com.seldezo.config.Config
import com.seldezo.platform.SystemInformation
import com.seldezo.platform.Utils
import com.seldezo.util.ThemeHelper

class ListViewTexttem(
    config: Config,
    text: String?,
    linkUrl: String?,
    itemType: Type,
) : ListAdapter.Item {
    private val text: String?
    val linkUrl: String?
    val type: Type
    /**
     * Starts true, so before the first getView only WARNING rows are enabled; getView then sets it
     * to whether the device has a touchscreen.
     */
    private var restricted = true
    private val config: Config

    /**
     * The link URL doubles as the row id, so rows without a link have a null id.
     */
    override fun getId(): String? {
        return linkUrl
    }

    override fun getItemViewType(): Int {
        return ListAdapter.TEXT_FOOTER_ITEM_TYPE
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val textView: TextView
        // A recycled view is reused only if it is a TextView; otherwise the footer layout is
        // inflated without a parent.
        textView = if (convertView is TextView) {
            convertView
        } else {
            LayoutInflater.from(context).inflate(R.layout.footer_text, null) as TextView
        }
        restricted = SystemInformation.hasTouchscreen(context)
        val isLightTheme = ThemeHelper.isLightTheme(context)
        val color = when (type) {
            Type.NORMAL -> if (isLightTheme) R.color.text_primary_light else R.color.text_primary_dark
            Type.LINK -> if (isLightTheme) R.color.text_primary_light else R.color.text_primary_dark
            Type.WARNING -> if (isLightTheme) com.seldezo.core.R.color.error_text_color_light else com.seldezo.core.R.color.error_text_color_dark
        }
        when (type) {
            Type.NORMAL -> textView.text = text
            // A LINK with an empty URL falls back to plain text; otherwise Clickify takes its
            // lightness from config rather than from the context theme used to pick the color.
            Type.LINK -> if (Utils.isEmpty(linkUrl)) textView.text = text else Clickify.clickifyListViewFooter(
                textView,
                config.lightTheme.value.isLight,
                text,
                linkUrl
            )
            Type.WARNING -> textView.text = text
        }
        textView.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                color,
                null
            )
        )
        return textView
    }

    override fun isEnabled(): Boolean {
        // WARNING rows are always enabled; other rows need a non-blank linkUrl on a device without
        // a touchscreen.
        return if (type == Type.WARNING) {
            true
        } else linkUrl != null && !linkUrl.isBlank() && !restricted
    }

    enum class Type {
        NORMAL,
        LINK,
        WARNING
    }

    init {
        this.config = config
        this.text = text
        this.linkUrl = linkUrl
        this.type = itemType
    }
}
