/*
 * Describes one panel: title, background image resource, screen to open and analytics text, with
 * the subtitle reachable only through a font-scale check.
 */
package com.seldezo.ui.workDomainFlow.model

import android.content.Context
import com.seldezo.config.Config
import com.seldezo.ui.util.FontBoost
import com.seldezo.ui.workDomainFlow.domain.WorkDomainFlowNavigationScreens

data class Panel(
    val title: String,
    private val subtitle: String,
    val backgroundImage: Int,
    val nextScreen: WorkDomainFlowNavigationScreens,
    val analyticsClickText: String
) {
    // The subtitle is hidden when the font scale is over the limit
    fun getSubtitleIfFontFits(
        context: Context? = null,
        config: Config,
        limit: Float? = null
    ): String? {
        // A null context skips the check, so the subtitle is returned.
        if (context != null &&
            FontBoost.checkFontScaleOverLimit(context, config, limit)
        ) {
            return null
        }
        return subtitle
    }
}
