package com.seldezo.ui.camera.cropping;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.seldezo.client.core.Log;

/**
 * Util methods for image cropping
 */
final class ImageCroppingUtils {
    // region fields

    // static

    /**
     * Reusable rectangle for general internal usage
     */
    static final Rect scratchRect = new Rect();

    /**
     * Reusable rectangle for general internal usage
     */
    static final RectF scratchRectF = new RectF();

    /**
     * Reusable rectangle for general internal usage
     */
    static final RectF scratchRectF2 = new RectF();

    /**
     * Reusable point for general internal usage
     */
    static final float[] scratchPoints = new float[6];
    
    /**
     * Reusable point for general internal usage
     */
    static final float[] scratchPoints2 = new float[6];

    // endregion

    public ImageCroppingUtils() {}

    // region methods

    /**
     * Crop given <var>bitmap</var> by the given <var>points</var> and rotate it by <var>rotation</var> degrees
     */
    public static Bitmap rotateAndCrop(Bitmap bitmap, float[] points, int rotation, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        // Crop bounds are clamped to the bitmap and rounded to whole pixels, so the crop region
        // always lies inside the source.
        Rect cropRect = ImageCroppingUtils.getCropRect(points, bitmap.getWidth(), bitmap.getHeight(), fixAspectRatio, aspectRatioX, aspectRatioY);
        Bitmap result;
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        result = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
        // createBitmap can hand back the source itself when the whole bitmap is selected with no
        // transform. Copying keeps the result a separate bitmap that the caller can recycle
        // without touching the input.
        if (result == bitmap) {
            // corner case when all bitmap is selected
            result = bitmap.copy(bitmap.getConfig(), false);
        }
        // A rotation that is not a multiple of 90 degrees leaves transparent triangles in the
        // corners of the rotated bitmap.
        if (rotation % 90 != 0) {
            // append extra crop for non 90 stop rotation to remove transparent corners
            Bitmap extraCropped = cropRotatedRegion(result, points, cropRect, rotation, fixAspectRatio, aspectRatioX, aspectRatioY);
            // Recycle the intermediate bitmap only when a different bitmap has replaced it.
            if ((extraCropped != null) && (extraCropped != result)) {
                result.recycle();
                result = extraCropped;
            }
        }

        return result;
    }

    public static float centerX(final float[] points) {
        return (maxX(points) + minX(points)) / 2;
    }

    public static float centerY(final float[] points) {
        return (maxY(points) + minY(points)) / 2;
    }

    public static float getHeight(final float[] points) {
        return maxY(points) - minY(points);
    }

    /**
     * points holds four corners as x,y pairs. Indices 0 to 7 are read, so the array needs at least
     * 8 values.
     */
    public static float minX(final float[] points) {
        return Math.min(Math.min(Math.min(points[0], points[2]), points[4]), points[6]);
    }

    public static float maxX(final float[] points) {
        return Math.max(Math.max(Math.max(points[0], points[2]), points[4]), points[6]);
    }

    public static float minY(final float[] points) {
        return Math.min(Math.min(Math.min(points[1], points[3]), points[5]), points[7]);
    }

    public static float getWidth(final float[] points) {
        return maxX(points) - minX(points);
    }

    public static Rect getFitRect(Bitmap bitmap, View imageView) {
        return computeFitRect(bitmap.getWidth(), bitmap.getHeight(), imageView.getWidth(), imageView.getHeight());
    }

    /**
     * Scales the bitmap to fit inside the view, keeping its aspect ratio. For example, 200x100 in
     * a 400x400 view gives scales 2 and 4, so width wins and the result is Rect(0, 100, 400, 300).
     */
    private static Rect computeFitRect(int bw, int bh, int iw, int ih) {
        // Each side gets the scale that maps it onto the view, and the smaller scale limits the
        // fit. If both sides match, the size is kept.
        double scaleByWidth = iw / (double)bw;
        double scaleByHeight = ih / (double)bh;

        double fitWidth;
        double fitHeight;
        if (scaleByWidth == Double.POSITIVE_INFINITY && scaleByHeight == Double.POSITIVE_INFINITY) {
            fitWidth = bw;
            fitHeight = bh;
        } else if (scaleByWidth <= scaleByHeight) {
            fitWidth = iw;
            fitHeight = bh * fitWidth / bw;
        } else {
            fitHeight = ih;
            fitWidth = bw * fitHeight / bh;
        }

        int fitLeft;
        int fitTop;
        // This exact comparison holds because fitWidth was assigned iw directly above.
        if (fitWidth == iw) {
            fitLeft = 0;
            fitTop = (int) Math.round((ih - fitHeight) / 2.0);
        } else if (fitHeight == ih) {
            fitLeft = (int) Math.round((iw - fitWidth) / 2.0);
            fitTop = 0;
        } else {
            fitLeft = (int) Math.round((iw - fitWidth) / 2.0);
            fitTop = (int) Math.round((ih - fitHeight) / 2.0);
        }

        // Rounding the size up keeps a fractional fit from losing its last pixel.
        return new Rect(fitLeft, fitTop, fitLeft + (int) Math.ceil(fitWidth), fitTop + (int) Math.ceil(fitHeight));
    }

