package com.seldezo.core.images;

import android.graphics.drawable.Drawable;

/**
 * An image that holds one drawable.
 */
public interface SeldezoImage {
    Drawable get();

    /**
     * Gives the drawable away; the image no longer holds it.
     */
    Drawable detach();

    /**
     * Releases the drawable (its bitmap when the image owns it).
     */
    void destroy();

    boolean isValid();
}
