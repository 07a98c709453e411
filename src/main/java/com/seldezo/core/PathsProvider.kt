package com.seldezo.core

/**
 * Storage directories of the app; see PathsProviderImpl.
 */
interface PathsProvider {
    fun init(appName: String)

    fun getExternalStoragePath(subFile: String): String?

    fun getExternalStoragePathLegacy(subFile: String): String?

    fun getInternalStoragePath(subDir: String): String?
}
