/*
 * Static helpers for an Android client: null and empty string handling, splitting and joining,
 * screen side sizes, a salted device hash, bitmap decoding, scaling and JPEG compression, EXIF
 * orientation and capture time, and saving images to the MediaStore gallery. The gallery path runs
 * from storeImageFromUri, storeImageFromFile or storeBitmap. Each reads or encodes the full image
 * bytes and builds a smaller bitmap through loadDownscaled or scaleBitmap. insertGalleryImage then
 * inserts a row, trying external storage before internal, and writes the bytes; below API 30 it
 * also adds mini and micro thumbnails. The only shared state is the formatFailed flag, which later
 * formatDouble calls read.
 */
package com.seldezo.platform;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifDirectoryBase;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.ui.ImagePickEvents;
import com.seldezo.ui.SendImageParams;
import com.seldezo.ui.UiHelper;
import com.seldezo.util.ContextUtils;
import com.seldezo.util.ThreadEx;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
	/**
	 * Returns the same instance when it is non-null; only null becomes the empty string.
	 */
	public static String nullToEmpty(String s) {
		if (s == null)
			s = "";
		
		return s;
	}
	
    public static boolean isEmpty(CharSequence val) {
    	return val == null || val.length() == 0;
    }
	
	public static <T extends CharSequence> T emptyToNull(T str) {
        if (str != null && (str.length() == 0))
        	return null;
        else
        	return str;
    }	

	/**
	 * Maps each char to upper case and then to lower case, so chars that share an upper-case form
	 * but have different lower-case forms come out equal. Character methods take no locale, so the
	 * result does not depend on the device language.
	 */
	public static String normalizeCase(CharSequence sequence)
	{
		if (sequence == null)
			return null;
		// The buffer has exactly the input's length because the mapping is one char to one char,
		// unlike String.toUpperCase, which can lengthen text (German ß becomes SS).
		char[] buffer = Algorithms.createCharArray(sequence.length());
		for (int i = 0; i < sequence.length(); i++)
			buffer[i] = Character.toLowerCase(Character.toUpperCase(sequence.charAt(i)));
		return new String(buffer);
	}

	public static String toUpperCaseChars(CharSequence sequence)
	{
		if (sequence == null)
			return null;
		char[] buffer = Algorithms.createCharArray(sequence.length());
		for (int i = 0; i < sequence.length(); i++)
			buffer[i] = Character.toUpperCase(sequence.charAt(i));
		return new String(buffer);
	}

	/**
	 * The CharSequence overload returns the literal "" for null and otherwise the same sequence
	 * object.
	 */
	public static CharSequence nullToEmpty(CharSequence sequence)
	{
		return (sequence == null) ? "" : sequence;
	}

	public static String emptyIfNull(String s) {
		return nullToEmpty(s);
	}

	public static CharSequence emptyIfNull(CharSequence sequence) {
		return nullToEmpty(sequence);
	}

	public static boolean isNullOrEmpty(CharSequence s) {
		return isEmpty(s);
	}

	/**
	 * Null becomes "" before trimming, so the result is never null.
	 */
	public static String normalize(String s) {
		return emptyIfNull(s).trim();
	}

	/**
	 * Names compare and key settings without case or surrounding spaces.
	 */
	public static String normalizeName(String name) {
		return normalizeCase(normalize(name));
	}

	/**
	 * Splits on a literal delimiter and drops empty pieces from leading, trailing or repeated
	 * delimiters. Example with ",": "a,,b," gives i=0,k=1 → "a"; i=2,k=2 skipped; i=3,k=4 → "b";
	 * i=5 equals the length, so the result is [a, b]. Returns null rather than an empty list when
	 * there are no non-empty pieces.
	 */
	public static List<String> splitToList(String s, String delim)
	{
		if (s == null)
			return null;
		int i = 0, k = 0;
		List<String> p = null;
		// indexOf returns -1 when no further delimiter exists, which fails k >= i and ends the
		// loop.
		while ((k = s.indexOf(delim, i)) >= i)
		{
			if (k > i)
			{
				if (p == null)
					p = new ArrayList<String>();
				p.add(s.substring(i, k));
			}
			i = k + delim.length();
		}
		if (i < s.length())
		{
			if (p == null)
				p = new ArrayList<String>();
			p.add(s.substring(i));
		}
		return p;
	}	

	/**
	 * Uses the same piece rules as splitToList but makes two passes: the first counts the
	 * non-empty pieces so the array can be sized, the second fills it. A null s throws
	 * NullPointerException. No pieces gives null.
	 */
	public static String[] splitToArray(String s, String delim)
	{
		int i = 0, k = 0, c = 0;
		while ((k = s.indexOf(delim, i)) >= i)
		{
			if (k > i)
				c++;
			i = k + delim.length();
		}
		if (i < s.length())
			c++;

		if (c == 0)
			return null;

		String[] p = new String[c];
		// Reset every index before the fill pass, because it walks the string from the start
		// exactly as the counting pass did.
		i = 0; k = 0; c = 0;
		while ((k = s.indexOf(delim, i)) >= i)
		{
			if (k > i)
				p[c++] = s.substring(i, k);
			i = k + delim.length();
		}
		if (i < s.length())
			p[c++] = s.substring(i);

		return p;
	}

	/**
	 * Returns a new reversed array for two or more entries, but the very same array for null or a
	 * length below 2. Example: [a, b, c] swaps index 0 with 2, and the middle entry is copied by
	 * the odd-length step.
	 */
	public static String[] reverse(String[] values)
	{
		if ((values == null) || (values.length < 2))
			return values;
		String[] res = new String[values.length];
		for (int i = 0; i < (values.length / 2); i++)
		{
			res[i] = values[(values.length - i) - 1];
			res[(values.length - i) - 1] = values[i];
		}
		if ((values.length & 1) != 0)
			res[values.length / 2] = values[values.length / 2];
		return res;
	}

	/**
	 * Locale.US keeps case mapping fixed whatever the device locale, so the Turkish dotless i rule
	 * never applies.
	 */
	public static String toUpperLocale(String s)
	{
		if (s == null)
			return null;
		return s.toUpperCase(Locale.US);
	}

	public static String toLowerLocale(String s)
	{
		if (s == null)
			return null;
		return s.toLowerCase(Locale.US);
	}

	/**
	 * String.split treats delim as a regular expression and drops trailing empty strings.
	 */
	public static String[] split(String s, String delim)
	{
		return s.split(delim);
	}

	/**
	 * Skips null and empty entries without adding a delimiter for them, so [a, "", b] with "-"
	 * gives "a-b". Returns null when the array is null, empty or has only empty entries.
	 */
	public static String join(String[] values, String delim)
	{
		if ((values == null) || (values.length == 0))
			return null;
		StringBuilder b = null;
		for (String s : values)
		{
			if (!Utils.isEmpty(s))
			{
				if (b == null)
					b = new StringBuilder(s);
				else
					b.append(delim).append(s);
			}
		}
		return (b != null) ? b.toString() : null;
	}

	/**
	 * Unlike the array overload, this keeps every entry, and a null entry is appended as "null".
	 * The delimiter is added only once the builder is non-empty, so ["", x] gives "x".
	 */
	public static String join(List<String> values, String delim)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < values.size(); i++)
		{
			if (b.length() != 0)
				b.append(delim);
			b.append(values.get(i));
		}
		return b.toString();
	}

	/**
	 * A null array and an empty array are equal, and a null element equals an empty string at the
	 * same index.
	 */
	public static boolean arraysEqual(String[] a1, String[] a2)
	{
		int c1 = (a1 != null) ? a1.length : 0;
		int c2 = (a2 != null) ? a2.length : 0;
		// Both counts are 0 here, meaning each array is null or empty.
		if ((c1 == 0) && (c1 == c2))
			return true;
		if (c1 != c2)
			return false;
		for (int i = 0; i < c1; i++)
		{
			String s1 = Utils.nullToEmpty(a1[i]);
			String s2 = Utils.nullToEmpty(a2[i]);
			if (!s1.equals(s2))
				return false;
		}
		return true;
	}

	public static InputStream openAsset(Context context, String name) throws IOException {
		return context.getAssets().open(name);
	}

	// Short side becomes shortSide, long side scales along but stays within twice the short side
	public static int getScaledLongSide(int width, int height, int shortSide) {
		// Non-positive dimensions give 0. Example with shortSide 160: 1000x3000 gives w=160,
		// h=480; 480 exceeds 320, so h=320 and w=106, returning 320. 1200x800 gives h=160, w=240,
		// returning 240.
		if ((width <= 0) || (height <= 0))
			return 0;
		int w, h;
		if (width <= height) {
			w = shortSide;
			h = (int)(shortSide * (double)height / width);
			if (h > shortSide * 2) {
				h = shortSide * 2;
				w = (int)((double)width * h / height);
			}
		} else {
			h = shortSide;
			w = (int)(shortSide * (double)width / height);
			if (w > shortSide * 2) {
				w = shortSide * 2;
				h = (int)((double)height * w / width);
			}
		}
		return Math.max(w, h);
	}

	/**
	 * Reads the default display's current width and height. A null context, window manager or
	 * display gives 0.
	 */
	public static int getMinDisplaySide(Context context) {
		if (context == null)
			return 0;
		Configuration config = context.getResources().getConfiguration();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if ((config == null) || (wm == null))
			return 0;
		Display screen = wm.getDefaultDisplay();
		if (screen == null)
			return 0;
		return Math.min(screen.getWidth(), screen.getHeight());
	}
	
	/**
	 * In landscape this returns the larger of the display's two sides and otherwise the smaller;
	 * getOrientedShortSide picks the other one.
	 */
	public static int getOrientedLongSide(Context context) {
		if (context == null)
			return 0;
		Configuration config = context.getResources().getConfiguration();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if ((config == null) || (wm == null))
			return 0;
		Display screen = wm.getDefaultDisplay();
		if (screen == null)
			return 0;
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			return Math.max(screen.getWidth(), screen.getHeight());
		else
			return Math.min(screen.getWidth(), screen.getHeight());
	}

	public static int getOrientedShortSide(Context context) {
		if (context == null)
			return 0;
		Configuration config = context.getResources().getConfiguration();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		if ((config == null) || (wm == null))
			return 0;
		Display screen = wm.getDefaultDisplay();
		if (screen == null)
			return 0;
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
			return Math.min(screen.getWidth(), screen.getHeight());
		else
			return Math.max(screen.getWidth(), screen.getHeight());
	}

	/**
	 * True only when the package's APK source path, lower-cased, starts with "/system/". A missing
	 * context, info or path gives false.
	 */
	public static boolean isSystemApp(Context context) {
		if (context == null)
			return false;
		ApplicationInfo info = ContextUtils.getApplicationInfo(context, context.getPackageName(), 0);
		if (info == null)
			return false;
		String source = info.sourceDir;
		if (source == null)
			return false;
		String path = source.toLowerCase();
		return path.startsWith("/system/");
	}

	/**
	 * API 29 and later use ANDROID_ID. Older versions try the telephony device id and then the
	 * Wi-Fi MAC. An id that StringHelper.isLowEntropy flags gives null. Otherwise the id is
	 * prefixed with deviceIdSalt, hashed with MD5 and hex-encoded. Every failure is logged and
	 * returns null.
	 */
	public static String getDeviceHash(Context context, Crypto crypto, Logger logger) {
		String id;
		if (Build.VERSION.SDK_INT >= 29)
			id = getAndroidId(context, logger);
		else {
			id = getDeviceId2(context, logger);
			if (id == null)
				id = getWifiMacAddress(context, logger);
		}
		if (StringHelper.isLowEntropy(id))
			return null;
		String shadedId = deviceIdSalt + id;
		byte[] source = StringHelper.toBytes(shadedId);
		if ((source == null) || (source.length <= 0)) {
			logger.writeError("Failed to get utf8 bytes for device id " + id);
			return null;
		}
		byte[] md = crypto.md5(source);
		if ((md == null) || (md.length <= 0)) {
			logger.writeError("Failed to generate md5 for device id " + id);
			return null;
		}
		String s = crypto.bytesToHex(md);
		if (Utils.isEmpty(s)) {
			logger.writeError("Failed to serialize md5 for device id " + id);
			return null;
		}
		// A hash listed in the txt/dids asset is logged as not unique and rejected. When the asset
		// yields null, no check is made.
		List<String> dids = UiHelper.readAssetLines(context, "txt/dids");
		if (dids != null) {
			if (Algorithms.unsortedListStringFind(dids, s)) {
				logger.writeError("Device id is not unique " + id);
				return null;
			}
		}
		return s;
	}

	/**
	 * Any throwable from the telephony service, including a missing permission, is logged and
	 * counts as no id.
	 */
	private static String getDeviceId2(Context context, Logger logger) {
		String id;
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		}
		catch (Throwable ex) {
			logger.writeError("Can't get device id", ex);
			return null;
		}
		// An id matching emptyImei or unknownValue counts as absent, so getDeviceHash falls back
		// to the Wi-Fi MAC.
		if ((StringHelper.compareNullSafe(id, emptyImei) == 0) || (StringHelper.compareNullSafe(id, unknownValue) == 0))
			id = null;
		return emptyToNull(id);
	}
	
	private static String getWifiMacAddress(Context context, Logger logger) {
		String id;
		try {
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiManager.getConnectionInfo();
			// No connection info means no MAC can be read.
			if (wifiInf == null)
				return null;
			id = wifiInf.getMacAddress();
		}
		catch (Throwable ex) {
			logger.writeError("Can't get wifi mac address", ex);
			return null;
		}
		return emptyToNull(id);
	}

	private static String getAndroidId(Context context, Logger logger) {
		String id;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Throwable ex) {
			logger.writeError("Can't get Android id", ex);
			return null;
		}
		// An id equal to badAndroidId is treated as absent, so getDeviceHash returns null for it.
		if (StringHelper.compareNullSafe(id, badAndroidId) == 0)
			id = null;
		return emptyToNull(id);
	}

	public static byte[] compressToJpeg(Bitmap bitmap, Logger logger, int maxSizeBytes) {
		// Budgets below 1024 bytes are refused.
		if ((bitmap == null) || (maxSizeBytes < 1024))
			return null;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
			// Qualities tried are 100, 95 and so on down to 10, at most 19 encodes, stopping at
			// the first that fits maxSizeBytes. At quality 10 the result is returned even if it is
			// still too large.
			int quality = 105;
			do {
				quality -= 5;
				// Reset so each size check measures only the current attempt's output.
				stream.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
			} while ((stream.size() > maxSizeBytes) && (quality > 10));
			logger.write("(IMAGE) Compressed jpeg " + bitmap.getWidth() + "x" + bitmap.getHeight() + " to " + stream.size() + " bytes with quality " + quality);
			return stream.toByteArray();
		}
		catch (OutOfMemoryError ex) {
			logger.writeError("(IMAGE) Ran out of memory when encoding bitmap as JPEG");
			return null;
		}
	}

	/**
	 * A picked image as the JPEG bytes that are sent, thumbnail first. A scale that fails leaves
	 * its part null, or, when single is set, gives null for the whole: a single-image send stops.
	 */
	public static byte[][] compressForSend(ImagePickEvents.ImageBundle image, Logger logger, SendImageParams params, boolean single) {
		// scaleBitmap may return image.bitmap itself when it already fits, which is why only a
		// distinct copy is recycled.
		Bitmap sized = Utils.scaleBitmap(image.bitmap, logger, params.getSideSize(), false);
		if ((sized == null) && single) {
			return null;
		}
		// compressToJpeg returns null for a null bitmap, so outside single mode a failed scale
		// leaves buf null.
		byte[] buf = Utils.compressToJpeg(sized, logger, params.getFileSize());
		if ((sized != null) && (sized != image.bitmap))
			sized.recycle();
		// Thumbnail target: short side 160 and long side at most 320, computed by
		// getScaledLongSide.
		sized = Utils.scaleBitmap(image.bitmap, logger, Utils.getScaledLongSide(image.bitmap.getWidth(), image.bitmap.getHeight(), 160), false);
		if ((sized == null) && single) {
			return null;
		}
		// The thumbnail gets a fixed 20480-byte budget, which lowers its JPEG quality as needed.
		byte[] thumb = Utils.compressToJpeg(sized, logger, 20480);
		if ((sized != null) && (sized != image.bitmap))
			sized.recycle();
		return new byte[][] {thumb, buf};
	}

	/**
	 * Centre crop to the shorter side. For example 400x300 gives side 300, x offset 50 and y
	 * offset 0. A square input is returned as is, and out of memory gives null.
	 */
	public static Bitmap cropToSquare(Bitmap bitmap, Logger logger)
	{
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == h)
			return bitmap;
		int side = Math.min(w, h);
		try
		{
			return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
		}
		catch (OutOfMemoryError ex)
		{
			logger.writeError("Failed to truncate an " + w + "x" + h + " bitmap to " + side + "x" + side, ex);
			return null;
		}
	}

	public static BitmapDrawable scaleDrawable(BitmapDrawable drawable, Logger logger, int maxSide)
	{
		if ((drawable == null) || (maxSide <= 0))
			return null;
		Bitmap source = drawable.getBitmap();
		// forceScale makes inputs smaller than maxSide grow to fit it.
		Bitmap bitmap = scaleBitmap(source, logger, maxSide, true);
		if (bitmap == null)
			return null;
		// When scaleBitmap hands back the source unchanged, its pixels are drawn into a new bitmap
		// of the same size and config, so the returned drawable gets its own bitmap.
		if (bitmap == source)
		{
			try
			{
				Bitmap dest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()); 
				dest.eraseColor(0); 
				Canvas canvas = new Canvas(dest); 
				Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
				canvas.drawBitmap(bitmap, rect, rect, null);
				// Detaches the canvas from dest before dest is handed out.
				canvas.setBitmap(null);
				bitmap = dest;
			}
			catch (Throwable ex)
			{
				return null;
			}
		}
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * The scale fits the longer side to maxSide, rounded to the nearest pixel: 4000x3000 with
	 * maxSide 1000 gives 0.25, so 1000x750. Inputs already within maxSide are returned unchanged
	 * unless forceScale is set. With forceScale they grow, for example 500x300 becomes 1000x600,
	 * unless one side would stay the same. Any other throwable gives null.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, Logger logger, int maxSide, boolean forceScale) {
		if ((bitmap == null) || bitmap.isRecycled() || (maxSide <= 0))
			return null;
		try {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			float scale = ((float)maxSide) / Math.max(w, h);
			int newW = (int)((w * scale) + 0.5f);
			int newH = (int)((h * scale) + 0.5f);
			if ((w <= maxSide) && (h <= maxSide))
				return (!forceScale || (w == newW) || (h == newH)) ? bitmap :
					Bitmap.createScaledBitmap(bitmap, newW, newH, true);
			Bitmap result = null;
			// Targets above 180 scale in one step. Smaller ones go through twice the target first,
			// for example 4000x3000 to 160 via 320x240 to 160x120. If that runs out of memory, the
			// loop retries once in a single pass.
			boolean singlePass = (maxSide > 180);
			boolean retry = false;
			do {
				Bitmap downscaled2x = null;
				if (retry)
					singlePass = true;
				try {
					if (!singlePass) {
						// Downscale in two steps, via twice the target size
						int w2x = newW * 2;
						int h2x = newH * 2;
						downscaled2x = Bitmap.createScaledBitmap(bitmap, w2x, h2x, true);
					}
					Bitmap toDownscale = (downscaled2x != null) ? downscaled2x : bitmap;
					result = Bitmap.createScaledBitmap(toDownscale, newW, newH, true);
				}
				catch (OutOfMemoryError ex) {
					logger.writeError("(IMAGE) Out of memory while scaling (single pass: " + singlePass + ")");
				}
				// Free the intermediate downscaled copy
				if ((downscaled2x != null) && (downscaled2x != bitmap) && (downscaled2x != result))
					downscaled2x.recycle();
				// If scaling succeeded
				if (result != null)
					break;
				// If we already tried retry, that is it - return gracefully
				if (retry || singlePass)
					return null;
				// First attempt failed; next try will use single pass scaling
				retry = true;
			}
			while (true);
			return result;
        }
        catch (Throwable ex) {
        	return null;
        }
	}

	/**
	 * skip keeps calling the wrapped stream's skip until n bytes are skipped. When that call
	 * returns 0, it reads one byte to tell end of stream apart from a skip that made no progress.
	 * loadDownscaled wraps its bounds-only decode in it.
	 */
	public static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int read = read();
					if (read < 0)
						break; // we reached EOF
					else
						bytesSkipped = 1; // we read one byte
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

	/**
	 * Empty or null data gives null. The temporary stream is closed after decoding.
	 */
	public static BitmapDrawable decodeDrawable(Context context, byte[] data)
	{
		if ((data == null) || (data.length == 0))
			return null;
		ByteArrayInputStream buffer = new ByteArrayInputStream(data);
		BitmapDrawable res = decodeDrawable(context, buffer);
		closeQuietly(buffer);
		return res;
	}

	public static BitmapDrawable decodeDrawable(Context context, InputStream data)
	{
		if (data == null)
			return null;
		try
		{
			// Any exception from the decode gives null.
			return new BitmapDrawable(context.getResources(), data);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * Null is ignored, and exceptions from close are swallowed.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
			return;
		try
		{
			closeable.close();
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Opens the URI twice: once to read only the dimensions, and again to decode with a
	 * power-of-two sample size. The decode is tried up to 3 times, reopening the stream each time.
	 * Any failure is logged and gives null.
	 */
	public static Bitmap loadDownscaled(Context context, Uri uri, Logger logger, int maxSide)
	{
		int retries = 0;
		int width = 0;
		int height = 0;
		int ratio = 1;
		InputStream stream1 = null;
		try
		{
			stream1 = openStream(context, uri);
			BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FlushedInputStream(stream1), null, options1);
			closeQuietly(stream1);
			width = options1.outWidth;
			height = options1.outHeight;
			while (true)
			{
				// Doubles the ratio while both sides still exceed maxSide, so only the shorter
				// side is bound to fit. Example with maxSide 640: 4000x1000 stops at ratio 2,
				// giving about 2000x500. 4000x3000 goes on to ratio 8, giving about 500x375.
				if ((width / ratio > maxSide) && (height / ratio > maxSide))
					ratio *= 2;
				else
					break;
			}
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = ratio;
			options2.inDither = true;
			options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = null;
			while ((retries < 3) && (bitmap == null))
			{
				stream1 = openStream(context, uri);
				// Waits only before a retry, never before the first attempt.
				if (retries > 0)
					ThreadEx.sleep(100);
				bitmap = BitmapFactory.decodeStream(stream1, null, options2);
				// A failed decode closes its stream so the next attempt starts from a fresh one.
				// On success the stream stays open until the finally block.
				if (bitmap == null)
				{
					closeQuietly(stream1);
					stream1 = null;
				}
				++retries;
			}
			if (bitmap == null)
				throw new Exception("failed to decode");
			logger.write("Loaded downscaled image x" + ratio + " from " + width + "x" + height + " to " + bitmap.getWidth() + "x" +
				bitmap.getHeight() + ", retries: " + retries);
			return bitmap;
		}
		catch (Throwable ex)
		{
			logger.writeError("Failed to load downscaled image x" + ratio + " from " + width + "x" + height, ex);
			return null;
		}
		finally
		{
			closeQuietly(stream1);
		}
	}

	/**
	 * Writes the toString line and then the printStackTrace output into the same StringWriter. The
	 * flush moves the PrintWriter's buffered text into the writer before it is read.
	 */
	public static String getStackTrace(Throwable ex)
	{
		StringWriter writer = new StringWriter();
		writer.write(ex.toString() + "\n");
		PrintWriter printer = new PrintWriter(writer);
		ex.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}

	/**
	 * Used as maxSide both when loading images to store and when scaling a stored bitmap for
	 * gallery thumbnails.
	 */
	private final static int maxThumbnailSize = 640;

	/**
	 * Returns a Matrix for the EXIF orientation, or null when the tag is absent, equals 1 or is
	 * unknown. When time is given, it is filled with the file's modification time for file URIs,
	 * or else with the EXIF capture time.
	 */
	public static Matrix getExifMatrix(Context context, Uri uri, LongInt time, Logger logger)
	{
		if (uri == null)
			return null;
		Matrix matrix = null;
		InputStream stream = null;
		try
		{
			stream = openStream(context, uri);

			// capture image modification time
			if ((time != null) && "file".equals(uri.getScheme()) && (uri.getPath() != null))
			{
				File file = new File(uri.getPath());
				time.set(file.lastModified());
			}

			// process the metadata
			Metadata metadata = ImageMetadataReader.readMetadata(stream);
			if (metadata == null)
				return null;
			ExifDirectoryBase exif = metadata.getFirstDirectoryOfType(ExifDirectoryBase.class);
			if (exif == null)
				return null;

			// process orientation info (tag 274)
			if (exif.containsTag(274))
			{
				int orientation = exif.getInt(274);
				logger.write("(IMAGE) EXIF orientation tag: " + orientation);
				// Each mirrored case rotates first and then mirrors horizontally with
				// postScale(-1, 1).
				switch (orientation)
				{
					case 2:
						// flip horizontal
						matrix = new Matrix();
						matrix.setScale(-1, 1);
						break;

					case 3:
						// rotate 180
						matrix = new Matrix();
						matrix.setRotate(180);
						break;

					case 4:
						// flip vertical
						matrix = new Matrix();
						matrix.setRotate(180);
						matrix.postScale(-1, 1);
						break;

					case 5:
						// transpose
						matrix = new Matrix();
						matrix.setRotate(90);
						matrix.postScale(-1, 1);
						break;

					case 6:
						// rotate 90
						matrix = new Matrix();
						matrix.setRotate(90);
						break;

					case 7:
						// transverse
						matrix = new Matrix();
						matrix.setRotate(-90);
						matrix.postScale(-1, 1);
						break;

					case 8:
						// rotate 270
						matrix = new Matrix();
						matrix.setRotate(-90);
						break;
				}
			}

			// process image capture time (tags 36867 and 306, offset in tag 34858)
			if ((time != null) && (time.get() == 0) && (exif.containsTag(36867) || exif.containsTag(306)))
			{
				Date date = exif.getDate(36867);
				if ((date == null) && exif.containsTag(306))
					date = exif.getDate(306);
				if (date != null)
				{
					if (exif.containsTag(34858))
					{
						byte[] bytes = exif.getByteArray(34858);
						if ((bytes != null) && (bytes.length > 1))
						{
							// Two bytes in little-endian order become a signed 16-bit hour count.
							// For example {0xFE, 0xFF} gives -2, moving the time back two hours.
							short hours = (short)((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
							date.setTime(date.getTime() + (hours * 3600000L));
						}
					}
					time.set(date.getTime());
				}
			}

			return matrix;
		}
		catch (Throwable ex)
		{
			logger.writeError("Failed to read image exit data", ex);
			// Returns whatever matrix was built before the failure; time may already be set.
			return matrix;
		}
		finally
		{
			closeQuietly(stream);
		}
	}

	/**
	 * file: URIs are read straight from the path; every other scheme goes through the
	 * ContentResolver. A null URI or a null file path gives null.
	 */
	public static InputStream openStream(Context context, Uri uri) throws FileNotFoundException
	{
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
		{
			String path = uri.getPath();
			if (path == null)
				return null;
			return new FileInputStream(path);
		}
		else
			return context.getContentResolver().openInputStream(uri);
	}

	public static String storeImageFromUri(Context context, Uri uri, String contentType, Logger logger, long date)
	{
		if ((context == null) || (uri == null) || (contentType == null))
			return null;
		InputStream stream = null;
		try
		{
			stream = openStream(context, uri);
			// available() is taken as the whole image length, and a single read must return
			// exactly that many bytes or nothing is stored.
			int length = stream.available();
			if (length < 1)
				return null;
			byte[] data = Algorithms.createByteArray(length);
			if (stream.read(data) != length)
				return null;
			// The raw bytes are stored unchanged; the downscaled bitmap is used only for the
			// thumbnail rows and is recycled afterwards.
			Bitmap bitmap = loadBitmap(context, uri, logger);
			String id = insertImage(context, data, bitmap, contentType, logger, date);
			if (bitmap != null)
				bitmap.recycle();
			return id;
		}
		catch (IOException ex)
		{
			return null;
		}
		finally
		{
			closeQuietly(stream);
		}
	}

	public static String storeImageFromFile(Context context, String path, String contentType, Logger logger, long date)
	{
		if ((context == null) || (path == null) || (contentType == null))
			return null;
		// The file must be readable in full in a single read of its reported length, or nothing is
		// stored.
		com.seldezo.utils.File file = new FileImpl(path, 0);
		if (!file.isValid())
			return null;
		int sz = file.length();
		if (sz < 1)
		{
			file.close();
			return null;
		}
		byte[] data = Algorithms.createByteArray(sz);
		int count = file.read(data, 0, data.length);
		file.close();
		if (count != sz)
			return null;
		Bitmap bitmap = loadBitmapFromPath(context, path, logger);
		String id = insertImage(context, data, bitmap, contentType, logger, date);
		if (bitmap != null)
			bitmap.recycle();
		return id;
	}

	public static String storeBitmap(Context context, Bitmap bitmap, Logger logger, long date)
	{
		if ((context == null) || (bitmap == null))
			return null;
		// With Integer.MAX_VALUE as the budget, the first size check passes, so the bitmap is
		// encoded once at quality 100.
		byte[] data = compressToJpeg(bitmap, logger, Integer.MAX_VALUE);
		if (data == null)
			return null;
		Bitmap thumbnail = scaleToThumbnail(bitmap, logger);
		String result = insertImage(context, data, thumbnail, "image/jpeg", logger, date);
		// scaleBitmap returns the input itself when it already fits 640, so only a distinct copy
		// is recycled.
		if ((thumbnail != null) && (thumbnail != bitmap))
			thumbnail.recycle();
		return result;
	}

	private static Bitmap loadBitmapFromPath(Context context, String path, Logger logger)
	{
		if (path == null)
			return null;
		return loadBitmap(context, Uri.fromFile(new File(path)), logger);
	}

	private static Bitmap loadBitmap(Context context, Uri uri, Logger logger)
	{
		if (uri == null)
			return null;
		return loadDownscaled(context, uri, logger, maxThumbnailSize);
	}

	private static Bitmap scaleToThumbnail(Bitmap bitmap, Logger logger)
	{
		if (bitmap == null)
			return null;
		return scaleBitmap(bitmap, logger, maxThumbnailSize, false);
	}

	private static String insertImage(Context context, byte[] data, Bitmap bitmap, String contentType, Logger logger, long date)
	{
		return insertGalleryImage(context.getContentResolver(), data, bitmap, contentType, logger, date);
	}

	private static String insertGalleryImage(ContentResolver resolver, byte[] data, Bitmap bitmap, String contentType, Logger logger, long date)
	{
		if ((resolver == null) || (data == null) || (data.length == 0) || isEmpty(contentType))
			return null;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, contentType);
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
		if (date > 0)
			values.put(MediaStore.Images.Media.DATE_TAKEN, date);
		logger.write("(GALLERY) Storing to external");
		// External storage is tried first; the internal volume is used only when the external
		// insert or write fails.
		Uri url = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Uri newUri = insertMediaRecord(url, resolver, data, contentType, logger, date);
		if (newUri == null) {
			logger.write("(GALLERY) Storing to internal");
			url = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
			newUri = insertMediaRecord(url, resolver, data, contentType, logger, date);
		}
		if (newUri == null)
			return null;
		// Thumbnail rows are written only below API 30, into the thumbnail table of the same
		// volume that holds the image. The mini kind keeps the bitmap's size and the micro kind is
		// 50x50.
		if ((bitmap != null) && (Build.VERSION.SDK_INT < 30)) {
			long media_id = ContentUris.parseId(newUri);
			Uri thumbUrl = MediaStore.Images.Media.INTERNAL_CONTENT_URI.equals(url) ? MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI : MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if ((width > 0) && (height > 0)) {
				saveThumbnail(resolver, thumbUrl, bitmap, logger, media_id, width, height, MediaStore.Images.Thumbnails.MINI_KIND);
				saveThumbnail(resolver, thumbUrl, bitmap, logger, media_id, 50, 50, MediaStore.Images.Thumbnails.MICRO_KIND);
			}
		}
		// The caller receives the new content URI as a string.
		return newUri.toString();
	}

	/**
	 * If no output stream can be opened, the new row is deleted so no empty entry remains. A
	 * failed write also deletes the row and returns null.
	 */
	private static Uri insertMediaRecord(Uri url, ContentResolver resolver, byte[] data, String contentType, Logger logger, long date) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, contentType);
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
		if (date > 0)
			values.put(MediaStore.Images.Media.DATE_TAKEN, date);
		Uri newUri = null;
		try {
			// Any failure to insert returns null so insertGalleryImage can try the next volume.
			newUri = resolver.insert(url, values);
		} catch (Throwable ex) {
			logger.writeError("(GALLERY) Failed to insert", ex);
			return null;
		}
		if (newUri == null) {
			logger.writeError("(GALLERY) Failed to insert (null uri)");
			return null;
		}
		OutputStream stream = null;
		try {
			stream = resolver.openOutputStream(newUri);
		} catch (Throwable ex) {
			logger.writeError("(GALLERY) Failed to store", ex);
			deleteUri(resolver, newUri);
			return null;
		}
		if (stream == null) {
			logger.writeError("(GALLERY) Failed to store");
			deleteUri(resolver, newUri);
			return null;
		}
		try {
			// The whole byte array is written in one call; the stream is closed in every case.
			stream.write(data);
		} catch (Throwable ex) {
			logger.writeError("(GALLERY) Failed to store", ex);
			closeQuietly(stream);
			deleteUri(resolver, newUri);
			return null;
		} finally {
			closeQuietly(stream);
		}
		return newUri;
	}

	/**
	 * Errors from the delete are ignored, since it runs only on paths that already failed.
	 */
	private static void deleteUri(ContentResolver resolver, Uri uri) {
		if (uri == null)
			return;
		try {
			resolver.delete(uri, null, null);
		} catch (Throwable ignored) { }
	}

	/**
	 * Scales the source by independent x and y factors to width by height, for example 640x480 to
	 * 50x50 uses 0.078 and 0.104. It inserts a thumbnail row linked to sourceId and writes the
	 * scaled bitmap as JPEG at quality 100. Returns false on any failure.
	 */
	private static boolean saveThumbnail(ContentResolver resolver, Uri url, Bitmap source, Logger logger, long sourceId, float width, float height, int kind)
	{
		Matrix matrix = new Matrix();
		matrix.setScale(width / source.getWidth(), height / source.getHeight());
		Bitmap thumbnail = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		ContentValues values = new ContentValues(4);
		values.put(MediaStore.Images.Thumbnails.KIND, kind);
		values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int)sourceId);
		values.put(MediaStore.Images.Thumbnails.HEIGHT, thumbnail.getHeight());
		values.put(MediaStore.Images.Thumbnails.WIDTH, thumbnail.getWidth());
		Uri newUri = null;
		OutputStream stream = null;
		try
		{
			newUri = resolver.insert(url, values);
			if (newUri == null)
			{
				logger.writeError("Failed to save a thumbnail (empty uri)");
				return false;
			}
			stream = resolver.openOutputStream(newUri);
			if (stream == null)
				return false;
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			logger.writeError("Saved a thumbnail");
			return true;
		}
		catch (Throwable ex)
		{
			logger.writeError("Failed to save a thumbnail", ex);
			return false;
		}
		finally
		{
			// createBitmap can return the source itself, for example for the mini thumbnail drawn
			// at the bitmap's own size, so the caller's bitmap is never recycled here.
			if (source != thumbnail)
				thumbnail.recycle();
			closeQuietly(stream);
		}
	}

	/**
	 * Sets the private sHasPermanentMenuKey field of the ViewConfiguration for this context by
	 * reflection. Any failure, such as the field not existing, is silently ignored.
	 */
	public static void setHasPermanentMenuKey(Context context, boolean value)
	{
		try
		{
			ViewConfiguration config = ViewConfiguration.get(context);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null)
			{
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, value);
			}
		}
		catch (Throwable ex)
		{
		}
	}

	/**
	 * Once String.format has thrown, every later formatDouble call in the process uses the manual
	 * path.
	 */
	private static boolean formatFailed;
	/**
	 * Negative digits give Double.toString. The manual path truncates rather than rounds: 2.678
	 * with 2 digits gives 67.8, cut to 67, so "2.67". It pads the fraction with leading zeros:
	 * 7.0625 with 2 digits gives 6.25, cut to 6, so "7.06".
	 */
	public static String formatDouble(double value, int digits)
	{
		if (digits >= 0)
		{
			if (!formatFailed)
			{
				try
				{
					return String.format(Locale.US, "%." + digits + "f", value);
				}
				catch (Throwable ex)
				{
					formatFailed = true;
				}
			}
			String res = "";
			if (value < 0)
			{
				value = -value;
				res = "-";
			}
			int integerPart = (int)value;
			double fractionPart = value - integerPart;
			res += Integer.toString(integerPart);
			if (digits > 0)
			{
				res += ".";
				for (int i = 0; i < digits; i++)
					fractionPart *= 10.0;
				String frac = Integer.toString((int)fractionPart);
				for (int i = frac.length(); i < digits; i++)
					res += "0";
				res += frac;
			}
			return res;
		}
		else
		{
			return Double.toString(value);
		}
	}
	
	/**
	 * Counts below 1000, including negatives, are printed as is. Larger counts are cut to
	 * thousands or millions, with "+" when a remainder was dropped: 1000 gives "1K", 1500 gives
	 * "1K+", 2500000 gives "2M+".
	 */
	public static String formatCount(int count)
	{
		if (count < 1000)
			return Integer.toString(count);
		if (count < 1000000)
		{
			int k = count / 1000;
			int r = count - (k * 1000);
			return (r == 0) ? (k + "K") : (k + "K+");
		}
		else
		{
			int m = count / (1000 * 1000);
		    int r = count - ((1000 * 1000) * m);
		    return (r == 0) ? (m + "M") : (m + "M+");
		}
	}

	/**
	 * For example (15, 0, 10) gives 10 and (-3, 0, 10) gives 0.
	 */
	public static int clampToRange(int value, int min, int max)
	{
		if (value > max)
			return max;
		else
			return Math.max(value, min);
	}

	/**
	 * Skips offset bytes from the stream's current position, then reads up to length bytes into
	 * data starting at index 0. True means only that the arguments passed the checks; the counts
	 * actually skipped or read are discarded.
	 */
	public static boolean readSegment(ByteArrayInputStream stream, byte[] data, int offset, int length)
	{
		if ((stream == null) || (offset < 0) || (length < 1))
			return false;
		stream.skip(offset);
		stream.read(data, 0, length);
		return true;
	}

	/**
	 * Prefixed to the raw id before hashing, so the stored hash is not the plain MD5 of the id.
	 */
	private static final String deviceIdSalt = "DEVICE_ID_SALT";
	private static final String badAndroidId = "9774d56d682e549c"; // Android id value that is treated as missing
	/**
	 * A telephony id equal to this is treated as absent.
	 */
	private static final String emptyImei = "000000000000000";
	/**
	 * A telephony id equal to this is treated as absent.
	 */
	private static final String unknownValue = "unknown";
}