    public static float maxY(final float[] points) {
        return Math.max(Math.max(Math.max(points[1], points[3]), points[5]), points[7]);
    }

    /**
     * Get rectangle in original image coordinates of cropping to perform.
     */
    public static Rect getCropRect(float[] points, int imageWidth, int imageHeight,
                                   boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        int left = Math.round(Math.max(0, minX(points)));
        int top = Math.round(Math.max(0, minY(points)));
        int right = Math.round(Math.min(imageWidth, maxX(points)));
        int bottom = Math.round(Math.min(imageHeight, maxY(points)));

        Rect rect = new Rect(left, top, right, bottom);
        if (fixAspectRatio) {
            ImageCroppingUtils.adjustToAspectRatio(rect, aspectRatioX, aspectRatioY);
        }

        return rect;
    }

    /**
     * Adjust the given rectangle to the given image aspect ratio.<br>
     * For a 1:1 aspect ratio the longer side of the rectangle is shrunk to make it square,
     * other aspect ratios are not adjusted.
     */
    private static void adjustToAspectRatio(Rect rect, int aspectRatioX, int aspectRatioY) {
        // Only 1:1 is enforced. The top-left corner stays fixed, so 100x80 becomes 80x80 by moving
        // the right edge.
        if ((aspectRatioX == aspectRatioY) && (rect.width() != rect.height())) {
            if (rect.height() > rect.width()) {
                rect.bottom -= (rect.height() - rect.width());
            } else {
                rect.right -= (rect.width() - rect.height());
            }
        }
    }

    /**
     * Resize the given bitmap to the given width/height by the given option.<br>
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
        // Any failure falls back to returning the input unchanged. The input is never recycled
        // here.
        try {
            // Non-positive sizes or other options skip resizing.
            if (reqWidth > 0 && reqHeight > 0 && (options == CropImageView.RequestSizeOptions.RESIZE_FIT ||
                    options == CropImageView.RequestSizeOptions.RESIZE_INSIDE || options == CropImageView.RequestSizeOptions.RESIZE_EXACT)) {
                Bitmap resized = null;
                if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
                    resized = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, false);
                } else {
                    // Uses the larger ratio so that both sides fit. For example, 4000x3000 with a
                    // 1000x1000 request gives scale 4, which produces 1000x750.
                    float scale = Math.max((float) bitmap.getWidth() / reqWidth, (float) bitmap.getHeight() / reqHeight);
                    // RESIZE_INSIDE only shrinks, while RESIZE_FIT also enlarges when scale is
                    // below 1.
                    if (scale > 1 || options == CropImageView.RequestSizeOptions.RESIZE_FIT) {
                        resized = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), false);
                    }
                }
                if (resized != null) {
                    return resized;
                }
            }
        } catch (Exception e) {
            Log.writeErrorEntry("Failed to resize cropped image, return bitmap before resize");
        }
        return bitmap;
    }

    /**
     * Crop image rotated by an angle that is not a multiple of 90 degrees to remove the transparent corners.
     */
    private static Bitmap cropRotatedRegion(Bitmap bitmap, float[] points, Rect cropRect, int rotation, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        if (rotation % 90 != 0) {
            double angle = Math.toRadians(rotation);
            // The corner that decides the inscribed rectangle lies on the left bound for these
            // angle ranges and on the right bound otherwise.
            int origin = (rotation < 90) || ((rotation > 180) && (rotation < 270)) ? cropRect.left : cropRect.right;
            int endPointIndx;
            int bitmapX = 0;
            int bitmapY = 0;
            int newHeight = 0;
            int newWidth = 0;

            // find the rotated point lying on the chosen vertical bound of the crop rect
            for (endPointIndx = 0; endPointIndx < points.length; endPointIndx += 2) {
                // A 1 pixel tolerance absorbs the rounding applied when building the crop rect.
                if ((points[endPointIndx] >= (origin - 1)) && (points[endPointIndx] <= (origin + 1))) {
                    // Offset and size of the rectangle inside the rotated bitmap are derived from
                    // that corner's distance to the crop rect's top and bottom edges.
                    bitmapX = (int) Math.abs(Math.sin(angle) * (cropRect.bottom - points[endPointIndx + 1]));
                    bitmapY = (int) Math.abs(Math.cos(angle) * (points[endPointIndx + 1] - cropRect.top));
                    newWidth = (int) Math.abs((points[endPointIndx + 1] - cropRect.top) / Math.sin(angle));
                    newHeight = (int) Math.abs((cropRect.bottom - points[endPointIndx + 1]) / Math.cos(angle));
                    break;
                }
            }

            // This overwrites the caller's cropRect. Its coordinates are now relative to the
            // rotated bitmap, not the original image.
            cropRect.set(bitmapX, bitmapY, bitmapX + newWidth, bitmapY + newHeight);
            // keep the square aspect ratio if required
            if (fixAspectRatio) {
                adjustToAspectRatio(cropRect, aspectRatioX, aspectRatioY);
            }

            bitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        }

        return bitmap;
    }

    // endregion
}
