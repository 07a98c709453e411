/*
 * Keeps small key-value entries in a private SharedPreferences store and whole files in the app's
 * internal files directory, turning most failures into false, null, 0 or an empty string instead
 * of an exception. Preference calls go through the preferences field, which stays null until
 * init() succeeds; before that, getters return their defaults, put returns false and remove does
 * nothing. init() refuses to open the store while the user is locked and sets initialized to true
 * once it opens. File saves are written to a scratch file named tmp and then renamed onto the
 * target name.
 */
package com.seldezo.core

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.os.UserManager
import com.seldezo.util.FileHelper
import com.seldezo.utils.Algorithms
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.RandomAccessFile
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class PersistingStorageImpl
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        private val logger: Logger,
        private val permissionsProvider: Lazy<Permissions>,
    ) : PersistingStorage {
        companion object {
            private const val preferencesName = "preferences"

            /**
             * Filter for listFiles: a null or empty prefix accepts any name, otherwise the name
             * must start with it; in both cases only regular files pass, so directories are left
             * out, and an error while checking counts as no match. Example: prefix "log" accepts
             * "log1.txt" but not "a.log".
             */
            private fun matchesPrefixedFile(
                prefix: String?,
                dir: File,
                fileName: String,
            ): Boolean =
                if (prefix.isNullOrEmpty() || fileName.startsWith(prefix)) {
                    try {
                        File(dir, fileName).isFile
                    } catch (_: Throwable) {
                        false
                    }
                } else {
                    false
                }
        }

        // Set to true by init() once the store opens; nothing here sets it back to false.
        override val initialized = MutableStateFlow(false)
        // Null until init() opens the store; each preference method checks it and falls back to
        // its default while it is null.
        private var preferences: SharedPreferences? = null

        // The name is resolved inside filesDir; a null name, a missing directory, a missing file
        // or any thrown error all give false.
        override fun deleteFile(name: String?): Boolean {
            name ?: return false
            return try {
                return context.filesDir?.let {
                    File(it, name).delete()
                } ?: false
            } catch (_: Throwable) {
                false
            }
        }

        // False for an empty key or while the store is not yet opened.
        override fun entryExists(key: String?): Boolean =
            if (!key.isNullOrEmpty()) {
                preferences?.contains(key) ?: false
            } else {
                false
            }

        override fun fileExists(name: String?): Boolean {
            name ?: return false
            return try {
                return context.filesDir?.let {
                    File(it, name).exists()
                } ?: false
            } catch (_: Throwable) {
                false
            }
        }

        // Empty, "." and ".." give 0 without touching the disk, so the files directory and its
        // parent are never measured; a missing file also gives 0, as File.length returns 0 for it.
        override fun getFileSize(name: String?): Long =
            if (!name.isNullOrEmpty() && name != "." && name != "..") {
                context.filesDir?.let {
                    try {
                        File(it, name).length()
                    } catch (_: Throwable) {
                        0L
                    }
                } ?: 0L
            } else {
                0L
            }

        // Joins the absolute files directory path with the name through FileHelper.getPath; the
        // file need not exist, and an empty name or missing directory gives an empty string.
        override fun getFullFilePath(name: String?): String =
            if (!name.isNullOrEmpty()) {
                context.filesDir?.absolutePath?.let {
                    FileHelper.getPath(it, name)
                }.orEmpty()
            } else {
                ""
            }

        // Returns defaultValue for an empty key, an unopened store, or a key holding another type,
        // since SharedPreferences throws ClassCastException there and the catch absorbs it.
        override fun getInt(
            key: String?,
            defaultValue: Int,
        ): Int =
            if (!key.isNullOrEmpty()) {
                try {
                    preferences?.getInt(key, defaultValue) ?: defaultValue
                } catch (_: Throwable) {
                    defaultValue
                }
            } else {
                defaultValue
            }

        // A missing key, an empty key, an unopened store and read errors all map to an empty
        // string, so callers need entryExists to tell a stored empty string from absence.
        override fun getString(key: String?): String =
            if (!key.isNullOrEmpty()) {
                try {
                    preferences?.getString(key, "") ?: ""
                } catch (_: Throwable) {
                    ""
                }
            } else {
                ""
            }

        // If the UserManager query throws, the error is logged and the user counts as unlocked, so
        // init() still tries to open the store.
        override val unlocked: Boolean
            get() =
                (context.getSystemService(Context.USER_SERVICE) as UserManager).run {
                    try {
                        isUserUnlocked
                    } catch (ex: Throwable) {
                        logger.writeError("Failed to check user unlock status", ex)
                        true
                    }
                }

        // Returns true at once when the store is already open; while locked it returns false and
        // opens nothing, so the caller can retry later. initialized becomes true as soon as
        // getSharedPreferences returns, just before the field is assigned.
        override fun init(): Boolean {
            if (preferences == null) {
                if (!unlocked) {
                    return false
                }
                try {
                    preferences =
                        context
                            .getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
                            .also {
                                initialized.value = true
                            }
                } catch (ex: Throwable) {
                    logger.writeError("Failed to get preferences", ex)
                    return false
                }
            }
            return true
        }

        // True only when external storage is MEDIA_MOUNTED, its root directory exists and the
        // write-external-storage check passes; the Permissions object is fetched lazily, on first
        // need.
        override fun isSdAvailable(): Boolean =
            try {
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    Environment.getExternalStorageDirectory()?.exists()?.let {
                        if (it) permissionsProvider.get().checkWriteExternalStorage() else false
                    } ?: false
                } else {
                    false
                }
            } catch (_: Throwable) {
                false
            }

        // Returns bare names, not paths; null when filesDir is missing, listing fails or an error
        // is thrown.
        override fun listFiles(nameBeginsWith: String?): Array<String>? =
            try {
                context.filesDir?.list { dir, name ->
                    PersistingStorageImpl.matchesPrefixedFile(
                        prefix = nameBeginsWith,
                        dir = dir,
                        fileName = name,
                    )
                }
            } catch (_: Throwable) {
                null
            }

        // A null data is stored as an empty string. apply() queues the disk write in the
        // background, so true means the in-memory store was updated, not that the file was
        // written.
        override fun put(
            key: String?,
            data: String?,
        ): Boolean =
            if (!key.isNullOrEmpty()) {
                preferences?.let { preferences ->
                    try {
                        val editor = preferences.edit()
                        editor.putString(key, data ?: "")
                        editor.apply()
                        true
                    } catch (ex: Throwable) {
                        logger.writeError("Failed to put a value of $key", ex)
                        false
                    }
                } ?: false
            } else {
                false
            }

        // Same flow as the String overload; reading this key back with getString yields an empty
        // string, because the type mismatch is caught.
        override fun put(
            key: String?,
            data: Int,
        ): Boolean =
            if (!key.isNullOrEmpty()) {
                preferences?.let { preferences ->
                    try {
                        val editor = preferences.edit()
                        editor.putInt(key, data)
                        editor.apply()
                        true
                    } catch (ex: Throwable) {
                        logger.writeError("Failed to put a value of $key", ex)
                        false
                    }
                } ?: false
            } else {
                false
            }

        // Reads the whole file into a buffer of its length in a single read call; a null name,
        // missing file, empty file, short read or any error all give null.
        override fun readFile(name: String?): ByteArray? {
            if (name == null) {
                return null
            }
            return try {
                context.filesDir?.let { dir ->
                    RandomAccessFile(File(dir, name), "r").use { file ->
                        val len = file.length().toInt()
                        if (len > 0) {
                            val data = Algorithms.createByteArray(len)
                            // A read that returns fewer bytes than asked is treated as failure
                            // rather than retried.
                            if (len == file.read(data, 0, len)) data else null
                        } else {
                            null
                        }
                    }
                }
            } catch (_: Throwable) {
                null
            }
        }

        // Nothing happens for an empty key or an unopened store; errors are logged, not reported
        // to the caller.
        override fun remove(key: String?) {
            if (!key.isNullOrEmpty()) {
                preferences?.let { preferences ->
                    try {
                        val editor = preferences.edit()
                        editor.remove(key)
                        editor.apply()
                    } catch (ex: Throwable) {
                        logger.writeError("Failed to remove a key $key", ex)
                    }
                }
            }
        }

        // Both names are resolved inside filesDir, and the result is whatever renameTo returns,
        // which gives no reason on failure, for example a missing source.
        override fun renameFile(
            name: String?,
            newName: String?,
        ): Boolean =
            if (!name.isNullOrEmpty() && !newName.isNullOrEmpty()) {
                context.filesDir?.let {
                    try {
                        val oldFile = File(it, name)
                        val newFile = File(it, newName)
                        oldFile.renameTo(newFile)
                    } catch (_: Throwable) {
                        false
                    }
                } ?: false
            } else {
                false
            }

        // Single-buffer save: passes data as data1 and null as data2.
        override fun saveFile(
            name: String?,
            data: ByteArray?,
        ): Boolean = writeFileAtomically(name, data, null)

        // Writes the chunks one after another, so the file holds their concatenation.
        override fun saveFile(
            name: String?,
            data: Array<ByteArray>?,
        ): Boolean = writeFileAtomically(name, null, data)

        // Writes into a temporary file first and then renames it to the target name.
        private fun writeFileAtomically(
            name: String?,
            data1: ByteArray?,
            data2: Array<ByteArray>?,
        ): Boolean {
            // An empty name fails before any file is touched.
            if (name.isNullOrEmpty()) {
                return false
            }
            return context.filesDir?.let {
                // One fixed scratch name serves every save; setLength(0) below clears whatever an
                // earlier save left in it.
                val tmpFile = File(it, "tmp")
                var success =
                    try {
                        RandomAccessFile(tmpFile, "rw").use { file ->
                            file.setLength(0)
                            // data1 wins when both are given, and a non-null empty data1 saves an
                            // empty file while ignoring data2; with both null an empty file is
                            // saved too.
                            if (data1 != null) {
                                if (data1.isNotEmpty()) {
                                    file.write(data1)
                                }
                            } else {
                                data2?.let { array ->
                                    for (data in array) {
                                        if (data.isNotEmpty()) {
                                            file.write(data)
                                        }
                                    }
                                }
                            }
                        }
                        true
                    } catch (_: Throwable) {
                        false
                    }
                try {
                    // Only a fully written scratch file replaces the target; after a write failure
                    // it is deleted and the old target stays as it was.
                    if (success) {
                        tmpFile.renameTo(File(it, name))
                    } else {
                        tmpFile.delete()
                        false
                    }
                } catch (_: Throwable) {
                    false
                }
            } ?: false
        }
    }
