package com.seldezo.accounts;

import android.graphics.drawable.Drawable;

import com.seldezo.core.images.ReferencedImage;

/**
 * A profile picture held by reference count, with the name and timestamp it was made for.
 */
public interface AccountProfileImage extends ReferencedImage {
    @Override
    AccountProfileImage addRef();

    @Override
    AccountProfileImage releaseRef();

    boolean isValid();

    String getName();

    long getTimestamp();

    /**
     * Name and timestamp, to tell whether two pictures show the same thing.
     */
    String getFingerprint();

    String getPath();

    void setPath(String value);

    /**
     * Resets the picture and hands its drawable over to the caller.
     */
    Drawable detach();
}
