package com.seldezo.ui.extensions

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import kotlinx.coroutines.flow.Flow

/**
 * Bottom-edge handling for edge-to-edge screens: the activity publishes the height of the system
 * bar at the bottom as a flow, and these helpers keep a view clear of it while the activity lives.
 */
object AppCompatActivityExtensions {

    /**
     * The content of [view] scrolls on under the navigation bar, which gets a contrast scrim: the
     * inset becomes bottom padding that the content is not clipped to.
     */
    @JvmStatic
    fun applyBottomEdgeWithScrim(activity: AppCompatActivity, view: View?, bottomInset: Flow<Int>) {
        view ?: return
        (view as? ViewGroup)?.clipToPadding = false
        applyNavigationBarScrim(activity, true, null)
        applyBottomEdgePadding(activity, view, bottomInset)
    }

    /** Keeps the bottom padding of [view] equal to the inset. */
    @JvmStatic
    fun applyBottomEdgePadding(activity: AppCompatActivity, view: View?, bottomInset: Flow<Int>) {
        view ?: return
        CoroutineExtensions.collect(bottomInset, activity) { inset: Int ->
            view.updatePadding(bottom = inset)
        }
    }

    /**
     * Pads [view] by the navigation bar's height when the window is drawn edge to edge; otherwise
     * the system keeps the content above the bar and nothing changes.
     */
    @JvmStatic
    fun applyBottomEdgePadding(activity: AppCompatActivity, view: View?, edgeToEdge: Boolean) {
        if (view == null || !edgeToEdge) return
        (view as? ViewGroup)?.clipToPadding = false
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /** Keeps the height of the spacer [view] equal to the inset. */
    @JvmStatic
    fun applyBottomEdgeSpacer(activity: AppCompatActivity, view: View?, bottomInset: Flow<Int>) {
        view ?: return
        CoroutineExtensions.collect(bottomInset, activity) { inset: Int ->
            view.updateLayoutParams<ViewGroup.LayoutParams> { height = inset }
            view.visibility = if (inset > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Edge to edge, the navigation bar takes [color] when given, or the system's contrast scrim.
     */
    @JvmStatic
    fun applyNavigationBarScrim(activity: AppCompatActivity, edgeToEdge: Boolean, @ColorInt color: Int?) {
        if (!edgeToEdge) return
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = color == null
        }
        if (color != null) {
            @Suppress("DEPRECATION")
            window.navigationBarColor = color
        }
    }
}

fun AppCompatActivity.applyBottomEdgeWithScrim(view: View?, bottomInset: Flow<Int>) =
    AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, view, bottomInset)

fun AppCompatActivity.applyBottomEdgePadding(view: View?, bottomInset: Flow<Int>) =
    AppCompatActivityExtensions.applyBottomEdgePadding(this, view, bottomInset)

/** Keeps the bottom margin of [view] equal to the inset. */
fun AppCompatActivity.applyBottomEdgeMargin(view: View?, bottomInset: Flow<Int>) {
    view ?: return
    CoroutineExtensions.collect(bottomInset, this) { inset: Int ->
        view.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = inset }
    }
}
