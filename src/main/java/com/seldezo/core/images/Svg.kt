/*
 * Turns SVG resources or raw SVG bytes into Android bitmaps and drawables, recoloring filled
 * shapes while Sharp processes them. generateBitmap installs an SvgElementListener on a Sharp
 * instance. The listener rewrites each fill paint according to the element-id prefix and reports
 * the picture size through a shared RectF. An optional second pass with a blur mask produces a
 * glow that is drawn beneath the main image. Bitmaps built from resources go through a shared
 * BitmapCache, where a 1x1 sentinel bitmap records failed loads so they are not retried and are
 * returned as null; byte-array input is never cached.
 */
package com.seldezo.core.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import com.pixplicity.sharp.OnSvgElementListener
import com.pixplicity.sharp.Sharp
import com.pixplicity.sharp.SharpDrawable

/**
 * Has no instance members; all behaviour lives in the nested listener and the companion object.
 */
class Svg
{
    // The fields are var so that generateBitmap can switch the same listener into glow mode
    // between two drawable builds. A color of 0 means leave unchanged, so fully transparent black
    // cannot be used as an override.
    class SvgElementListener(var color: Int = 0, var orangeColor: Int = 0, var greenColor: Int = 0, var blueColor: Int = 0,
                             var greyColor: Int = 0, var redColor: Int = 0, var alpha: Int, var blur: Float,
                             private var rectBoundsOut: RectF?) : OnSvgElementListener
    {
        // Only FILL paints are changed; stroke paints and null paints pass through untouched. With
        // blur on, every fill gets the base color (or keeps its own) at full alpha plus an OUTER
        // blur, and id prefixes are ignored. Without blur, the id prefix picks the override and
        // the element keeps its original alpha. Elements with no id, or with no matching prefix,
        // take the base color.
        override fun <T> onSvgElement(id: String?, element: T, elementBounds: RectF?, canvas: Canvas, canvasBounds: RectF?, paint: Paint?): T
        {
            if (paint == null)
                return element

            if (paint.style == Paint.Style.FILL)
            {
                val mf = if (blur > 0.01f) BlurMaskFilter(blur, BlurMaskFilter.Blur.OUTER) else null
                // ushr extracts the alpha byte as 0..255 even when the color Int is negative.
                var a = paint.color.ushr(24)
                var c = paint.color

                if (mf != null)
                {
                    c = if (color != 0) color else c
                    c = c.replaceAlpha(255)
                }
                else if (id == null)
                    c = if (color != 0) color.applyAlpha(a) else c
                else if (orangeColor != 0 && id.startsWith(svcOrangeId))
                    c = orangeColor.applyAlpha(a)
                else if (greyColor != 0 && id.startsWith(svcGreyId))
                    c = greyColor.applyAlpha(a)
                else if (greenColor != 0 && id.startsWith(svcGreenId) && !id.startsWith(svcGreyId))
                    c = greenColor.applyAlpha(a)
                else if (blueColor != 0 && id.startsWith(svcBlueId))
                    c = blueColor.applyAlpha(a)
                else if (redColor != 0 && id.startsWith(svcRedId))
                    c = redColor.applyAlpha(a)
                else if (id.startsWith(svcDontRecolorId))
                {
                    // Elements marked as permanent keep their original color
                }
                else
                    c = if (color != 0) color.applyAlpha(a) else c

                // The listener alpha scales the alpha already chosen. For example, an element at
                // alpha 128 with listener alpha 200 ends at 128*200/255 = 100. generateBitmap
                // passes 255, which leaves the alpha unchanged.
                paint.color = c.applyAlpha(alpha)
                // Assigning null here clears any mask filter on passes without blur.
                paint.maskFilter = mf
            }

            return element
        }

        override fun <T> onSvgElementDrawn(id: String?, element: T, canvas: Canvas, paint: Paint?)
        {
        }

        override fun onSvgStart(canvas: Canvas, bounds: RectF?)
        {
        }

        override fun onSvgEnd(canvas: Canvas, bounds: RectF?)
        {
            // Only the width and height are stored, with the origin set to 0,0. After resetBounds,
            // nothing is written any more.
            if ((bounds != null) and (rectBoundsOut != null))
                rectBoundsOut!!.set(0f, 0f, bounds!!.width(), bounds!!.height())
        }

        fun resetBounds()
        {
            rectBoundsOut = null
        }

        // Multiplies the existing alpha rather than replacing it, using integer division. An
        // opaque color with alpha 64 gives 255*64/255 = 64.
        private fun Int.applyAlpha(alpha: Int): Int = this.and(0x00FFFFFF).or(this.ushr(24)*alpha/255 shl 24)
        private fun Int.replaceAlpha(alpha: Int): Int = this.and(0x00FFFFFF).or(alpha shl 24)
    }

