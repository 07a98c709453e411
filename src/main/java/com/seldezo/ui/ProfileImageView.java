/*
 * An image view that draws one to four reference-counted image tiles as a split square, optionally
 * clipped to a circle and with a status badge cut into its bottom-right corner. Tiles sit in
 * _icons with matching tags in _tags, both guarded by the view's monitor; the setters swap
 * references, mark the cached bitmap stale and call update() to redraw from any thread. onDraw
 * either paints directly through the static draw() or, for circular or badged views, renders once
 * into a square bitmap that is then drawn through a BitmapShader. Index-based setters do nothing
 * until setTileCount() or setOnlyTileIcon() has allocated the tile array.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.seldezo.contacts.profiles.ProfileImageSize;
import com.seldezo.contacts.profiles.ProfileMonogramDrawable;
import com.seldezo.core.R;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.core.images.SeldezoImage;
import com.seldezo.util.StringUtils;

import java.util.Arrays;

import javax.inject.Inject;

@SuppressWarnings("unused")
public class ProfileImageView extends Hilt_ProfileImageView {

	public ProfileImageView(Context context) {
		this(context, null, 0);
	}
	
	public ProfileImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Both shorter constructors delegate here; init() records the constructing thread, which
	 * update() later compares against to decide whether it must post.
	 */
	public ProfileImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	public boolean isAttached() {
		return _attached;
	}
	
	/**
	 * The drawable may be handed to the loader for view preparation before it is shown; the null
	 * check covers calls that arrive before field injection has run. The cache is marked stale
	 * because onDraw falls back to the ImageView's own drawing when no tile is drawn.
	 */
	@SuppressWarnings("NullableProblems")
	@Override
	public void setImageDrawable(Drawable drawable) {
		if (_imageLoader != null && _imageLoader.needsPreparation(drawable)) {
			_imageLoader.prepareView(this);
		}
		_validCache = false;
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		_attached = true;
	}
	
	/**
	 * Without retainCaches, detaching releases every tile reference and drops the badge and
	 * foreground, so a reattached view shows nothing of these until they are set again.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		_attached = false;
		if (!_retainCaches) {
			this.destroyCaches();
		}
	}
	
	/**
	 * True once the tile array exists, even if every slot in it is still empty.
	 */
	public boolean hasTiles() {
		synchronized (this) {
			return _icons != null;
		}
	}

	/**
	 * Each slot's reference is released before the array is dropped; the redraw runs outside the
	 * lock and only when there was something to clear.
	 */
	public void resetTiles() {
		boolean needUpdate = false;
		synchronized (this) {
			if (_icons != null) {
				for (ReferencedImage tile : _icons) {
					if (tile != null) {
						tile.releaseRef();
					}
				}
				_icons = null;
				Arrays.fill(_tags, null);
				needUpdate = true;
			}
		}
		if (needUpdate) {
			_validCache = false;
			update();
		}
	}
	
	/**
	 * Replaces the image in the first slot whose tag equals the given one and returns that slot's
	 * index, or -1 for an empty tag, no tile array or no match. The old image is released before
	 * the new one gains its reference; the slot's tag is left unchanged.
	 */
	public int updateTile(String tag, ReferencedImage image) {
		int updated = -1;
		if (StringUtils.isNullOrEmpty(tag)) {
			return updated;
		}
		synchronized (this) {
			if (_icons != null) {
				for (int i = 0; i < _tags.length && updated < 0; i++) {
					String t = _tags[i];
					if (t != null && t.equals(tag)) {
						ReferencedImage m = _icons[i];
						if (m != null) {
							m.releaseRef();
						}
						_icons[i] = image;
						if (image != null) {
							image.addRef();
						}
						updated = i;
					}
				}
			}
		}
		if (updated >= 0) {
			_validCache = false;
			update();
		}
		return updated;
	}

	/**
	 * Indices outside the current tile count are ignored without a redraw; the slot's tag is kept.
	 */
	public void updateTile(int index, ReferencedImage image) {
		boolean updated = false;
		synchronized (this) {
			if (_icons != null && index >= 0 && index < _icons.length) {
				ReferencedImage m = _icons[index];
				if (m != null) {
					m.releaseRef();
				}
				_icons[index] = image;
				if (image != null) {
					image.addRef();
				}
				updated = true;
			}
		}
		if (updated) {
			_validCache = false;
			update();
		}
	}
	
	/**
	 * The returned image carries an extra reference that the caller owns and must release. A null
	 * tag matches the first filled slot whose tag is also null; empty slots never match.
	 */
	public ReferencedImage getTileIcon(String tag) {
		ReferencedImage result = null;
		synchronized (this) {
			if (_icons != null) {
				for (int i = 0; i < _icons.length; i++) {
					ReferencedImage m = _icons[i];
					String t = _tags[i];
					if (m != null && (t == null && tag == null || t != null && t.equals(tag))) {
						m.addRef();
						result = m;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * An out-of-range index changes nothing, but the view is still invalidated and redrawn.
	 */
	public void setTileIcon(int index, ReferencedImage image, String tag) {
		synchronized (this) {
			if (_icons != null && index >= 0 && index < _icons.length) {
				ReferencedImage m = _icons[index];
				if (m != null) {
					m.releaseRef();
				}
				if (image != null) {
					image.addRef();
				}
				_icons[index] = image;
				_tags[index] = tag;
			}
		}
		_validCache = false;
		update();
	}
	
	/**
	 * Overrides View's keyed tag lookup to return tile tags instead, so values stored with
	 * View.setTag(int, Object) are not returned here; indices at or beyond the current tile count
	 * give null.
	 */
	@Override
	public String getTag(int index) {
		String tag = null;
		if (index >= 0) {
			synchronized (this) {
				if (_icons != null && index < _icons.length) {
					tag = _tags[index];
				}
			}
		}
		return tag;
	}
	
	/**
	 * Scans all _max tag slots rather than the current tile count; a null tag always returns -1.
	 */
	public int findTag(String tag) {
		if (tag == null) {
			return -1;
		}
		int index = -1;
		synchronized (this) {
			if (_tags != null) {
				for (int i = 0; i < _tags.length; i++) {
					String s = _tags[i];
					if (s != null && s.equals(tag)) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}
	
	/**
	 * The new image gains its reference before the old slots are released, so passing the image
	 * already shown keeps its count above zero in between. The array is reused only if it already
	 * has length one.
	 */
	public void setOnlyTileIcon(ReferencedImage image, String tag) {
		synchronized (this) {
			Arrays.fill(_tags, null);
			if (image != null) {
				image.addRef();
			}
			if (_icons != null) {
				for (ReferencedImage tile : _icons) {
					if (tile != null) {
						tile.releaseRef();
					}
				}
				if (_icons.length != 1) {
					_icons = new ReferencedImage[1];
				}
			} else {
				_icons = new ReferencedImage[1];
			}
			_icons[0] = image;
			_tags[0] = tag;
		}
		_validCache = false;
		update();
	}
	
	/**
	 * Lets a caller check that a slot still carries the expected tag before replacing its image,
	 * e.g. after an asynchronous load.
	 */
	public boolean checkTag(String tag, int index) {
		if (tag == null || index < 0) {
			return false;
		}
		synchronized (this) {
			if (_icons == null || index >= _icons.length) {
				return false;
			}
			String t = _tags[index];
			return t != null && t.equals(tag);
		}
	}
	
	/**
	 * The count is clamped to 1.._max, so 0 becomes 1 and 7 becomes 4. Every slot and tag is
	 * cleared, but no redraw is requested; callers are expected to fill the slots next.
	 */
	public void setTileCount(int count) {
		if (count < 1) {
			count = 1;
		}
		if (count > _max) {
			count = _max;
		}
		synchronized (this) {
			if (_icons != null) {
				for (int i = 0; i < _icons.length; i++) {
					ReferencedImage m = _icons[i];
					if (m != null) {
						m.releaseRef();
					}
					_icons[i] = null;
				}
				if (_icons.length != count) {
					_icons = new ReferencedImage[count];
				}
				Arrays.fill(_tags, null);
			} else {
				_icons = new ReferencedImage[count];
			}
		}
	}
	
	public static int getMaxTileCount() {
		return _max;
	}
	
	/**
	 * Setting the current value is a no-op, which avoids discarding a valid cache.
	 */
	public void setCircular(boolean circular) {
		if (circular == _circular) {
			return;
		}
		_circular = circular;
		_validCache = false;
		update();
	}
	
	public Drawable getForegroundDrawable() {
		return _foregroundDrawable;
	}
	
	/**
	 * Only this view is invalidated here, not its parent as update() does.
	 */
	public void setForegroundDrawable(Drawable foreground) {
		if (foreground == _foregroundDrawable) {
			return;
		}
		_foregroundDrawable = foreground;
		_validCache = false;
		invalidate();
	}
	
	/**
	 * Off the constructing thread the invalidation is posted to the view; on it, the view and its
	 * parent are invalidated at once.
	 */
	public void update() {
		if (_threadId != Thread.currentThread().getId()) {
			post(() -> {
				invalidate();
				ViewParent postedParent = getParent();
				if (postedParent instanceof View) {
					((View)postedParent).invalidate();
				}
			});
			return;
		}
		invalidate();
		ViewParent parent = getParent();
		if (parent instanceof View) {
			((View)parent).invalidate();
		}
	}
	
	/**
	 * The cache holds the badge's cut-out hole, so it is rebuilt only when the badge's larger
	 * intrinsic dimension or the spacing changes; swapping a 24x24 badge for a 24x20 one keeps the
	 * max at 24 and reuses the cached bitmap.
	 */
	public void setStatusDrawable(Drawable drawable, float spacing) {
		if (drawable == _statusDrawable) {
			return;
		}
		int oldIntrinsicSize = 0;
		if (_statusDrawable != null) {
			oldIntrinsicSize = Math.max(_statusDrawable.getIntrinsicWidth(), _statusDrawable.getIntrinsicHeight());
		}
		int intrinsicSize = 0;
		if (drawable != null) {
			intrinsicSize = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		_statusDrawable = drawable;
		if (oldIntrinsicSize != intrinsicSize || Math.abs(_statusSpacing - spacing) > 0.01) {
			_validCache = false;
		}
		_statusSpacing = spacing;
		invalidate();
	}
	
	/**
	 * Releases tile references through resetTiles(), which also triggers a redraw when tiles were
	 * present.
	 */
	public void destroyCaches() {
		_validCache = false;
		destroyCircularCache();
		resetTiles();
		_statusDrawable = null;
		_foregroundDrawable = null;
	}
	
	@SuppressWarnings("unused")
	public static void addStatusArea(Bitmap bitmap, float statusSize, float statusSpacing) {
		if (bitmap == null || bitmap.isRecycled() || statusSize < 1f) {
			return;
		}
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		float half = statusSize / 2;
		canvas.drawCircle(bitmap.getWidth() - statusSize + half, bitmap.getHeight() - statusSize + half, half + statusSpacing, paint);
		canvas.setBitmap(null);
	}

	/**
	 * Lays out and paints the tiles into the content square and returns whether anything was
	 * painted: background, image or spacer lines. With a null tile array it paints nothing and
	 * returns false.
	 */
	public static boolean draw(
			Canvas canvas,
			int width,
			int height,
			int paddingLeft,
			int paddingTop,
			int paddingRight,
			int paddingBottom,
			ScaleType scaleType,
			ReferencedImage[] icons,
			Context context,
			int backColor,
			float spacerWidth,
			int spacerColor,
			boolean circular
	) {
		if (icons == null) {
			return false;
		}
		int currentCount = canvas.save();
		int effectiveWidth = width - paddingLeft - paddingRight;
		int effectiveHeight = height - paddingTop - paddingBottom;
		int dx, dy, w, h;
		// One center-cropped tile fills the whole content box; every other case uses the largest
		// centred square. A 200x100 content box gives w = h = 100 and dx = 50.
		if (icons.length == 1 && scaleType == ScaleType.CENTER_CROP) {
			dx = dy = 0;
			w = effectiveWidth;
			h = effectiveHeight;
		} else {
			w = h = Math.min(effectiveWidth, effectiveHeight);
			dx = (effectiveWidth - w) / 2;
			dy = (effectiveHeight - h) / 2;
		}
		if (w < 1 || h < 1) {
			return false;
		}
		canvas.translate(dx, dy);
		boolean drawn = false;
		RectF p = new RectF();
		int offsetX, offsetY;
		int len = icons.length;
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setAntiAlias(true);
		ProfileImageSize imageSize = null;
		boolean optimizeVectorShapes = false;
		// Tile layout: two tiles split left and right at full height; with three, tile 0 is the
		// full-height left half and tiles 1 and 2 share the right half top and bottom; four tiles
		// fill quadrants. Each side of a split loses half the spacer width, so with w = h = 100,
		// no padding and spacer 4, tile 0 spans (0,0,48,48) and tile 3 spans (52,52,100,100).
		for (int i = 0; i < len; i++) {
			// "Quarters"
			offsetX = 0;
			offsetY = 0;
			if (icons.length == 1) {
				// No quarter, single image.
				p.set(paddingLeft, paddingTop, paddingLeft + w, paddingTop + h);
			} else {
				float l, t, r, b;
				float halfWidth = spacerWidth / 2.f;
				// The offsets are handed to monogram drawables only in circular mode: right-hand
				// tiles get -10 with three or more tiles and 0 with two, left-hand tiles get +10
				// with four and +5 otherwise, top tiles +10 when split and bottom tiles -10.
				if (i == 1 || i == 3 || (i == 2 && icons.length == 3)) { // Right side or 3rd of 3.
					l = paddingLeft + halfWidth + (w / 2.f);
					r = paddingLeft + w;
					offsetX -= icons.length > 2 ? icons.length > 2 ? 10 : 5 : 0;
				} else {
					l = paddingLeft;
					r = l + (w / 2.f) - halfWidth;
					offsetX += icons.length > 3 ? 10 : 5;
				}
				if (i == 0) { // Top.
					t = paddingTop;
					if (icons.length <= 3) {
						b = paddingTop + h;
						offsetY = 0;
					} else {
						b = t + (h / 2.f) - halfWidth;
						offsetY += 10;
					}
				} else if (i == 1) {
					t = paddingTop;
					if (icons.length <= 2) {
						b = paddingTop + h;
						offsetY = 0;
					} else {
						b = t + (h / 2.f) - halfWidth;
						offsetY += 10;
					}
				} else { // Bottom.
					t = paddingTop + (h / 2.f) + halfWidth;
					b = paddingTop + h;
					offsetY -= 10;
				}
				p.set(l, t, r, b);
			}
			// In circular mode the fill is a circle over the whole view, repeated for each tile,
			// rather than the tile's own rectangle.
			if (backColor != 0) {
				paint.setColor(backColor);
				if (circular) {
					canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
				} else {
					canvas.drawRect(p, paint);
				}
				drawn = true;
			}
			// Tiles without a drawable are skipped after their background fill.
			ReferencedImage ri = icons[i];
			SeldezoImage seldezoImage = ri != null ? ri.getImage() : null;
			Drawable drawable = seldezoImage != null ? seldezoImage.get() : null;
			if (drawable == null) {
				continue;
			}
			float rectWidth = p.width();
			float rectHeight = p.height();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					int bitmapLeft, bitmapTop, bitmapRight, bitmapBottom;
					if (bitmapWidth > 0 && bitmapHeight > 0 && w > 0 && h > 0) {
						Rect src = new Rect();
						// Fit-center shrinks the destination to keep the aspect ratio: a 200x100
						// bitmap in a 100x100 tile scales by 0.5 to 100x50, so the rect is inset
						// 25 at top and bottom. The rect is reset on the next iteration, so the
						// inset does not leak.
						if (scaleType == ScaleType.FIT_CENTER) {
							float scaleX = rectWidth / bitmapWidth;
							float scaleY = rectHeight / bitmapHeight;
							float scale = Math.min(scaleX, scaleY);
							scaleX = bitmapWidth * scale;
							scaleY = bitmapHeight * scale;
							float spanX = rectWidth - (int)scaleX;
							float spanY = rectHeight - (int)scaleY;
							p.inset((int)(spanX / 2), (int)(spanY / 2));
							src.set(0, 0, bitmapWidth, bitmapHeight);
						} else {
							// Otherwise the source is cropped to the tile's aspect ratio: a
							// 200x100 bitmap in a 100x100 tile scales by 1, overflows by 100
							// horizontally and uses source (50, 0, 150, 100).
							float scaleX = rectWidth / bitmapWidth;
							float scaleY = rectHeight / bitmapHeight;
							float scale = Math.max(scaleX, scaleY);
							scaleX = bitmapWidth * scale;
							scaleY = bitmapHeight * scale;
							float spanX = (int)scaleX - rectWidth;
							float spanY = (int)scaleY - rectHeight;
							int dstX = (int)(spanX / 2 / scale);
							int dstY = (int)(spanY / 2 / scale);
							bitmapLeft = dstX;
							bitmapTop = dstY;
							bitmapRight = (int)(rectWidth / scale) + dstX;
							bitmapBottom = (int)(rectHeight / scale) + dstY;
							src.set(bitmapLeft, bitmapTop, bitmapRight, bitmapBottom);
						}
						// A failing bitmap draw is swallowed and the tile still counts as drawn.
						try {
							canvas.drawBitmap(bitmap, src, p, paint);
						} catch (Throwable ignored) {
						}
						drawn = true;
					}
				}
			} else if (drawable instanceof ProfileMonogramDrawable) {
				// The size class is computed once per call from the whole content square and
				// shared by every monogram tile.
				if (imageSize == null) {
					imageSize = ProfileImageSize.detectImageSize(context, (float)w, (float)h);
					optimizeVectorShapes = ProfileImageSize.shoudOptimizeVectorShapes(imageSize);
				}
				((ProfileMonogramDrawable)drawable).draw(canvas, p.left, p.top, p.right, p.bottom, optimizeVectorShapes, circular ? offsetX : 0, circular ? offsetY : 0);
				drawn = true;
			} else {
				// Drawables without an intrinsic size are stretched over the tile; center-crop
				// scaling clips to the tile, fit-center does not. The save and restore undo both
				// the clip and the translation for the next tile.
				int drawableWidth = drawable.getIntrinsicWidth();
				int drawableHeight = drawable.getIntrinsicHeight();
				int drawableSaveCount = canvas.save();
				float drawableScale, scaledWidth, scaledHeight;
				if (drawableWidth < 1 || drawableHeight < 1) {
					scaledWidth = rectWidth;
					scaledHeight = rectHeight;
				} else {
					if (scaleType == ScaleType.FIT_CENTER) {
						float scaleX = rectWidth / drawableWidth;
						float scaleY = rectHeight / drawableHeight;
						drawableScale = Math.min(scaleX, scaleY);
						scaledWidth = drawableWidth * drawableScale;
						scaledHeight = drawableHeight * drawableScale;
					} else {
						canvas.clipRect(p);
						float scaleX = rectWidth / drawableWidth;
						float scaleY = rectHeight / drawableHeight;
						drawableScale = Math.max(scaleX, scaleY);
						scaledWidth = drawableWidth * drawableScale;
						scaledHeight = drawableHeight * drawableScale;
					}
				}
				drawable.setBounds(0, 0, (int)scaledWidth, (int)scaledHeight);
				float drawableLeft = p.left + ((rectWidth - scaledWidth) / 2.f);
				float drawableTop = p.top + ((rectHeight - scaledHeight) / 2.f);
				canvas.translate(drawableLeft, drawableTop);
				drawable.draw(canvas);
				canvas.restoreToCount(drawableSaveCount);
				drawn = true;
			}
		}
		// A vertical spacer runs the full height at the centre; with three tiles the horizontal
		// one starts at the centre and only divides the right half, with four it spans the full
		// width.
		if (spacerColor != 0 && len > 1) {
			paint.setColor(spacerColor);
			paint.setStrokeWidth(spacerWidth);
			float lastY = paddingLeft + (w / 2f);
			float lastX = paddingTop + (h / 2f);
			canvas.drawLine(lastY, paddingTop, lastY, paddingTop + h, paint);
			if (len > 2) {
				canvas.drawLine(len < 4 ? lastY : paddingLeft, lastX, paddingLeft + w, lastX, paint);
			}
			drawn = true;
		}
		canvas.restoreToCount(currentCount);
		return drawn;
	}

	/**
	 * Circular views and views with a badge draw from a cached square bitmap sized to the smaller
	 * content dimension; all other views paint directly each frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		final int intrinsicWidth, intrinsicHeight;
		if (_statusDrawable != null) {
			intrinsicWidth = _statusDrawable.getIntrinsicWidth();
			intrinsicHeight = _statusDrawable.getIntrinsicHeight();
		} else {
			intrinsicWidth = intrinsicHeight = 0;
		}
		int statusSize = Math.max(intrinsicWidth, intrinsicHeight);
		if (_circular || statusSize >= 1) {
			int width = this.getWidth();
			int height = this.getHeight();
			int paddingLeft = this.getPaddingLeft();
			int paddingTop = this.getPaddingTop();
			int paddingRight = this.getPaddingRight();
			int paddingBottom = this.getPaddingBottom();
			int effectiveWidth = width - paddingLeft - paddingRight;
			int effectiveHeight = height - paddingTop - paddingBottom;
			int size = Math.min(effectiveWidth, effectiveHeight);
			if (size >= 1) {
				// A valid cache is reused across frames, so anything that changes the picture must
				// clear _validCache before invalidating.
				if (!_validCache) {
					destroyCircularCache();
				}
				if (_cachedPaint == null) {
					_cachedPaint = new Paint();
					_cachedPaint.setAntiAlias(true);
				}
				if (_cachedBitmap == null) {
					_cachedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(_cachedBitmap);
					// The tiles are rendered with zero padding because the canvas is translated by
					// the padding when the cached bitmap is shown; if no tile paints, the
					// ImageView's own content fills the bitmap instead.
					boolean drawn = draw(c, size, size, 0, 0, 0, 0);
					if (!drawn) {
						super.onDraw(c);
					}
					c.setBitmap(null);
					addStatusArea(_cachedBitmap, statusSize, _statusSpacing);
					_cachedShader = new BitmapShader(_cachedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					_cachedPaint.setShader(_cachedShader);
					_validCache = true;
				}
				int currentCount = canvas.save();
				canvas.translate(paddingLeft, paddingTop);
				// The circle has the square's diameter and is centred in the content box; in
				// rectangle mode the clamp shader repeats edge pixels wherever the content box is
				// wider or taller than the square.
				if (_circular) {
					canvas.drawCircle(effectiveWidth / 2f, effectiveHeight / 2f, size / 2f, _cachedPaint);
				} else {
					canvas.drawRect(0, 0, effectiveWidth, effectiveHeight, _cachedPaint);
				}
				// The badge is translated so that a drawable bounded at its intrinsic size from
				// the origin sits centred on the cleared hole.
				if (statusSize > 0) {
					float halfStatusSize = statusSize / 2f;
					canvas.translate(effectiveWidth - halfStatusSize - intrinsicWidth / 2f, effectiveHeight - halfStatusSize - intrinsicHeight / 2f);
					_statusDrawable.draw(canvas);
				}
				canvas.restoreToCount(currentCount);
			}
			return;
		}
		boolean drawn = draw(
			canvas, 
			this.getWidth(), 
			this.getHeight(),
			this.getPaddingLeft(),
			this.getPaddingTop(),
			this.getPaddingRight(),
			this.getPaddingBottom()
		);
		if (!drawn) {
			super.onDraw(canvas);
		}
	}
	
	/**
	 * The tile array is copied under the lock with an extra reference on each image, so tiles
	 * replaced by other threads while drawing stay valid until released at the end.
	 */
	private boolean draw(
		Canvas canvas,
		int width,
		int height,
		int paddingLeft,
		int paddingTop,
		int paddingRight,
		int paddingBottom
	) {
		int currentCount = canvas.save();
		ReferencedImage[] icons;
		synchronized (this) {
			if (_icons != null) {
				icons = new ReferencedImage[_icons.length];
				for (int i = 0; i < _icons.length; ++i) {
					ReferencedImage m = _icons[i];
					if (m != null) {
						m.addRef();
					}
					icons[i] = m;
				}
			} else {
				icons = null;
			}
		}
		boolean drawn = draw(
			canvas, 
			width,
			height,
			paddingLeft, 
			paddingTop, 
			paddingRight, 
			paddingBottom,
			this.getScaleType(),
			icons, 
			this.getContext(), 
			_backColor, 
			_spacerWidth, 
			_spacerColor,
			_circular
		);
		// The foreground is drawn only over painted tiles, centred at its intrinsic size or
		// stretched over the content box when that size is missing.
		if (drawn && _foregroundDrawable != null) {
			int foregroundIntrinsicWidth = _foregroundDrawable.getIntrinsicWidth();
			int foregroundIntrinsicHeight = _foregroundDrawable.getIntrinsicHeight();
			if (foregroundIntrinsicWidth > 0 && foregroundIntrinsicHeight > 0) {
				int dx = paddingLeft + (width - paddingLeft - paddingRight - foregroundIntrinsicWidth) / 2;
				int dy = paddingTop + (height - paddingTop - paddingBottom - foregroundIntrinsicHeight) / 2;
				_foregroundDrawable.setBounds(dx, dy, dx + foregroundIntrinsicWidth, dy + foregroundIntrinsicHeight);
			} else {
				_foregroundDrawable.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
			}
			_foregroundDrawable.draw(canvas);
		}
		if (icons != null) {
			for (ReferencedImage m : icons) {
				if (m != null) {
					m.releaseRef();
				}
			}
		}
		canvas.restoreToCount(currentCount);
		return drawn;
	}
	
	@Override
	public void setBackgroundColor(int backColor) {
		// Marks the cached bitmap stale so the next cached draw rebuilds it.
		_validCache = false;
		super.setBackgroundColor(backColor);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundDrawable(Drawable background) {
		_validCache = false;
		super.setBackgroundDrawable(background);
	}
	
	/**
	 * setWillNotDraw(false) makes sure onDraw runs. Without attributes every setting stays zero or
	 * false, and a negative spacer width is clamped to zero.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) { 
		this.setWillNotDraw(false);
		this.setWillNotCacheDrawing(false);
		_threadId = Thread.currentThread().getId();
		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProfileImageView, defStyle, 0);
			_backColor = a.getColor(R.styleable.ProfileImageView_profileImageViewBackColor, 0);
			_spacerColor = a.getColor(R.styleable.ProfileImageView_profileImageViewSpacerColor, 0);
			_spacerWidth = a.getDimension(R.styleable.ProfileImageView_profileImageViewSpacerWidth, 0f);
			_circular = a.getBoolean(R.styleable.ProfileImageView_profileImageViewCircular, false);
			_retainCaches = a.getBoolean(R.styleable.ProfileImageView_retainCaches, false);
			a.recycle();
		}
		if (_spacerWidth < 0f) {
			_spacerWidth = 0f;
		}
	}
	
	/**
	 * The shader is detached from the paint before the bitmap is recycled, so the paint no longer
	 * points at a recycled bitmap.
	 */
	private void destroyCircularCache() {
		if (_cachedPaint != null) {
			_cachedPaint.setShader(null);
		}
		if (_cachedBitmap != null) {
			if (!_cachedBitmap.isRecycled()) {
				try {
					_cachedBitmap.recycle();
				} catch (Throwable ignored) {
				}
			}
			_cachedBitmap = null;
		}
		_cachedShader = null;
	}
	
	private BitmapShader _cachedShader;
	private Bitmap _cachedBitmap;
	private Paint _cachedPaint;
	/**
	 * When false, the next cached onDraw discards and rebuilds the bitmap and shader.
	 */
	private boolean _validCache;
	private float _statusSpacing;
	private Drawable _statusDrawable;
	/**
	 * Id of the thread that constructed the view, which update() treats as the drawing thread.
	 */
	private long _threadId;
	private boolean _circular;
	private int _spacerColor;
	private float _spacerWidth;
	private int _backColor;
	/**
	 * Between one and _max slots once allocated, each owning one reference to its image; slot i
	 * pairs with _tags[i].
	 */
	private ReferencedImage[] _icons;
	/**
	 * Always _max long, independent of the current tile count.
	 */
	private final String[] _tags = new String[_max];
	private static final int _max = 4;
	private boolean _attached;
	private boolean _retainCaches;
	private Drawable _foregroundDrawable;

	@SuppressWarnings("NotNullFieldNotInitialized")
	@Inject protected ImageLoader _imageLoader;
}
