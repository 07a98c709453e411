/*
 * Bitmap and device helpers for the camera flow, sharing one injected context and logger. They
 * clamp ints, store a bitmap or a URI image through the platform storage helper, draw a caption
 * overlay onto a copied or upscaled photo, build decode options that subsample a byte array toward
 * the display size, pick a fallback bitmap config, and check whether the device's natural
 * orientation is landscape. createDecodeOptions first runs a bounds-only decode, so the sample
 * size is chosen before any pixels are decoded.
 */
package com.seldezo.ui.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Surface;
import android.view.WindowManager;

import com.seldezo.core.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CameraUtils
{
	// region fields

	private final Context context;
	private final Logger logger;

	// endregion

	// region constructor

	@Inject
	public CameraUtils(final Context context, final Logger logger)
	{
		this.context = context;
		this.logger = logger;
	}

	// endregion

	// region methods

	/** Clamps the value to the range from min to max.
	 * @param value The value to clamp.
	 * @param min The minimum value.
	 * @param max The maximum value.
	 * @return The clamped value.
	 */
	public int clamp(final int value, final int min, final int max) {
		// The max check runs first, so when min is greater than max, any value above max returns
		// max.
		if (value > max) {
			return max;
		} else if (value < min) {
			return min;
		}
		return value;
	}

	public void saveBitmap(final Bitmap bmp) {
		// Null or recycled bitmaps are skipped without logging anything.
		if ((bmp == null) || (bmp.isRecycled())) {
			return;
		}
		logger.write("(IMAGE) Saving image");
		// A null result from the storage helper counts as failure, which is only logged and not
		// thrown.
		if (com.seldezo.platform.Utils.storeBitmap(context, bmp, logger, System.currentTimeMillis()) == null) {
			logger.write("(IMAGE) Failed to save image");
		}
	}

	public Bitmap composeWithOverlay(Bitmap bitmap, Bitmap overlay, int y, int alpha) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Paint paint = new Paint();

		paint.setAlpha(alpha);
		paint.setAntiAlias(true);

		Bitmap result = null;
		Canvas canvas = null;

		// Images with either side at least 1280 are copied at their own size. Smaller ones are
		// scaled up so the longer side becomes 1280; for example, 640x480 gets scale 2 and becomes
		// 1280x960.
		final int size = 1280;
		if ((w >= size) || (h >= size)) {
			// image is too large; do not resize
			result = Bitmap.createBitmap(w, h, bitmap.getConfig());
			if (result == null) {
				return null;
			}

			canvas = new Canvas(result);
			// The identity matrix copies the source pixels unchanged into the new bitmap of the
			// same config.
			canvas.drawBitmap(bitmap, new Matrix(), null);
		} else {
			// scale image
			float scale = (float)size / (float)Math.max(w, h);
			w = (int)(w * scale + 0.5f);
			h = (int)(h * scale + 0.5f);
			result = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (result == null) {
				return null;
			}

			// The overlay y is then rescaled by the same factor as the height; for example, y 100
			// on a 480-high image becomes 200 on 960.
			canvas = new Canvas(result);

			// scale overlay position
			y = y * h / (bitmap.getHeight());
		}

		Bitmap fittedOverlay;
		int w2 = overlay.getWidth();
		int h2 = overlay.getHeight();
		// The overlay is matched to the result's width. A wider overlay is mapped with CENTER into
		// w by its own height, which shrinks it uniformly to width w. A narrower one is scaled to
		// width w, keeping its ratio; for example, 320x40 onto width 1280 becomes 1280x160. An
		// overlay of equal width is used as is.
		if (w2 > w) {
			Matrix m = new Matrix();
			m.setRectToRect(new RectF(0, 0, w2, h2), new RectF(0, 0, w, h2), Matrix.ScaleToFit.CENTER);
			fittedOverlay = Bitmap.createBitmap(overlay, 0, 0, w2, h2, m, true);
		} else if (w > w2) {
			float scale = (float)w2 / (float)h2;
			fittedOverlay = Bitmap.createScaledBitmap(overlay, w, Math.round((float)w / (float)scale), true);
		} else {
			fittedOverlay = overlay;
		}
		if (fittedOverlay != null) {
			canvas.drawBitmap(fittedOverlay, 0, y, paint);
			// Only the intermediate fitted copy is recycled; the overlay passed in is left to the
			// caller.
			if (fittedOverlay != overlay) {
				fittedOverlay.recycle();
			}
		}

		canvas.setBitmap(null);
		return result;
	}

	public BitmapFactory.Options createDecodeOptions(byte[] data) {
		int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
		int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds true, this decode only fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int scale = calculateSampleSize(options, maxWidth, maxHeight);
		options.inSampleSize = scale;
		options.inScaled = true;
		// Decoding scales by inTargetDensity/inDensity after sampling. For example, 4000 wide with
		// sample 2 on a 1080 screen decodes to 2000 and is then scaled by 2160/4000, giving 1080.
		options.inDensity = options.outWidth;
		options.inTargetDensity = maxWidth * options.inSampleSize;
		options.inJustDecodeBounds = false;

		options.inPurgeable = true;
		options.inInputShareable = true;

		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	/**
	 * Doubles the sample size while both half-dimensions divided by it still exceed the limits.
	 * For example, 4000x6000 against 1080x1920 gives halves 2000x3000; sample 2 passes, then 1500
	 * is not above 1920, so the result is 2.
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
		int originalHeight = options.outHeight;
		int originalWidth = options.outWidth;
		int inSampleSize = 1;

		if (originalHeight > maxHeight || originalWidth > maxWidth) {
			int halfHeight = originalHeight / 2;
			int halfWidth = originalWidth / 2;

			while ((halfHeight / inSampleSize) > maxHeight && (halfWidth / inSampleSize) > maxWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public Bitmap.Config getBitmapConfig(Bitmap bmp)
	{
		// Falls back to ARGB_8888 when bmp is null or reports no config.
		Bitmap.Config result = null;
		if (bmp != null)
		{
			result = bmp.getConfig();
		}
		if (result == null)
		{
			result = Bitmap.Config.ARGB_8888;
		}
		return result;
	}

	public void saveImage(Uri uri)
	{
		if (uri == null)
		{
			return;
		}
		logger.write("(IMAGE) Saving image");
		if (com.seldezo.platform.Utils.storeImageFromUri(context, uri, "image/jpeg", logger, System.currentTimeMillis()) == null)
		{
			logger.write("(IMAGE) Failed to save image");
		}
	}

	public boolean isNaturalOrientation(Activity activity)
	{
		final int screenOrientation = activity.getResources().getConfiguration().orientation;
		final WindowManager windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		// Without a window manager, rotation is taken as ROTATION_0.
		final int rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : Surface.ROTATION_0;
		// Landscape at 0 or 180 degrees, or portrait at 90 or 270 degrees, means the device's
		// unrotated orientation is landscape.
		return (screenOrientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180))
			|| (screenOrientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270));
	}

	// endregion
}