    companion object
    {
        private val cache = BitmapCache()
        @Volatile private var emptyBitmap: Bitmap? = null

        private fun createEmptyBitmap(): Bitmap
        {
            // Fast path without locking; the field is volatile, so a value set by another thread
            // is seen here.
            emptyBitmap?.run { return this }
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).also { bmp ->
                synchronized(cache) { emptyBitmap?.run { return this } ?: run { emptyBitmap = bmp }
                    return bmp }
            }
        }

        fun resetCache() { cache.reset() }
        // The listener matches these prefixes against element ids with startsWith.
        private val svcGreyId = "grey"
        private val svcGreenId = "gre"
        private val svcOrangeId = "ora"
        private val svcDontRecolorId = "perm"
        private val svcBlueId = "blu"
        private val svcRedId = "red"

        private fun stringFromUtf8(data: ByteArray): String?
        {
            return try { String(data, Charsets.UTF_8) } catch (_: Throwable) { null }
        }

        fun createSvgElementListener(
            color: Int, orangeColor: Int, greenColor: Int, blueColor: Int,
            greyColor: Int, redColor: Int, alpha: Int, blur: Float, rectBoundsOut: RectF
        ): SvgElementListener
                = SvgElementListener(color, orangeColor, greenColor, blueColor, greyColor, redColor, alpha, blur, rectBoundsOut)

        // A resource id of 0 and any exception during loading both give null.
        fun loadSvg(context: Context, resId: Int): Sharp? =
            if (resId == 0) null
            else try { Sharp.loadResource(context.resources, resId) } catch (_: Throwable) { null }


        // Any exception from decoding or parsing yields null instead of propagating.
        fun loadSvg(data: ByteArray): Sharp?
                = try { Sharp.loadString(stringFromUtf8(data)) } catch (_: Throwable) { null }

