package com.seldezo.ui

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType

/**
 * Texts and icons of settings controls. A setting that the server sets is locked: its label ends
 * with a small lock.
 */
object SettingsHelper {
    private const val LOCK_ICON = "ic_locked"

    /** The lock icon at the size of the text of [view]. */
    @JvmStatic
    fun getSmallLockedDrawable(view: TextView, loader: ImageLoader): Drawable? {
        val size = view.textSize.toInt()
        return loader.getDrawable(LOCK_ICON, ImageType.DEFAULT, size)?.also { it.setBounds(0, 0, size, size) }
    }

    /** The lock icon of [size] pixels in [tint]. */
    @JvmStatic
    fun getSmallLockedDrawable(loader: ImageLoader, size: Int, tint: ColorStateList): Drawable? =
        loader.getDrawable(LOCK_ICON, ImageType.DEFAULT, size, tint.defaultColor)?.also { it.setBounds(0, 0, size, size) }

    /**
     * The label of a setting: its [name], the [info] under it in smaller, dimmer text, and the lock
     * when the server sets the value ([override]).
     */
    @JvmStatic
    @JvmOverloads
    fun createText(textView: TextView, imageLoader: ImageLoader, name: CharSequence, override: Boolean, info: CharSequence? = null): CharSequence {
        val builder = SpannableStringBuilder()
        if (info.isNullOrEmpty()) {
            builder.append(name)
        } else {
            builder.append(CoreUiHelper.buildTextAndDescription(name, info, "\n", 0.85f, textView.currentHintTextColor))
        }
        if (override) {
            getSmallLockedDrawable(textView, imageLoader)?.let { lock ->
                builder.append(" ")
                val start = builder.length
                builder.append(" ")
                builder.setSpan(ImageSpan(lock, ImageSpan.ALIGN_BASELINE), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }
}
