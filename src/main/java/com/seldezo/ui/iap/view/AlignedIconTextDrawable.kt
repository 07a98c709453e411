package com.seldezo.ui.iap.view

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint

import androidx.core.graphics.drawable.toBitmap

import kotlin.math.min

/**
 * Draws [backgroundIcon] with text scaled to fit a region given in percent (0-100) of the bounds.
 * When [cutoutText] is set, the text is cut out of the icon instead of being painted over it.
 */
class AlignedIconTextDrawable(
    private val backgroundIcon: Drawable?,
    private val textStartPercent: Float,
    private val textEndPercent: Float,
    private val textTopPercent: Float,
    private val textBottomPercent: Float,
    private val cutoutText: Boolean = false,
) : Drawable() {

    /** currently active icon alpha */
    private var alpha = 255

    /** currently active icon color filter */
    private var colorFilter: ColorFilter? = null

    /** Text drawn over the icon, defaults to null (no text). Setting it redraws the drawable. */
    var text: CharSequence? = null
        set(value) {
            field = value
            invalidateSelf()
        }

    /** Allocated paint object used for drawing text */
    private var textPaint: TextPaint? = null

    /** The current color state. Stored for painting text. */
    private var stateSet: IntArray? = null

    /** Currently active icon tint */
    private var tint: Int? = null

    /** Currently active icon tint list */
    private var tintList: ColorStateList? = null

    /**
     * In cutout mode the text paint does not follow the icon alpha set through setAlpha.
     */
    private val paintAlpha: Int
        get() = if (cutoutText) -2 else alpha

    /**
     * Cutout text clears pixels whatever the paint, so the icon's color filter is left off the
     * text paint.
     */
    private val paintColorFilter: ColorFilter?
        get() = if (cutoutText) null else colorFilter

    /**
     * Precedence is tint, then the tint list color for the stashed state, then white. Cutout mode
     * always uses transparent.
     */
    private val paintColor: Int
        get() {
            val tint1 = tint
            val tintList1 = tintList

            return if (cutoutText) Color.TRANSPARENT
            else tint1 ?: tintList1?.getColorForState(stateSet ?: intArrayOf(), tintList1.defaultColor) ?: Color.WHITE
        }

    @Deprecated("")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth() = backgroundIcon?.intrinsicWidth ?: 0

    override fun getIntrinsicHeight() = backgroundIcon?.intrinsicHeight ?: 0

    /**
     * The state is stashed so that a tint list can resolve the text color for it.
     */
    override fun onStateChange(state: IntArray): Boolean { // Pass state change event to drawable
        backgroundIcon?.state = state
        // Stash this, will be needed for drawing text
        stateSet = state
        // Replace the paint color if needed
        textPaint?.color = paintColor
        textPaint?.alpha = paintAlpha
        super.onStateChange(state)
        return true
    }

    /**
     * The icon is rendered into its own bitmap so that cutout text clears pixels of the icon only,
     * not of the caller's canvas.
     */
    override fun draw(canvas: Canvas) {
        // Validate drawables
        if (backgroundIcon == null) return
        // Render the background icon into a new bitmap
        val bmp = backgroundIcon.toBitmap(
            bounds.width(),
            bounds.height(),
            Bitmap.Config.ARGB_8888
        ).let { if (it === (backgroundIcon as? BitmapDrawable)?.bitmap) it.copy(Bitmap.Config.ARGB_8888, true) else it }
        // If not null, draw the text and draw the bitmap
        if (bmp != null) {
            // Create a canvas that spawns from the requested bitmap
            // so drawing will be done to the correct bitmap backing.
            val texCanvas = Canvas(bmp)

            val text = this.text
            // If the text is not null, render it to the temporary canvas
            if (text != null) {
                // The text region is measured against the full bounds size, so the percentages
                // always span the whole drawable.
                val width = bounds.right - bounds.left
                val height = bounds.bottom - bounds.top
                drawText(
                    text,
                    texCanvas,
                    width,
                    height
                )
            }
            // Finally, draw the icon to the actual canvas provided
            canvas.drawBitmap(bmp, bounds.left.toFloat(), bounds.top.toFloat(), null)
        }
    }

    /**
     * The icon receives the raw alpha, while the text paint receives paintAlpha, which differs in
     * cutout mode.
     */
    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        backgroundIcon?.alpha = this.alpha
        // Update the alpha of our paint if allocated.
        textPaint?.alpha = paintAlpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Stash this color filter for later
        this.colorFilter = colorFilter
        // If the icon is not null, set it's color filter
        backgroundIcon?.colorFilter = colorFilter
        // Update the color filter of our paint if allocated.
        textPaint?.colorFilter = paintColorFilter
    }

    override fun isStateful() = true

    override fun setTint(tintColor: Int) {
        // Apply the new tint
        backgroundIcon?.setTint(tintColor)
        // A tint set later overrides any tint list when the text color is resolved.
        tint = tintColor
        // Locate and update the color of our paint if required.
        textPaint?.color = paintColor
        textPaint?.alpha = paintAlpha
        super.setTint(tintColor)
    }

    override fun setTintList(tintList: ColorStateList?) {
        // Remove the current tint and apply the new list
        backgroundIcon?.setTintList(tintList)
        this.tintList = tintList
        // The tint is cleared so that the new list, not an older single tint, decides the text
        // color.
        this.tint = null
        // Locate and update the color of our paint if required.
        textPaint?.color = paintColor
        textPaint?.alpha = paintAlpha
        super.setTintList(tintList)
    }

    /**
     * Draws text centered in the region given by the text percentages, scaled from a reference
     * size of 10.0f to fill that region as much as possible. If a paint object is not allocated,
     * this function allocates one with a bold sans-serif [Typeface].
     * @param text [CharSequence] object to be draw
     * @param canvas [Canvas] to draw text onto
     * @param viewWidth Width of the View or [canvas] logical pixel space
     * @param viewHeight Height of the View or [canvas] logical pixel space
     */
    private fun drawText(
        text: CharSequence,
        canvas: Canvas,
        viewWidth: Int,
        viewHeight: Int,
    ) {
        // Get the absolute values to constrain text to.
        val constrainedStartWidth = ((viewWidth.toFloat() / 100.0f) * textStartPercent)
        // The end and bottom percents are measured from the start and top edges, not inset from
        // the far edge.
        val constrainedEndWidth = ((viewWidth.toFloat() / 100.0f) * textEndPercent)
        val constrainedTopHeight = ((viewHeight.toFloat() / 100.0f) *
                textTopPercent)
        val constrainedEndHeight = ((viewHeight.toFloat() / 100.0f) * textBottomPercent)
        // The width/height we have left for a drawable space
        val availableWidth = viewWidth.toFloat() - constrainedStartWidth - (viewWidth.toFloat() - constrainedEndWidth)
        // Each size reduces to end minus start. With a width of 200, start 10 and end 90, the
        // edges are 20 and 180, leaving 160.
        val availableHeight = viewHeight.toFloat() - constrainedTopHeight - (viewHeight.toFloat() - constrainedEndHeight)
        // Create a paint object if needed
        val textPaint: TextPaint = this.textPaint ?: run {
            // Allocate a new TextPaint (extends Paint)
            val textPaint1 = TextPaint(Paint.ANTI_ALIAS_FLAG)
            textPaint1.isDither = true
            textPaint1.isAntiAlias = true
            // Load up our state onto it
            textPaint1.color = paintColor
            textPaint1.colorFilter = paintColorFilter
            textPaint1.alpha = paintAlpha
            // Default to Sans and Bold.
            textPaint1.typeface = Typeface.create(
                Typeface.SANS_SERIF,
                Typeface.BOLD
            )
            // CLEAR erases the bitmap under each glyph, so whatever lies behind the drawable shows
            // through the text.
            if (cutoutText) {
                textPaint1.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            }

            // The paint is cached. Later alpha, filter, tint and state changes reach it through
            // the setters above.
            this.textPaint = textPaint1
            textPaint1
        }

        // Set initial text size
        val defaultTextSize = 10.0f
        // The cached paint keeps the scaled size from the last draw, so it is reset to the
        // reference size before measuring.
        textPaint.textSize = defaultTextSize
        // Convert CharSequence to a String
        val textString = text.toString()
        // Read text bounds
        val textBounds = Rect()
        textPaint.getTextBounds(
            textString,
            0,
            textString.length,
            textBounds
        )
        // Find proper ratios to fill the entire space
        val widthRatio = availableWidth / textBounds.width()
        // Empty text has zero-sized bounds, which makes these ratios non-finite.
        val heightRatio = availableHeight / textBounds.height()
        // Pick the smaller of the two. This is the largest the paint can be, constrained to the given bounds.
        val resizeRatio = min(widthRatio, heightRatio)
        // Scale the text based on the reference and font descender heights
        textPaint.textSize = (textPaint.textSize + textPaint.fontMetrics.descent) * resizeRatio
        // Create the center point of the available area
        val availableCenterWidth = constrainedStartWidth + (availableWidth / 2.0f)
        val availableCenterHeight = constrainedTopHeight + (availableHeight / 2.0f)
        // Center the text horizontally around the drawing point
        textPaint.textAlign = Paint.Align.CENTER
        // Refresh text metrics
        textPaint.getTextBounds(
            textString,
            0,
            textString.length,
            textBounds
        )
        // Draw the text centered around the available area plus half the text height for bumping
        // it up to the center (snapped to the baseline of the bounding box)
        canvas.drawText(
            textString,
            0,
            textString.length,
            availableCenterWidth,
            availableCenterHeight + (textBounds.height() / 2.0f),
            textPaint
        )
    }
}