        private fun generateBitmap(color: Int, orangeColor: Int, greenColor: Int, blueColor: Int, greyColor: Int,
                           redColor: Int, blurColor: Int, blurSize: Float, size: Int,
                           context: Context, svg: Sharp?): Bitmap?
        {
            svg ?: return null

            var rectBounds = RectF()

            // First pass: no blur and full alpha; the listener's onSvgEnd writes the picture size
            // into rectBounds.
            var listener = createSvgElementListener(
                color, orangeColor, greenColor, blueColor,
                greyColor, redColor, 255, 0f, rectBounds)
            svg.setOnElementListener(listener)

            var d1: Drawable? = svg.getDrawable()
            if (d1 == null)
                return null

            // The glow pass reuses the same listener, which now forces blurColor and a blur mask
            // on every fill.
            val d2 = if (blurColor != 0 && blurSize > 0.01f)
            {
                listener.color = blurColor
                listener.blur = blurSize
                svg.getDrawable()
            }
            else
                null

            // These sizes come only from what the listener wrote into rectBounds.
            var w = rectBounds.width()
            var h = rectBounds.height()

            // With size > 0, the longest side is scaled to size and the aspect ratio is kept:
            // 48x24 with size 96 gives m=48, so 96x48. A non-positive width gives a size x size
            // square. Otherwise the bounds are treated as dp, so 24 dp at density 3.0 becomes 72
            // px.
            if (size > 0)
            {
                if (w > 0 && h >= 0)
                {
                    val m = Math.max(w, h)
                    w = size.toFloat() * w / m
                    h = size.toFloat() * h / m
                }
                else
                {
                    w = size.toFloat()
                    h = size.toFloat()
                }
            }
            else
            {
                val dm = context.resources.displayMetrics
                w = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, dm)
                h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, dm)
            }

            val b = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888)
            val c = Canvas(b)

            // The glow is drawn first so the unblurred image lies on top of it.
            if (d2 != null)
            {
                d2.setBounds(0, 0, b.width, b.height)
                d2.draw(c)
            }

            d1.setBounds(0, 0, b.width, b.height)
            d1.draw(c)

            // Detaches the canvas from the bitmap before the bitmap is returned.
            c.setBitmap(null)
            return b
        }

        fun getBitmap(color: Int, orangeColor: Int, greenColor: Int, blueColor: Int,
                      greyColor: Int, redColor: Int, blurColor: Int, blurSize: Float,
                      size: Int, context: Context, resId: Int): Bitmap?
        {
            if (resId == 0)
                return null

            // The cache key covers resId, color, blurColor, blurSize and size.
            var b = cache.get(resId, color, blurColor, blurSize, size)
            if (b == null)
            {
                // A failed load stores the sentinel, so later calls return null without parsing
                // again.
                b = generateBitmap(color, orangeColor, greenColor, blueColor, greyColor,
                    redColor, blurColor, blurSize, size, context,
                    loadSvg(context, resId)) ?: createEmptyBitmap()
                cache.put(resId, color, blurColor, blurSize, size, b)
            }

            return if (b == emptyBitmap) null else b
        }

        // Parses the data on every call; nothing is cached.
        fun getBitmap(color: Int, orangeColor: Int, greenColor: Int, blueColor: Int,
                      greyColor: Int, redColor: Int, blurColor: Int, blurSize: Float,
                      size: Int, context: Context, data: ByteArray): Bitmap?
                = generateBitmap(
                    color, orangeColor, greenColor, blueColor, greyColor,
                    redColor, blurColor, blurSize, size, context,
                    loadSvg(data))

        // Only looks up the cache and never loads, so a miss and a cached failure both return
        // null.
        fun getCachedBitmap(color: Int, blurColor: Int, blurSize: Float,
                            size: Int, resId: Int): Bitmap?
        {
            if (resId == 0)
                return null

            val b = cache.get(resId, color, blurColor, blurSize, size)
            return if (b == emptyBitmap) null else b
        }

        // A resId of 0 gives null; otherwise the SvgDrawable is wrapped with DrawableCompat.
        fun getDrawable(color: Int, orangeColor: Int, greenColor: Int, blueColor: Int, greyColor: Int, redColor: Int, blurColor: Int,
            blurSize: Float, size: Int, context: Context, resId: Int, optimized: Boolean): Drawable? =
            if (resId != 0) DrawableCompat.wrap(
                SvgDrawable(color, orangeColor, greenColor, blueColor, greyColor, redColor,
                    blurColor, blurSize, size, optimized, context, resId))
            else null

        // There is no zero or empty check here; a drawable is always constructed from the bytes
        // passed in.
        fun getDrawable(color: Int, orangeColor: Int, greenColor: Int, blueColor: Int, greyColor: Int, redColor: Int, blurColor: Int,
            blurSize: Float, size: Int, context: Context, data: ByteArray, optimized: Boolean): Drawable =
            DrawableCompat.wrap(
                SvgDrawable(color, orangeColor, greenColor, blueColor, greyColor, redColor,
                    blurColor, blurSize, size, optimized, context, data))

        fun prepareView(view: View)
        {
            SharpDrawable.prepareView(view)
        }
    }
}
