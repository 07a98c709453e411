package com.seldezo.ui.settings.notifications

import android.net.Uri

/**
 * Service class to load files related to user notifications.
 */
interface SettingsNotificationsFileLoader {
    /**
     * Information about a single file
     */
    data class Info(
        /**
         * The original name of the file
         */
        val name: String,

        /**
         * Any applicable error
         */
        val error: FileError? = null,

        /**
         * The absolute path to the file
         */
        val filePath: String
    )

    /**
     * Reported per file in Info.error. A file can carry at most one error.
     */
    enum class FileError {
        /**
         * The file is too large to be imported into the app
         */
        TOO_LARGE,

        /**
         * The file is invalid and cannot be parsed or processed
         */
        INVALID
    }

    /**
     * Called whenever files are imported or deleted, so listeners can rescan the files list.
     */
    interface Listener {
        fun onFilesChanged()
    }

    /**
     * Absolute path to the sounds directory
     */
    val soundsPath: String

    /**
     * Returns a snapshot of the current folder contents
     */
    val files: List<Info>

    /**
     * Moves any audio files from the previous directory into the new location
     */
    fun migrateLegacyFiles()

    /**
     * Add a listener which can respond to file file adds/removes
     */
    fun addListener(filesChanged: Listener)

    /**
     * Remove a listener which can respond to file file adds/removes
     */
    fun removeListener(filesChanged: Listener)

    /**
     * Delete the file at the specified path
     */
    fun deleteFile(path: String)

    /**
     * Ensures that the sounds directory exists
     */
    fun ensureSoundsDirectory()

    /**
     * Add a file to the custom sounds list
     */
    fun importFile(file: Uri?, forSoundName: String)

    /**
     * 1048576 bytes is 1024 × 1024, that is, 1 MiB.
     */
    companion object {
        /**
         * Maximum size for a custom sound file
         */
        const val MAX_FILE_BYTES = (1048576L)
    }
}
