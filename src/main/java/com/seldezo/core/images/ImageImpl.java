/*
 * Wraps an Android Drawable behind the SeldezoImage interface, built from a ready drawable, a
 * bitmap, an image file path or encoded bytes. The path and byte constructors decode to ARGB_8888
 * and pass the result through addBackground, which can swap in a copy painted over a solid color.
 * Any decoding failure is logged and leaves drawable null, which get returns as is and isValid
 * reports as false. destroy and detach both end with drawable null, so calling either one later
 * does nothing further.
 */
package com.seldezo.core.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.seldezo.client.core.Log;
import com.seldezo.platform.Utils;
import com.seldezo.ui.BitmapHelper;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

public class ImageImpl implements SeldezoImage {

    private Drawable drawable;
    /**
     * When true, destroy leaves the bitmap unrecycled; it starts false unless the two-argument
     * constructor sets it, and detach resets it to false.
     */
    private boolean recyclable;

    public ImageImpl(Drawable d) {
        drawable = d;
    }

    public ImageImpl(Drawable d, boolean recyclable) {
        drawable = d;
        this.recyclable = recyclable;
    }

    public ImageImpl(Context context, String path) {
        this(context, path, 0);
    }

    /**
     * A background of 0 means no background is added. An empty path leaves drawable null, and so
     * does any Throwable raised while opening, decoding or wrapping; try-with-resources closes the
     * stream in every case.
     */
    public ImageImpl(Context context, String path, int background) {
        if (!Utils.isEmpty(path)) {
            try (FileInputStream fis = new FileInputStream(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bm = BitmapFactory.decodeStream(fis, null, options);
                bm = addBackground(bm, background);
                drawable = new BitmapDrawable(context.getResources(), bm);
            } catch (Throwable e) {
                Log.writeError("Failed to load image file", e);
            }
        }
    }

    public ImageImpl(Context context, byte[] data) {
        this(context, data, 0);
    }

    public ImageImpl(Context context, byte[] data, int background) {
        if (data != null && data.length > 0) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                InputStream s = new ByteArrayInputStream(data);
                // decodeStream yields null when the bytes are not a decodable image, which the
                // check below logs instead of wrapping.
                Bitmap bm = BitmapFactory.decodeStream(s, null, options);
                bm = addBackground(bm, background);
                if (bm != null) {
                    drawable = new BitmapDrawable(context.getResources(), bm);
                } else {
                    Log.writeErrorEntry("Failed to load image data (bitmap factory could returns null bitmap)");
                }
            } catch (Throwable e) {
                Log.writeError("Failed to load image data", e);
            }
        }
    }

    public ImageImpl(Context context, Bitmap bm) {
        if (bm != null) {
            drawable = new BitmapDrawable(context.getResources(), bm);
        }
    }

    /**
     * Returns bm unchanged when it is null, background is 0, the pixel test fails or the helper
     * returns null; otherwise it recycles bm so that only the composited copy stays alive.
     */
    private Bitmap addBackground(Bitmap bm, int background) {
        // Color.TRANSPARENT is 0, so only a pixel whose ARGB is entirely zero qualifies; a
        // transparent white pixel, 0x00FFFFFF, does not.
        if (bm != null && background != 0 && (bm.getPixel(0, 0) == Color.TRANSPARENT)) { // The background is added only when the top-left pixel is transparent
            Bitmap bmc = bm.getPixel(0, 0) == Color.TRANSPARENT ? BitmapHelper.addSolidBackground(bm, background) : null;
            if (bmc != null) {
                bm.recycle();
                bm = bmc;
            }
        }
        return bm;
    }

    @Override
    public void destroy() {
        if (drawable != null) {
            // Drops the callback so that nothing is still attached to the drawable being released.
            drawable.setCallback(null);
            // A recyclable flag of true skips recycling, so a bitmap still shared elsewhere stays
            // usable.
            if (!recyclable && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            drawable = null;
        }
    }

    @Override
    public Drawable detach() {
        // After this call the caller owns the drawable and its bitmap; destroy on this object then
        // finds null and recycles nothing.
        Drawable d = drawable;
        recyclable = false;
        drawable = null;
        return d;
    }

    @Override
    public Drawable get() {
        return drawable;
    }

    /**
     * Drawables of other types count as valid whenever present; a BitmapDrawable also needs a
     * non-null bitmap.
     */
    @Override
    public boolean isValid() {
        if (drawable == null) {
            return false;
        }
        if (!(drawable instanceof BitmapDrawable)) {
            return true;
        }
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap() != null;
    }
}
