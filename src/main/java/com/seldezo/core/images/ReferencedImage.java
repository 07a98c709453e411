package com.seldezo.core.images;

/**
 * An image shared by several holders: each holder calls addRef, and releaseRef when done; the
 * last release frees the image.
 */
public interface ReferencedImage {
    ReferencedImage addRef();

    ReferencedImage releaseRef();

    SeldezoImage getImage();

    /**
     * The file the image was loaded from, or null when it has none.
     */
    String getPath();
}
