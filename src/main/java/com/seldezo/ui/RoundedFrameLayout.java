/*
 * Draws its children into a cached off-screen bitmap, then cuts that bitmap into a rounded panel
 * with a transparent border margin, optionally keeping a round or sharp caret notch on the top or
 * bottom edge. Shadow rings are painted into that margin on the real canvas before the bitmap is
 * copied over. init reads radius, border width, shadow, caret style and caret gravity from XML
 * once; draw does all the work per frame and reuses one buffer, rebuilt on size change and
 * released on detach. Corners and caret are cut with small white masks composited with DST_ATOP.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import com.seldezo.core.Logger;
import com.seldezo.core.R;

import javax.inject.Inject;

public class RoundedFrameLayout extends Hilt_RoundedFrameLayout {

    /**
     * draw calls a caret cutout helper only for ROUND and SHARP.
     */
    public static final int CARET_STYLE_NONE = 0;
    public static final int CARET_STYLE_ROUND = 1;
    public static final int CARET_STYLE_SHARP = 2;

    public RoundedFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    @Override
    @Deprecated
    public boolean isAlwaysDrawnWithCacheEnabled() {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();

        // Reduces to border < 1 and radius < 1, because a zero border already makes the shadow and
        // caret terms true; a view with shadow or caret set but no border or radius is drawn
        // plainly.
        if ((!_shadow || _borderWidth < 1)
            && (_caret == CARET_STYLE_NONE || _borderWidth < 1)
            && _borderWidth < 1
            && _cornerRadius < 1) {
            // No border, corners or caret to cut out
            super.draw(canvas);
            return;
        }

        // One pixel over the attribute: a corner radius of 8 gives 9, an 18x18 mask, made only
        // when width and height both exceed (9 + border) * 2.
        int radius = _cornerRadius + 1;

        // The buffer is kept across frames and only rebuilt when the view size no longer matches
        // it.
        if (_bitmap != null) {
            if (w != _bitmap.getWidth() || h != _bitmap.getHeight()) {
                _bitmap.recycle();
                _bitmap = null;
            }
        }
        if (_bitmap == null || _bitmap.isRecycled()) {
            try {
                _bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            catch (Throwable t) {
                Logger logger = _logger;
                if (logger != null) {
                    logger.writeError("Failed to create temporary bitmap " + w + "x" + h, t);
                }
            }
        }
        // When allocation failed (logged only if a logger was injected), children are drawn
        // directly with no cutting.
        if (_bitmap == null || _bitmap.isRecycled()) {
            super.draw(canvas);
            return;
        }

        Bitmap roundCornerBitmap = null;
        if (radius > 1) {
            if (w > (radius + _borderWidth) * 2 && h > (radius + _borderWidth) * 2) {
                int size = radius * 2;
                try {
                    roundCornerBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                }
                catch (Throwable t) {
                    Logger logger = _logger;
                    if (logger != null) {
                        logger.writeError("Failed to create round corner bitmap " + size + "x" + size, t);
                    }
                }
            }
        }

        Bitmap caretBitmap = null;
        if (_caret != CARET_STYLE_NONE && _borderWidth > 0) {
            if (w > (radius + _borderWidth) * 2 && h > (radius + _borderWidth) * 2) {
                // The caret mask is 2 * border pixels square and uses the same size test as the
                // corner mask.
                int size = _borderWidth * 2;
                try {
                    caretBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                }
                catch (Throwable t) {
                    Logger logger = _logger;
                    if (logger != null) {
                        logger.writeError("Failed to create caret bitmap " + size + "x" + size, t);
                    }
                }
            }
        }

        Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The buffer starts fully transparent, so every area later erased or never drawn stays
        // see-through.
        _bitmap.eraseColor(0);

        Canvas bufferCanvas = new Canvas(_bitmap);
        bufferCanvas.drawPaint(erasePaint);

        // If drawing the children throws, the buffer canvas is detached and this frame puts
        // nothing on the real canvas, not even the shadow.
        try {
            super.draw(bufferCanvas);
        }
        catch (Throwable ignored) {
            bufferCanvas.setBitmap(null);
            return;
        }

        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffffffff);

        Paint bltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bltPaint.setColor(0xffffffff);
        // DST_ATOP gives each pixel the mask's alpha: where the mask is opaque white the buffer
        // content stays, where it is transparent the buffer is cleared. The corner and caret masks
        // both depend on this.
        bltPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        // Round corners

        if (roundCornerBitmap != null) {
            Rect src = new Rect(0, 0, 0, 0);
            RectF dst = new RectF(0, 0, 0, 0);

            roundCornerBitmap.eraseColor(0);
            Canvas roundCornerCanvas = new Canvas(roundCornerBitmap);
            roundCornerCanvas.drawPaint(erasePaint);

            // A full white disc; each quarter is pasted over one corner of the inner area, inset
            // by the border, cutting away content outside the quarter arc.
            roundCornerCanvas.drawCircle(radius, radius, radius, fillPaint);

            roundCornerCanvas.setBitmap(null);

            // Top left

            src.set(0, 0, radius, radius);
            dst.set(_borderWidth, _borderWidth, _borderWidth + radius, _borderWidth + radius);
            bufferCanvas.drawBitmap(roundCornerBitmap, src, dst, bltPaint);

            // Top right

            src.set(radius, 0, radius * 2, radius);
            dst.set(w - radius - _borderWidth, _borderWidth, w - _borderWidth, _borderWidth + radius);
            bufferCanvas.drawBitmap(roundCornerBitmap, src, dst, bltPaint);

            // Bottom left

            src.set(0, radius, radius, radius * 2);
            dst.set(_borderWidth, h - radius - _borderWidth, _borderWidth + radius, h - _borderWidth);
            bufferCanvas.drawBitmap(roundCornerBitmap, src, dst, bltPaint);

            // Bottom right

            src.set(radius, radius, radius * 2, radius * 2);
            dst.set(w - radius - _borderWidth, h - radius - _borderWidth, w - _borderWidth, h - _borderWidth);
            bufferCanvas.drawBitmap(roundCornerBitmap, src, dst, bltPaint);

            roundCornerBitmap.recycle();
        }

        // With a caret mask the caret-side strip is cut by the cutout helper; without one it is
        // erased here. The next block erases the other three sides: top, left and right for BOTTOM
        // gravity, bottom, left and right for any other gravity.
        if (_borderWidth > 0) {
            int gravity = _caretGravity;

            // Caret

            if (caretBitmap != null) {
                // For border 10 and width 200, caretX is 105; the quadrant pastes and the strip
                // cuts leave the notch spanning x 90 to 110, centred on w / 2.
                int caretX = w / 2 + _borderWidth / 2;
                int caretY = 0;
                if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    caretY = 0;
                }
                else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    caretY = h;
                }
                // Opaque white, then the helper clears the caret shape from it, so in each pasted
                // quadrant content outside the shape is kept and inside it is cleared.
                caretBitmap.eraseColor(0xffffffff);
                if (_caret == CARET_STYLE_ROUND) {
                    cutoutRoundCaret(bufferCanvas, caretBitmap, erasePaint, bltPaint, caretX, caretY, _borderWidth, _caretGravity, w, h);
                }
                else if (_caret == CARET_STYLE_SHARP) {
                    cutoutSharpCaret(bufferCanvas, caretBitmap, erasePaint, bltPaint, caretX, caretY, _borderWidth, _caretGravity, w, h);
                }
                caretBitmap.recycle();
            }

            // Border

            else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                bufferCanvas.drawRect(0, h - _borderWidth, w, h, erasePaint);
            }
            else {
                bufferCanvas.drawRect(0, 0, w, _borderWidth, erasePaint);
            }
            if ((_caretGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                bufferCanvas.drawRect(0, 0, w, _borderWidth, erasePaint);
                bufferCanvas.drawRect(0, _borderWidth, _borderWidth, h - _borderWidth, erasePaint);
                bufferCanvas.drawRect(w - _borderWidth, _borderWidth, w, h - _borderWidth, erasePaint);
            }
            else {
                bufferCanvas.drawRect(0, h - _borderWidth, w, h, erasePaint);
                bufferCanvas.drawRect(0, _borderWidth, _borderWidth, h - _borderWidth, erasePaint);
                bufferCanvas.drawRect(w - _borderWidth, _borderWidth, w, h - _borderWidth, erasePaint);
            }
        }

        bufferCanvas.setBitmap(null);

        // Shadow

        if (_shadow && _borderWidth > 0) {
            // These rings land on the real canvas under the bitmap, so they show only through the
            // erased margin and corners. With border 6, alpha steps by 32 / 6 = 5 from 5 to 30 and
            // delta is 4; each ring shrinks one pixel per side, but the bottom edge has no delta,
            // so the shadow sits lower than the top.
            Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            int deltaAlpha = 32 / _borderWidth;
            int alpha = deltaAlpha;
            int delta = _borderWidth * 2 / 3;
            for (int i = 0; i < _borderWidth; i++) {
                shadowPaint.setColor(Color.argb(alpha, 0, 0, 0));
                alpha += deltaAlpha;
                RectF r = new RectF(i + delta, i + delta, w - i - delta, h - i);
                canvas.drawRoundRect(r, _borderWidth + radius - i - delta, _borderWidth + radius - i - delta, shadowPaint);
            }
        }

        // The final result!

        canvas.drawBitmap(_bitmap, 0, 0, null);
    }

    @Override
    public void onDetachedFromWindow() {
        // Frees the buffer; draw makes a new one on the next frame if the view is drawn again.
        super.onDetachedFromWindow();
        if (_bitmap != null) {
            _bitmap.recycle();
            _bitmap = null;
        }
    }

    /**
     * Every instance draws through a software layer. Attributes are read only when attrs exist,
     * defaulting to no radius, no border, no shadow, no caret and BOTTOM gravity; the one-argument
     * constructor leaves every field zero, so draw takes its plain path.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        setWillNotDraw(false);
        setWillNotCacheDrawing(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedFrameLayout, defStyle, 0);
            _cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedFrameLayout_roundedFrameLayoutCornerRadius, 0);
            _borderWidth = a.getDimensionPixelSize(R.styleable.RoundedFrameLayout_roundedFrameLayoutBorderWidth, 0);
            _shadow = a.getBoolean(R.styleable.RoundedFrameLayout_roundedFrameLayoutShadow, false);
            _caret = a.getInt(R.styleable.RoundedFrameLayout_roundedFrameLayoutCaretStyle, CARET_STYLE_NONE);
            _caretGravity = a.getInt(R.styleable.RoundedFrameLayout_roundedFrameLayoutCaretGravity, Gravity.BOTTOM);
            a.recycle();
        }
    }

    /**
     * Clears a diamond whose points touch the midpoint of each edge of the 2 * border square, then
     * pastes half of it into the margin.
     */
    private void cutoutSharpCaret(Canvas bufferCanvas, Bitmap caretBitmap, Paint erasePaint, Paint bltPaint, int caretX, int caretY, int borderWidth, int caretGravity, int w, int h) {
        Canvas caretCanvas = new Canvas(caretBitmap);
        Path caretPath = new Path();
        caretPath.moveTo(0, borderWidth);
        caretPath.lineTo(borderWidth, 0);
        caretPath.lineTo(borderWidth * 2, borderWidth);
        caretPath.lineTo(borderWidth, borderWidth * 2);
        caretPath.lineTo(0, borderWidth);
        caretPath.close();
        caretCanvas.drawPath(caretPath, erasePaint);
        caretCanvas.setBitmap(null);
        cutoutQuandrantsForCaret(
            bufferCanvas,
            caretBitmap,
            erasePaint,
            bltPaint,
            caretX,
            caretY,
            borderWidth,
            caretGravity,
            w,
            h);
    }

    /**
     * Clears a circle of radius border that fills the square mask, then pastes half of it the same
     * way as the sharp caret.
     */
    private void cutoutRoundCaret(Canvas bufferCanvas, Bitmap caretBitmap, Paint erasePaint, Paint bltPaint, int caretX, int caretY, int borderWidth, int caretGravity, int w, int h) {
        Canvas caretCanvas = new Canvas(caretBitmap);
        caretCanvas.drawCircle(borderWidth, borderWidth, borderWidth, erasePaint);
        caretCanvas.setBitmap(null);
        cutoutQuandrantsForCaret(
            bufferCanvas,
            caretBitmap,
            erasePaint,
            bltPaint,
            caretX,
            caretY,
            borderWidth,
            caretGravity,
            w,
            h);
    }

    /**
     * TOP gravity pastes the mask's lower half into the top margin and BOTTOM its upper half into
     * the bottom margin, as two border-wide squares either side of caretX - 0.5 * border. Other
     * gravities paste nothing, and both y bounds below become 0, so the strip cuts are empty.
     */
    private void cutoutQuandrantsForCaret(Canvas bufferCanvas, Bitmap caretBitmap, Paint erasePaint, Paint bltPaint, int caretX, int caretY, int borderWidth, int caretGravity, int w, int h) {
        Rect src = new Rect(0, 0, 0, 0);
        RectF dst = new RectF(0, 0, 0, 0);

        // Quadrants
        float bottomX = caretX - borderWidth * 0.5F;
        float topX = caretX + borderWidth * 0.5F;
        float leftX = caretX - borderWidth * 1.5F;
        if ((caretGravity & Gravity.TOP) == Gravity.TOP) {
            src.set(0, borderWidth, borderWidth, borderWidth * 2);
            dst.set(bottomX, caretY, topX, borderWidth);
            bufferCanvas.drawBitmap(caretBitmap, src, dst, bltPaint);
            src.set(borderWidth, borderWidth, borderWidth * 2, borderWidth * 2);
            dst.set(leftX, caretY, bottomX, borderWidth);
            bufferCanvas.drawBitmap(caretBitmap, src, dst, bltPaint);
        }
        else if ((caretGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            src.set(0, 0, borderWidth, borderWidth);
            dst.set(bottomX, h - borderWidth, topX, h);
            bufferCanvas.drawBitmap(caretBitmap, src, dst, bltPaint);
            src.set(borderWidth, 0, borderWidth * 2, borderWidth);
            dst.set(leftX, h - borderWidth, bottomX, h);
            bufferCanvas.drawBitmap(caretBitmap, src, dst, bltPaint);
        }

        // Cut lines off the main bitmap

        int uncutCornerTop = caretY;
        int uncutCornerBottom;
        if ((_caretGravity & Gravity.TOP) == Gravity.TOP) {
            uncutCornerBottom = caretY + _borderWidth;
        }
        else if ((_caretGravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            uncutCornerBottom = caretY - _borderWidth;
        }
        else {
            uncutCornerTop = 0;
            uncutCornerBottom = 0;
        }
        // Erases the caret-side margin everywhere except the 2 * border span that holds the pasted
        // quadrants.
        bufferCanvas.drawRect(0, uncutCornerTop, caretX - _borderWidth * 1.5F, uncutCornerBottom, erasePaint);
        bufferCanvas.drawRect(caretX + _borderWidth * 0.5F, uncutCornerTop, w, uncutCornerBottom, erasePaint);
    }

    @Inject protected Logger _logger;

    /**
     * Owned by this view and recycled on resize or detach.
     */
    private Bitmap _bitmap;
    private int _borderWidth;
    private int _cornerRadius;
    private boolean _shadow;
    /**
     * Holds a CARET_STYLE_* value; _caretGravity holds Gravity flags, of which only TOP and BOTTOM
     * are tested.
     */
    private int _caret;
    private int _caretGravity;
}
