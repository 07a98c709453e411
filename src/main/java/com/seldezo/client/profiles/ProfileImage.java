/*
 * Wraps a platform image with a name, a timestamp and a reference count, and destroys the wrapped
 * image when releaseRef brings the count to zero. isValid reports false whenever no reference is
 * held, and both equality and the fingerprint rest on name and timestamp.
 */
package com.seldezo.client.profiles;

import android.graphics.drawable.Drawable;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.core.images.ImageImpl;
import com.seldezo.utils.StringHelper;

public class ProfileImage implements AccountProfileImage {

    private ImageImpl image;
    private String path;
    private String name;
    private long timestamp;

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String value) {
        this.path = value;
    }

    @Override
    public boolean isValid() {
        synchronized(this) {
            if (refCount < 1) {
                return false;
            }
            return image != null && image.isValid();
        }
    }

    @Override
    public String getFingerprint() {
        // Name "alice" with timestamp 42 gives "alice 42".
        return this.getName() + " " + this.getTimestamp();
    }

    public ProfileImage() {
        super();
    }

    public ProfileImage(ImageImpl image, String name, long timestamp) {
        this.image = image;
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Shows the count and the name, for example "2@alice".
        return refCount + "@" + name;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ProfileImage)) return false;
        return StringHelper.compareStrings(this.name, ((ProfileImage)other).name) == 0 && this.timestamp == ((ProfileImage)other).timestamp;
    }

    @Override
    public int hashCode() {
        // Uses only the timestamp, so it agrees with equals whatever the name comparison is.
        return (int)(timestamp ^ (timestamp >>> 32));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public ImageImpl getImage() {
        return image;
    }

    /**
     * Starts at 0, so a new image reports invalid until addRef is called.
     */
    private int refCount;

    @Override
    public synchronized ProfileImage addRef() {
        refCount++;
        return this;
    }

    @Override
    public synchronized ProfileImage releaseRef() {
        // Releasing at zero does nothing. The release that reaches zero destroys the image, and
        // later addRef calls raise the count while the image stays gone and isValid stays false.
        if (refCount > 0) {
            refCount--;
            if (refCount == 0 && image != null) {
                image.destroy();
                image = null;
            }
        }
        return this;
    }

    // Resets this image and hands its drawable over to the caller.
    @Override
    public synchronized Drawable detach() {
        // Unlike the last releaseRef this never calls destroy: the drawable is read before
        // image.detach, and the wrapper is left with no image, a count of 0 and no name or path.
        refCount = 0;
        path = null;
        name = null;
        timestamp = 0;
        Drawable d = null;
        if (image != null) {
            d = image.get();
            image.detach();
            image = null;
        }
        return d;
    }

}
