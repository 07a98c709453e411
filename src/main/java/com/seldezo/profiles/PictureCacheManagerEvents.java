package com.seldezo.profiles;

import com.seldezo.accounts.AccountProfileImage;

/**
 * Told when a picture asked for from a picture cache has loaded or failed. The tag is the one
 * passed with the request.
 */
public interface PictureCacheManagerEvents {
	void onPictureCachePictureLoaded(Object tag, int pictureType, String name, AccountProfileImage image);

	void onPictureCachePictureFailed(Object tag, int pictureType, String name);
}
