package com.seldezo.core

/**
 * Storage directories of the app; see PathsProviderImpl.
 */
interface PathsProvider {
    fun init(appName: String)

    /**
     * The app's directory on the external storage, or the file or directory subFile in it.
     */
    fun getExternalStoragePath(subFile: String = ""): String?

    fun getExternalStoragePathLegacy(subFile: String): String?

    fun getInternalStoragePath(subDir: String): String?
}
