/*
 * Builds absolute paths under the app-specific external directory, the shared external storage
 * root and internal storage. The legacy shared-root paths nest under the folder name passed to
 * init. Failures, including a missing external directory, yield null instead of an exception.
 */
package com.seldezo.core

import android.content.Context
import android.os.Environment
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject

class PathsProviderImpl @Inject constructor(
    @ApplicationContext private val context: Context
) : PathsProvider {

    private var appDirName = ""

    override fun init(appName: String) {
        appDirName = appName
    }

    override fun getExternalStoragePath(subFile: String): String? {
        return getExternalStoragePathWithType(true, subFile)
    }

    override fun getExternalStoragePathLegacy(subFile: String): String? {
        return getExternalStoragePathWithType(false, subFile)
    }

    /**
     * A directory result gets a trailing slash, so ".../files/logs" becomes ".../files/logs/" when
     * that directory exists. A file or a nonexistent path is returned unchanged.
     */
    private fun getExternalStoragePathWithType(
        scoped: Boolean,
        subFile: String
    ): String? {
        val finalFile = try {
            val baseDir: File? = if (scoped) {
                context.getExternalFilesDir(null)
            } else {
                @Suppress("DEPRECATION")
                Environment.getExternalStorageDirectory()
            }
            val baseDirFile = baseDir ?: return null
            // Only the shared root is nested under appDirName; the app-specific directory is used
            // as is.
            val finalDir = if (!scoped) {
                File(baseDirFile, appDirName)
            } else {
                baseDirFile
            }
            // An empty subFile returns the base folder itself.
            if (subFile.isNotEmpty()) {
                File(finalDir, subFile)
            } else {
                finalDir
            }
        } catch (th: Throwable) {
            return null
        }
        val path = finalFile.absolutePath
        return if (finalFile.isDirectory && !path.endsWith("/")) {
            "$path/"
        } else {
            path
        }
    }

    /**
     * Unlike the external variants, this never adds a trailing slash, and it returns the path
     * whether or not it exists.
     */
    override fun getInternalStoragePath(subDir: String): String? {
        return try {
            val filesDir = context.filesDir
            File(filesDir, subDir).absolutePath
        } catch (th: Throwable) {
            null
        }
    }
}
