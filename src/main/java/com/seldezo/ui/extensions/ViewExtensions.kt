package com.seldezo.ui.extensions

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object ViewExtensions {

    /** Hides [view] (GONE) when [condition] holds, shows it otherwise. */
    @JvmStatic
    fun hideIf(view: View?, condition: () -> Boolean) {
        view ?: return
        view.visibility = if (condition()) View.GONE else View.VISIBLE
    }

    /** Puts the drawable [drawableId], tinted with [tint], at the start of [textView]'s text. */
    @JvmStatic
    fun applyDrawableWithTint(textView: TextView, @DrawableRes drawableId: Int, @ColorInt tint: Int) {
        val drawable = ContextCompat.getDrawable(textView.context, drawableId)?.mutate() ?: return
        DrawableCompat.setTint(drawable, tint)
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    }
}

fun TextView.applyDrawableWithTint(@DrawableRes drawableId: Int, @ColorInt tint: Int) =
    ViewExtensions.applyDrawableWithTint(this, drawableId, tint)

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}
