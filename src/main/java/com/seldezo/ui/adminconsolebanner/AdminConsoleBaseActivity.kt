package com.seldezo.ui.adminconsolebanner

import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.seldezo.ui.SeldezoActivity
import com.seldezo.util.ThemeHelper

/**
 * Base of the full-screen admin console pages: drawn edge to edge on the card background, with the
 * promo illustration shown only where the screen is tall enough for it.
 */
abstract class AdminConsoleBaseActivity : SeldezoActivity() {

    open fun isEdgeToEdgeEnabled(): Boolean = false

    /** Called after each layout change of the window. */
    open fun onLayoutUpdated() {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onLayoutUpdated()
    }

    /** The illustration fits in portrait, or in landscape on large screens. */
    fun canShowPromoImage(): Boolean {
        val configuration = resources.configuration
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE ||
            configuration.smallestScreenWidthDp >= LARGE_SCREEN_DP
    }

    /** Lays [view] out inside the given insets. */
    fun setupWindowInsets(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        setMargins(view, left, top, right, bottom)
    }

    /**
     * The window background behind the page in the card color, so the system bars around it take
     * that color; the top inset keeps the usual window background.
     */
    fun getEdgeToEdgeCardBackground(top: Int, left: Int, right: Int): Drawable {
        val card = ColorDrawable(
            ContextCompat.getColor(
                this,
                if (ThemeHelper.isLightTheme(this)) com.seldezo.core.R.color.K100 else com.seldezo.core.R.color.K20
            )
        )
        if (top <= 0) return card
        return LayerDrawable(arrayOf(createWindowBackground(top, left, right), card)).apply {
            setLayerInsetTop(1, top)
        }
    }

    private companion object {
        const val LARGE_SCREEN_DP = 600
    }
}
