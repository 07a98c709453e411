package com.seldezo.util

import android.content.Context
import android.util.TypedValue

object ThemeHelper {
    /**
     * True when the context's theme is a light one; a context without a theme follows the
     * system's night mode.
     */
    @JvmStatic
    fun isLightTheme(context: Context): Boolean {
        val value = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.isLightTheme, value, true)) {
            return value.data != 0
        }
        return UiThemeState.getLightMode(context)
    }
}
