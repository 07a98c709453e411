/*
 * Builds a history-list indicator from an inflated layout with a text, an icon and a close button.
 * The two constructors that take attributes call initView, which sets the close art through the
 * injected ImageLoader and then applies the background, foreground and icon from the
 * HistoryIndicatorView styleable. The context-only constructor applies none of this.
 */
package com.seldezo.ui.history

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.databinding.HistoryIndicatorBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * A view that displays an indicator in the history list.
 *
 * Consists of a text message and an event source icon.
 */
@AndroidEntryPoint
class HistoryIndicatorView : ConstraintLayout {

    /** Text accessor. */
    var text: String?
        get() = binding.text.text?.toString()
        set(value) {
            binding.text.text = value
        }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Suppress("unused")
    constructor(context: Context) : super(context)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs, 0)
    }

    @Suppress("unused")
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr)
    }

    fun setOnCloseIconClickListener(cb: OnClickListener?) {
        binding.close.setOnClickListener(cb)
        // A null listener hides the close button with GONE, so it takes no layout space; any
        // listener shows it.
        binding.close.visibility = if (cb == null) HIDDEN_VISIBILITY else View.VISIBLE
    }

    private fun initView(attrs: AttributeSet?, defStyleAttr: Int) {
        // The close art is set only once the loader has been injected; otherwise this step is
        // skipped.
        if (::imageLoader.isInitialized) {
            imageLoader.setDrawable(
                binding.close,
                "ic_history_indicator_close",
                ImageType.BLACK
            )
        }
        applyStyleAttributes(attrs, defStyleAttr)
    }

    private fun applyStyleAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // With null attributes nothing is styled: the background, the colors and the icon stay as
        // inflated.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it,
                R.styleable.HistoryIndicatorView,
                defStyleAttr,
                0
            )

            // Missing colors fall back to Color.TRANSPARENT, so an unset foreground tints the text
            // and both icons fully transparent.
            val bgColor = typedArray.getColor(
                R.styleable.HistoryIndicatorView_indicatorBackground,
                Color.TRANSPARENT
            )
            val fgColor = typedArray.getColor(
                R.styleable.HistoryIndicatorView_indicatorForeground,
                Color.TRANSPARENT
            )
            val icon = typedArray.getResourceId(R.styleable.HistoryIndicatorView_indicatorIcon, 0)
            // Every value is read before recycle, because the array must not be used after it.
            typedArray.recycle()

            this.setBackgroundResource(com.seldezo.core.R.drawable.history_indicator_background)
            this.backgroundTintList = ColorStateList.valueOf(bgColor)
            binding.text.setTextColor(fgColor)
            // The loader finds art by name, so the resource id from the attribute is turned into
            // its entry name.
            if (icon != 0) {
                imageLoader.setDrawable(binding.icon, resources.getResourceEntryName(icon), ImageType.BLACK)
            }
            binding.icon.tintImage(fgColor)
            binding.close.tintImage(fgColor)
        }
    }

    /**
     * Kotlin runs property initializers before secondary-constructor bodies, so this delegate
     * exists when initView first touches binding. The first access inflates the layout into this
     * view.
     */
    private val binding: HistoryIndicatorBinding by lazy {
        HistoryIndicatorBinding.inflate(LayoutInflater.from(context), this)
    }

    private fun ImageView.tintImage(@ColorInt color: Int) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
    }

    companion object {
        private const val HIDDEN_VISIBILITY = View.GONE
    }
}
