/*
 * Wraps an SVG, given as raw bytes or a resource id, in a Drawable that recolors it with a fixed
 * palette of colors. The init block calls regenerateDrawable. In bitmap mode (optimize) that
 * renders the SVG once into a cached bitmap. Otherwise it parses the SVG with Sharp and renders a
 * vector drawable whose colors come from an element listener, optionally stacking a blurred second
 * rendering in a LayerDrawable. The result is kept in svgDrawable and handed to the wrapper base;
 * most overrides forward to it and do nothing while it is null. setColors and setAlpha rebuild
 * through regenerateDrawable, and once loading fails the invalid flag blocks every later rebuild.
 */
package com.seldezo.core.images

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat

import com.pixplicity.sharp.Sharp

/**
 * The primary constructor is private, and each public constructor fixes one source: the bytes
 * constructor passes resId 0, the resource constructor passes null data, and regenerateDrawable
 * uses data whenever it is non-null.
 */
class SvgDrawable private constructor(
    private var color: Int,
    private var orangeColor: Int,
    private var greenColor: Int,
    private var blueColor: Int,
    private var greyColor: Int,
    private var redColor: Int,
    private var blurColor: Int,
    private val blurSize: Float,
    val size: Int,
    val optimize: Boolean,
    private val context: Context,
    private val data: ByteArray?,
    private val resId: Int
): DrawableWrapperCompat(null) {

    /**
     * Last array given to setState, kept so getState can answer even when nothing is wrapped; null
     * until the first call.
     */
    private var stateSet: IntArray? = null
    /**
     * Alpha from 0 to 255, applied on each rebuild; starts opaque.
     */
    private var alpha: Int = 255
    /**
     * Set when the bitmap, SVG or drawable fails to load and never cleared, so the instance stays
     * empty with a zero size.
     */
    private var invalid = false
    private var svgDrawable: Drawable? = null
    /**
     * Parsed SVG, kept across rebuilds in vector mode so that recoloring only re-renders it and
     * does not parse it again.
     */
    private var svg: Sharp? = null
    /**
     * Recoloring listener attached to svg; created once, then mutated on every later rebuild.
     */
    private var listener: Svg.SvgElementListener? = null
    /**
     * Intrinsic size in pixels, written by regenerateDrawable; both stay 0 if loading fails.
     */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * The properties above are initialized before this block runs, and the drawable is built first
     * so that width and height are known before the bounds are set.
     */
    init {
        regenerateDrawable()
        setBounds(0, 0, width, height)
    }

    constructor(
        color: Int,
        orangeColor: Int,
        greenColor: Int,
        blueColor: Int,
        greyColor: Int,
        redColor: Int,
        blurColor: Int,
        blurSize: Float,
        size: Int,
        allowBitmapCache: Boolean,
        context: Context,
        data: ByteArray
    ): this(
        color = color,
        orangeColor = orangeColor,
        greenColor = greenColor,
        blueColor = blueColor,
        greyColor = greyColor,
        redColor = redColor,
        blurColor = blurColor,
        blurSize = blurSize,
        size = size,
        optimize = allowBitmapCache,
        context = context,
        data = data,
        resId = 0
    )

    constructor(
        color: Int,
        orangeColor: Int,
        greenColor: Int,
        blueColor: Int,
        greyColor: Int,
        redColor: Int,
        blurColor: Int,
        blurSize: Float,
        size: Int,
        allowBitmapCache: Boolean,
        context: Context,
        resId: Int
    ): this(
        color = color,
        orangeColor = orangeColor,
        greenColor = greenColor,
        blueColor = blueColor,
        greyColor = greyColor,
        redColor = redColor,
        blurColor = blurColor,
        blurSize = blurSize,
        size = size,
        optimize = allowBitmapCache,
        context = context,
        data = null,
        resId = resId
    )

    /**
     * Builds svgDrawable from the current colors and alpha and installs it in the wrapper. Bitmap
     * mode renders only while svgDrawable is null, so callers clear it to force a new bitmap;
     * vector mode re-renders from the cached svg on every call.
     */
    private fun regenerateDrawable() {
        if (invalid) {
            return
        }
        if (optimize) {
            // Bitmap mode: the SVG is rendered once into a cached bitmap
            if (svgDrawable == null) {
                val bitmap: Bitmap? = if (data != null)
                    Svg.getBitmap(color, orangeColor, greenColor, blueColor, greyColor, redColor, blurColor, blurSize, size, context, data)
                else
                    Svg.getBitmap(color, orangeColor, greenColor, blueColor, greyColor, redColor, blurColor, blurSize, size, context, resId)
                if (bitmap == null) {
                    invalid = true
                    return
                }
                width = bitmap.width
                height = bitmap.height
                // setBounds runs before svgDrawable is assigned, so onBoundsChange has nothing to
                // pass the bounds to; the explicit assignment below covers that.
                setBounds(0, 0, width, height)

                svgDrawable = BitmapDrawable(context.resources, bitmap)
                svgDrawable?.bounds = bounds
                super.setDrawable(svgDrawable)
            }
            // Runs even when the cached bitmap is reused, which lets setAlpha change opacity here
            // without rendering again.
            svgDrawable?.alpha = alpha
            return
        }

        if (svg == null) {
            svg = if (data != null) Svg.loadSvg(data) else Svg.loadSvg(context, resId)
            if (svg == null) {
                invalid = true
                return
            }
        }
        var drawable: Drawable? = null
        val listener0 = listener
        if (listener0 == null) {
            val bounds = RectF()
            // The listener starts opaque and unblurred and is then given the current alpha. The
            // width and height below are read from the RectF it is given, after svg.drawable has
            // been produced.
            listener = Svg.createSvgElementListener(
                color, orangeColor, greenColor, blueColor, greyColor, redColor,
                255, 0f, bounds)
            listener?.alpha = alpha
            svg?.setOnElementListener(listener)
            drawable = svg?.drawable
            listener?.resetBounds()

            // On failure the listener reference is also dropped; invalid stops any later call from
            // reaching it.
            if (drawable == null) {
                invalid = true
                listener = null
                return
            }
            val w = bounds.width()
            val h = bounds.height()
            // A positive size fits the longer side to size pixels and keeps the aspect ratio:
            // w=48, h=24, size=96 gives s=48, width=96, height=48. Empty bounds give 0 by 0.
            if (size > 0) {
                val s = maxOf(w, h)
                width = if (s > 0f) (w * size / s).toInt() else 0
                height = if (s > 0f) (h * size / s).toInt() else 0
            } else {
                // Otherwise the SVG units are treated as dp: at density 2, a 24 by 24 SVG becomes
                // 48 by 48 pixels.
                val dm = context.resources.displayMetrics
                width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, dm).toInt()
                height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, dm).toInt()
            }
            setBounds(0, 0, width, height)
        } else {
            // The reused listener is reset to the plain colors, zero blur and the current alpha,
            // because an earlier blur pass leaves blurColor and blurSize in it.
            listener0.color = color
            listener0.orangeColor = orangeColor
            listener0.greenColor = greenColor
            listener0.blueColor = blueColor
            listener0.greyColor = greyColor
            listener0.redColor = redColor
            listener0.blur = 0f
            listener0.alpha = alpha
            drawable = svg?.drawable
        }
        // A blurred copy is layered on top of the plain rendering
        if (blurColor != 0) {
            // A blurColor of 0 means no blur pass. The same listener is switched to the blur
            // settings and the svg is rendered a second time. Those settings stay in the listener
            // after this call.
            listener?.color = blurColor
            listener?.blur = blurSize
            listener?.alpha = alpha
            val d = svg?.drawable
            // If the blurred rendering is null, the plain drawable is used alone.
            if (d != null) {
                drawable = LayerDrawable(arrayOf(drawable, d))
            }
        }

        svgDrawable = drawable
        // The drawable fills this wrapper's current bounds, which are (0, 0, width, height) after
        // the first build.
        svgDrawable?.bounds = bounds
        super.setDrawable(svgDrawable)
    }

    /**
     * Draws the held drawable directly; nothing is drawn while invalid.
     */
    override fun draw(canvas: Canvas) {
        svgDrawable?.draw(canvas)
    }

    override fun getAlpha(): Int {
        return alpha
    }

    override fun getChangingConfigurations(): Int {
        if (svgDrawable == null) {
            return 0
        }
        return super.getChangingConfigurations()
    }

    /**
     * Falls back to this wrapper when nothing is wrapped, so the result is never null.
     */
    override fun getCurrent(): Drawable {
        return svgDrawable?.current ?: this
    }

    /**
     * Reports the computed pixel size rather than the wrapped drawable's own size, so a failed
     * load reports 0 by 0.
     */
    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun getMinimumHeight(): Int {
        return svgDrawable?.minimumHeight ?: 0
    }

    override fun getMinimumWidth(): Int {
        return svgDrawable?.minimumWidth ?: 0
    }

    override fun getOpacity(): Int {
        return svgDrawable?.opacity ?: 0
    }

    override fun getPadding(padding: Rect): Boolean {
        return svgDrawable?.getPadding(padding) ?: false
    }

    /**
     * Returns an empty array rather than null before any setState call.
     */
    override fun getState(): IntArray {
        return stateSet ?: IntArray(0)
    }

    override fun getTransparentRegion(): Region? {
        return svgDrawable?.transparentRegion
    }

    override fun isAutoMirrored(): Boolean {
        if (svgDrawable == null) {
            return false
        }
        return super.isAutoMirrored()
    }

    override fun isStateful(): Boolean {
        return svgDrawable?.isStateful ?: false
    }

    override fun jumpToCurrentState() {
        svgDrawable?.jumpToCurrentState()
    }

    /**
     * Keeps the wrapped drawable sized to this wrapper whenever the bounds change after a build.
     */
    public override fun onBoundsChange(bounds: Rect) {
        svgDrawable?.bounds = bounds
    }

    public override fun onLevelChange(level: Int): Boolean {
        return svgDrawable?.setLevel(level) ?: false
    }

    /**
     * Ignored until a drawable exists. In bitmap mode the rebuild only sets the bitmap's alpha. In
     * vector mode the svg is re-rendered with the new alpha through the listener, together with
     * any blur layer.
     */
    override fun setAlpha(alpha: Int) {
        if (svgDrawable == null || this.alpha == alpha) {
            return
        }
        this.alpha = alpha
        regenerateDrawable()
    }

    override fun setAutoMirrored(mirrored: Boolean) {
        if (svgDrawable == null) {
            return
        }
        super.setAutoMirrored(mirrored)
    }

    override fun setChangingConfigurations(configs: Int) {
        if (svgDrawable == null) {
            return
        }
        super.setChangingConfigurations(configs)
    }

    override fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
        if (svgDrawable == null) {
            return
        }
        super.setColorFilter(color, mode)
    }

    /**
     * Stores the new palette even when nothing is built, but rebuilds only when a drawable exists
     * and loading has not failed. blurSize is fixed at construction and cannot change here.
     */
    fun setColors(
        color: Int,
        orangeColor: Int,
        greenColor: Int,
        blueColor: Int,
        greyColor: Int,
        redColor: Int,
        blurColor: Int
    ) {
        if (this.color == color && this.orangeColor == orangeColor &&
            this.greenColor == greenColor && this.blueColor == blueColor &&
            this.greyColor == greyColor && this.redColor == redColor &&
            this.blurColor == blurColor
        ) {
            return
        }
        this.color = color
        this.orangeColor = orangeColor
        this.greenColor = greenColor
        this.blueColor = blueColor
        this.greyColor = greyColor
        this.redColor = redColor
        this.blurColor = blurColor
        if (invalid || svgDrawable == null) {
            return
        }
        // Clearing the field first makes bitmap mode render a new bitmap with the new colors;
        // vector mode would re-render anyway.
        svgDrawable = null
        regenerateDrawable()
    }

    override fun setDither(dither: Boolean) {
        if (svgDrawable == null) {
            return
        }
        super.setDither(dither)
    }

    override fun setHotspot(x: Float, y: Float) {
        if (svgDrawable == null) {
            return
        }
        super.setHotspot(x, y)
    }

    override fun setHotspotBounds(left: Int, top: Int, right: Int, bottom: Int) {
        if (svgDrawable == null) {
            return
        }
        super.setHotspotBounds(left, top, right, bottom)
    }

    /**
     * The state is stored before forwarding so that getState works without a wrapped drawable.
     */
    override fun setState(stateSet: IntArray): Boolean {
        this.stateSet = stateSet
        return svgDrawable?.setState(stateSet) ?: false
    }

    override fun setTint(tint: Int) {
        if (svgDrawable == null) {
            return
        }
        super.setTint(tint)
    }

    override fun setTintList(tint: ColorStateList?) {
        if (svgDrawable == null) {
            return
        }
        super.setTintList(tint)
    }

    override fun setTintMode(tintMode: PorterDuff.Mode?) {
        if (svgDrawable == null) {
            return
        }
        super.setTintMode(tintMode)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        return svgDrawable?.setVisible(visible, restart) ?: false
    }

    /**
     * Adds the resource id when it is nonzero and the bitmap when in bitmap mode.
     */
    override fun toString(): String {
        val builder = StringBuilder("SvgDrawable")
        if (resId != 0) {
            builder.append(" resource ").append(resId)
        }
        val d = svgDrawable
        if (d is BitmapDrawable) {
            builder.append(" bitmap ").append(d.bitmap)
        }
        return builder.toString()
    }
}
