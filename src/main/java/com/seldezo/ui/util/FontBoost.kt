package com.seldezo.ui.util

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import com.seldezo.config.Config

/**
 * The font boost setting: a percentage added on top of the system font scale. A boost of 50 on a
 * system scale of 1.0 gives 1.5.
 */
object FontBoost {
    /** Above this scale, texts that don't fit a large font are dropped. */
    private const val DEFAULT_LIMIT = 1.3f

    /** The font scale the system settings and the boost ask for. */
    @JvmStatic
    fun getFontScale(context: Context, config: Config): Float {
        val system = Settings.System.getFloat(context.contentResolver, Settings.System.FONT_SCALE, 1f)
        val boost = config.fontBoost.value ?: 0
        return system * (1f + boost / 100f)
    }

    /**
     * Applies the boosted scale to the resources of [context] and returns it; views inflated
     * afterwards use the new scale.
     */
    @JvmStatic
    fun adjustFontScale(context: Context, config: Config): Float {
        val scale = getFontScale(context, config)
        val resources = context.resources
        if (resources.configuration.fontScale != scale) {
            val configuration = Configuration(resources.configuration)
            configuration.fontScale = scale
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return scale
    }

    /** True when the scale last applied, [fontScale], is no longer what the settings ask for. */
    @JvmStatic
    fun needsToAdjustFontScale(context: Context, config: Config, fontScale: Float): Boolean =
        getFontScale(context, config) != fontScale

    /** True when the font scale is over [limit], or over the default limit when none is given. */
    @JvmStatic
    fun checkFontScaleOverLimit(context: Context, config: Config, limit: Float?): Boolean =
        getFontScale(context, config) > (limit ?: DEFAULT_LIMIT)
}
