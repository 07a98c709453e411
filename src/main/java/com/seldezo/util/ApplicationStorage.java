package com.seldezo.util;

import com.seldezo.core.PathsProvider;

/**
 * Folders of the picture and profile caches in the app's internal storage.
 */
public final class ApplicationStorage {
    private ApplicationStorage() {
    }

    public static String getSmallImageCachePath(PathsProvider paths) {
        return paths.getInternalStoragePath("pictures");
    }

    public static String getLargeImageCachePath(PathsProvider paths) {
        return paths.getInternalStoragePath("pictures_large");
    }

    public static String getPermProfileCachePath(PathsProvider paths) {
        return paths.getInternalStoragePath("profiles");
    }
}
