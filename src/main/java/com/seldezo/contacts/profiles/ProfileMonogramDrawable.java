package com.seldezo.contacts.profiles;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.seldezo.core.images.ImageLoader;
import com.seldezo.util.StringUtils;

/**
 * Monogram drawable for contact and channel profiles.
 */
public class ProfileMonogramDrawable extends Drawable {
	// icon size marker for an icon that could not be loaded
	private static final int invalidIcon = -1;

	public ProfileMonogramDrawable(ImageLoader loader) {
		super();
		setAlpha(255);
		_imageLoader = loader;
	}

	private final ImageLoader _imageLoader;

	// Background
	private int _backgroundColor;
	private Paint _backgroundPaint; // created on the first draw with a non-transparent background
	private boolean _isOvalBackground; // without this flag the background is always a rectangle

	// Icon
	private int _color;
	private String _icon;
	private Drawable _iconDrawable;
	private boolean _iconOptimized; // if true, the icon is loaded optimized for the drawing frame size
	private int _iconSize; // when the property is zero, it's defined by the next draw call

	// Standard alpha and color filter properties.
	private int _alpha;
	private ColorFilter _colorFilter;

	// Monogram text.
	private TextPaint _textPaint;
	private static final float textHeightDivider = 2.8F;
	private CharSequence _text;
	private Typeface _textTypeface;
	private int _textStyle;

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		draw(canvas, r.left, r.top, r.right, r.bottom, false, 0, 0);
	}

	/**
	 * A zero intrinsic size makes the drawable take whatever bounds it is given.
	 */
	@Override
	public int getIntrinsicHeight() { return 0; }

	@Override
	public int getIntrinsicWidth() { return 0; }

	@Override
	public int getAlpha() { return _alpha; }

	@Override
	public int getOpacity() { return (_alpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT); }

	@Override
	public void setAlpha(int alpha) {
		_alpha = alpha;
		if (_textPaint != null) applyTextColor(_textPaint, _color, _alpha, _colorFilter);
		if (_iconDrawable != null) applyDrawableColor(_iconDrawable, _alpha, _colorFilter);
		if (_backgroundPaint != null) applyPaintColor(_backgroundPaint, _backgroundColor, _alpha, _colorFilter);
	}

	public void setBackgroundColor(int color) {
		_backgroundColor = color;
		applyPaintColor(_backgroundPaint, color, _alpha, _colorFilter);
	}

	public void setColor(int color) {
		_color = color;
		applyTextColor(_textPaint, color, _alpha, _colorFilter);
		// The loader tints the icon with _color, so a new color needs a reload.
		resetIcon();
	}

	@Override
	public void setColorFilter(ColorFilter f) {
		_colorFilter = f;
		applyTextColor(_textPaint, _color, _alpha, _colorFilter);
		if (_iconDrawable != null) applyDrawableColor(_iconDrawable, _alpha, _colorFilter);
		if (_backgroundPaint != null) applyPaintColor(_backgroundPaint, _backgroundColor, _alpha, _colorFilter);
	}

	public void setIcon(String icon) {
		if (StringUtils.compare(_icon, icon) != 0) {
			_icon = icon;
			resetIcon();
		}
	}

	public void setOvalBackground(boolean on) {
		_isOvalBackground = on;
	}

	public void setText(CharSequence text) {
		_text = text;
	}

	public void setTypeface(Typeface typeface, int style) {
		_textTypeface = typeface;
		_textStyle = style;
		// Before the first text draw there is no paint; drawText applies the stored typeface when
		// it creates one.
		applyTypeface(_textPaint, typeface, style);
	}

	/**
	 * Draws the monogram within the given bounds; the content is shifted by a percentage of the frame size.
	 */
	public void draw(Canvas canvas, float left, float top, float right, float bottom, boolean optimizedIcon, int xDelta, int yDelta) {
		float width = right - left;
		float height = bottom - top;
		canvas.save();
		canvas.translate(left, top);
		// The clip keeps the oval, the shifted icon and the text inside the frame; restore undoes
		// both the clip and the translations.
		canvas.clipRect(0, 0, width, height);
		// A zero background color is fully transparent, so no paint is created and nothing is
		// drawn.
		if (_backgroundColor != 0) {
			// Create background paint.
			if (_backgroundPaint == null) {
				_backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				_backgroundPaint.setDither(true);
				_backgroundPaint.setAntiAlias(true);
				applyPaintColor(_backgroundPaint, _backgroundColor, _alpha, _colorFilter);
			}

			// Draw a background.
			if (_isOvalBackground) canvas.drawOval(new RectF(0, 0, width, height), _backgroundPaint);
			else canvas.drawRect(0, 0, width, height, _backgroundPaint);
		}

		// Offset and draw the icon and text.
		if (width > 0.1f && height > 0.1f) {
			float frameSize = Math.min(width, height);
			// Offsets are percentages of the shorter side; e.g. a 100x80 frame with xDelta 10
			// shifts by 8 pixels.
			canvas.translate(frameSize * xDelta / 100.0f, frameSize * yDelta / 100.0f);
			drawIcon(canvas, width, height, optimizedIcon);
			drawText(canvas, width, height);
		}

		// All done.
		canvas.restore();
	}

	private void applyDrawableColor(Drawable drawable, int alpha, ColorFilter filter) {
		if (drawable == null) return;
		drawable.setAlpha(alpha);
		drawable.setColorFilter(filter);
	}

	private void applyPaintColor(Paint paint, int color, int alpha, ColorFilter filter) {
		if (paint == null) return;
		paint.setColor(color);
		// The color's own alpha is scaled by the drawable alpha, so both apply; e.g. a color alpha
		// of 128 with a drawable alpha of 128 gives 128 * 128 / 255 = 64.
		paint.setAlpha(((color >>> 24) * alpha) / 255);
		paint.setColorFilter(filter);
	}

	private void applyTextColor(TextPaint paint, int color, int alpha, ColorFilter filter) {
		if (paint == null) return;
		paint.setColor(color);
		paint.setAlpha(((color >>> 24) * alpha) / 255);
		paint.setColorFilter(filter);
	}

	private void applyTypeface(TextPaint paint, Typeface tf, int style) {
		if (paint == null) return;

		// bold and italic are faked only where the resulting typeface does not provide them
		if (style > 0) {
			final Typeface result = (tf == null ? Typeface.defaultFromStyle(style) : Typeface.create(tf, style));
			paint.setTypeface(result);

			final int actualStyle = (result == null ? 0 : result.getStyle());
			// Only the style bits the resolved typeface lacks are faked, so a real bold face is
			// not emboldened twice.
			final int fakeStyle = style & ~actualStyle;
			paint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
			paint.setTextSkewX(((fakeStyle & Typeface.ITALIC) != 0) ? -0.25f : 0f);
		} else {
			paint.setFakeBoldText(false);
			paint.setTextSkewX(0f);
			paint.setTypeface(tf);
		}
	}

	private void drawIcon(Canvas canvas, float width, float height, boolean optimizedIcon) {
		// Unable to draw the icon?
		if ((_icon == null) || (_iconSize == invalidIcon)) return;

		// Create and configure the icon.
		int frameSize = (optimizedIcon ? Math.min((int) width, (int) height) : 0);
		// A change of mode or frame size drops the cached icon; in unoptimized mode frameSize is
		// always 0, so resizing alone never reloads it.
		if ((_iconOptimized != optimizedIcon) || (_iconSize != frameSize)) {
			_iconDrawable = null;
			_iconSize = 0;
			_iconOptimized = optimizedIcon;
		}

		if (_iconDrawable == null) {
			// Create the icon optimized for the frame size.
			if (_iconOptimized) _iconDrawable = _imageLoader.getDrawable(_icon, null, frameSize, _color);
			else _iconDrawable = _imageLoader.getUnoptimizedDrawable(_icon, null, 0, _color);

			// No icon?
			if (_iconDrawable == null) {
				// The failure marker stops a load attempt on every draw until setIcon or setColor
				// clears it.
				_iconSize = invalidIcon;
				return;
			}

			_iconSize = frameSize;

			// Set up color filters.
			applyDrawableColor(_iconDrawable, _alpha, _colorFilter);
		}

		// Force the correct aspect ratio.
		int iconWidth = _iconDrawable.getIntrinsicWidth();
		int iconHeight = _iconDrawable.getIntrinsicHeight();
		// Without an intrinsic size the icon is stretched over the whole frame.
		if ((iconWidth < 1) || (iconHeight < 1)) {
			iconWidth = (int) width;
			iconHeight = (int) height;
		} else {
			float widthRatio = width / iconWidth;
			float heightRatio = height / iconHeight;
			// Fits the icon inside the frame and keeps its aspect ratio; e.g. a 100x50 frame and a
			// 20x20 icon give a ratio of 2.5, so a 50x50 icon is drawn 25 pixels from the left.
			float ratio = Math.min(widthRatio, heightRatio);
			iconWidth = (int) (ratio * iconWidth);
			iconHeight = (int) (ratio * iconHeight);
		}

		canvas.save();
		canvas.translate((width - iconWidth) / 2.0f, (height - iconHeight) / 2.0f);
		_iconDrawable.setBounds(0, 0, iconWidth, iconHeight);
		_iconDrawable.draw(canvas);
		canvas.restore();
	}

	private void drawText(Canvas canvas, float width, float height) {
		// Have monogram text?
		if (_text == null) return;

		// Create paint.
		if (_textPaint == null) {
			_textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			_textPaint.setDither(true);
			_textPaint.setAntiAlias(true);
			applyTypeface(_textPaint, _textTypeface, _textStyle);
			applyTextColor(_textPaint, _color, _alpha, _colorFilter);
		}

		// Update the size of the font.
		_textPaint.setTextSize(10.0f); // a reference size to calculate text descent
		float size = Math.min(width, height) / textHeightDivider;
		// Enlarges the size by the share of the descent measured at the reference size; e.g. a 56
		// pixel frame gives 20, and a descent of 2.5 at size 10 raises it to 20 * 12.5 / 10 = 25.
		size = size * (_textPaint.getTextSize() + _textPaint.getFontMetrics().descent) / _textPaint.getTextSize();
		_textPaint.setTextSize(size);
		_textPaint.setTextAlign(Paint.Align.CENTER);

		// Finally, draw text on the canvas.
		Rect bounds = new Rect();
		String s = _text.toString();
		_textPaint.getTextBounds(s, 0, s.length(), bounds);
		// Text bounds are relative to the baseline, so subtracting their midpoint centers the
		// glyphs themselves vertically, not the baseline.
		canvas.drawText(s, 0, s.length(), width / 2.0f, (height / 2.0f) - (bounds.top + bounds.bottom) / 2.0f, _textPaint);
	}

	private void resetIcon() {
		_iconDrawable = null;
		_iconSize = 0;
		_iconOptimized = false;
	}

}
