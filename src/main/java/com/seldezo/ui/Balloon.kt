/*
 * Shows a tooltip popup next to an anchor view using the skydoves Balloon library. Each call to
 * show, or to its bottom and top shortcuts, builds a new popup through buildBalloon. buildBalloon
 * applies the tooltip layout, styling and dismiss timeout, then fills the title and description
 * views. show then chooses the library's alignment call from the Gravity value. Offsets and touch
 * pass-through can only be set through show; the shortcuts fix them at zero and false.
 */
package com.seldezo.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.skydoves.balloon.ArrowPositionRules
import com.seldezo.core.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.util.ThemeHelper

/**
 * Stateless holder; nothing is kept between calls, so each tooltip is an independent popup object.
 */
object Balloon {
    enum class Gravity {
        TOP,
        BOTTOM,
        START,
        END,
    }

    @JvmStatic
    fun show(
        gravity: Gravity,
        title: String?,
        text: String,
        timeout: Long,
        anchor: View,
        xOff: Int,
        yOff: Int,
        propagateTouch: Boolean,
        imageLoader: ImageLoader,
        ctx: Context,
        lifecycleOwner: LifecycleOwner?,
    ) {
        // A new popup is built on every call, so showing twice on the same anchor creates two
        // popups rather than reusing one.
        val balloon = buildBalloon(title, text, timeout, propagateTouch, imageLoader, ctx, lifecycleOwner)
        // Each Gravity value maps to the matching library align call, and xOff and yOff are passed
        // through unchanged.
        when (gravity) {
            Gravity.TOP -> {
                balloon.showAlignTop(anchor, xOff, yOff)
            }
            Gravity.START -> {
                balloon.showAlignStart(anchor, xOff, yOff)
            }
            Gravity.BOTTOM -> {
                balloon.showAlignBottom(anchor, xOff, yOff)
            }
            Gravity.END -> {
                balloon.showAlignEnd(anchor, xOff, yOff)
            }
        }
    }

    /**
     * Bottom-aligned shortcut with zero offsets, where touches are not passed through to the
     * anchor.
     */
    @JvmStatic
    fun showAlignBottom(
        title: String?,
        text: String,
        timeout: Long,
        imageLoader: ImageLoader,
        anchor: View,
        ctx: Context,
        lifecycleOwner: LifecycleOwner?,
    ) {
        show(
            Gravity.BOTTOM,
            title,
            text,
            timeout,
            anchor,
            0,
            0,
            false,
            imageLoader,
            ctx,
            lifecycleOwner,
        )
    }

    /**
     * Same as showAlignBottom but aligned above the anchor.
     */
    @JvmStatic
    fun showAlignTop(
        title: String?,
        text: String,
        timeout: Long,
        imageLoader: ImageLoader,
        anchor: View,
        ctx: Context,
        lifecycleOwner: LifecycleOwner?,
    ) {
        show(
            Gravity.TOP,
            title,
            text,
            timeout,
            anchor,
            0,
            0,
            false,
            imageLoader,
            ctx,
            lifecycleOwner,
        )
    }

    private fun buildBalloon(
        title: String?,
        text: String,
        timeout: Long,
        propagateTouch: Boolean,
        imageLoader: ImageLoader,
        ctx: Context,
        lifecycleOwner: LifecycleOwner?,
    ): com.skydoves.balloon.Balloon {
        val builder = com.skydoves.balloon.Balloon.Builder(ctx)
            .setHeight(Int.MIN_VALUE)
            .setLayout(R.layout.tooltip)
            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            .setMarginHorizontalResource(R.dimen.grid2)
            .setMarginTopResource(R.dimen.tooltip_top_margin_negative)
            .setArrowDrawable(imageLoader.getDrawable("ic_tooltip_arrow", ImageType.BLACK))
            .setArrowSizeResource(R.dimen.grid4)
            .setArrowColorResource(
                if (ThemeHelper.isLightTheme(ctx)) R.color.toast_back_color_light else R.color.toast_back_color_dark,
            )
            .setAutoDismissDuration(if (timeout <= 0) -1L else timeout)
            .setShouldPassTouchEventToAnchor(propagateTouch)
        // With pass-through on, touches outside the popup are also forwarded to the touched view's
        // own onTouchEvent.
        if (propagateTouch) {
            builder.setOnBalloonOutsideTouchListener { v, e -> v.onTouchEvent(e) }
        }
        // The lifecycle owner may be null, in which case no owner is tied to the popup.
        val balloon = builder
            .setLifecycleOwner(lifecycleOwner)
            .build()
        // The views are looked up only after build, in the inflated content, and a missing view is
        // skipped rather than failing.
        val titleView: TextView? = balloon.getContentView().findViewById(R.id.tooltip_title)
        if (titleView != null) {
            // A null or empty title hides the title view, so only the description shows.
            if (title.isNullOrEmpty()) {
                titleView.visibility = View.GONE
            } else {
                titleView.text = title
            }
        }
        val descriptionView: TextView? = balloon.getContentView().findViewById(R.id.tooltip_description)
        if (descriptionView != null) {
            descriptionView.text = text
        }
        return balloon
    }
}
