/*
 * Finds the custom sound files in the external "sounds" directory, imports new ones from a Uri,
 * deletes them, and moves legacy alert files out of the app files directory once. Imports and
 * deletes run on the power manager's background runner and then post notifyListeners to uiRunner,
 * so listeners hear about changes on that runner. Migration is guarded by a persisted flag and
 * only runs its moves when both the legacy files directory and the sounds path are available.
 */
package com.seldezo.ui.settings.notifications

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.seldezo.config.Config
import com.seldezo.config.ConfigEntry
import com.seldezo.core.Logger
import com.seldezo.core.PathsProvider
import com.seldezo.core.PersistingStorage
import com.seldezo.core.PowerManager
import com.seldezo.di.ForegroundScope
import com.seldezo.platform.FileImpl
import com.seldezo.platform.Utils
import com.seldezo.platform.audio.WaveFileImpl
import com.seldezo.util.Runner
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject

/**
 * Implementation of the custom sound file loader
 */
class SettingsNotificationsFileLoaderImpl @Inject constructor(
    @param:ForegroundScope private val uiRunner: Runner,
    @param:ApplicationContext private val appContext: Context,
    private val pathsProvider: PathsProvider,
    private val powerManager: PowerManager,
    private val persistingStorage: PersistingStorage,
    private val config: Config,
    private val logger: Logger
) : SettingsNotificationsFileLoader {
    /**
     * Resolved once at construction and falls back to an empty string, while files and the other
     * methods look up the path again on each call.
     */
    override val soundsPath = pathsProvider.getExternalStoragePath(
        "sounds") ?: ""

    /**
     * Every read lists the directory again and checks each entry's size and wave format, so
     * callers get a fresh snapshot. A missing path, a null listing or any exception gives an empty
     * list.
     */
    override val files: List<SettingsNotificationsFileLoader.Info>
        get() {
            val path = pathsProvider.getExternalStoragePath("sounds") ?:
                return listOf()

            return try {
                File(path).listFiles()?.map { it.toInfo() } ?: listOf()
            } catch (_: Throwable) {
                listOf()
            }
        }

    override fun migrateLegacyFiles() {
        // The flag is written only after the move loop, so the early returns below leave it unset
        // and the next call tries again.
        if (persistingStorage.getInt(MIGRATION_KEY, 0) == 1) {
            // Migration was already performed. Don't do anything.
            return
        }

        val filesDir = appContext.getFilesDir()
        if (!(filesDir.isDirectory && filesDir.exists())) {
            // Unable to get the legacy files directory
            logger.writeError("(SETTINGS) Unable to find files dir to migrate user notification settings")
            return
        }

        val entries: List<ConfigEntry<String>> = listOf(
            config.getOutgoingVoiceMessageStartAlertFile(),
            config.getOutgoingVoiceMessageEndAlertFile(),
            config.getIncomingVoiceMessageStartAlertFile(),
            config.getIncomingVoiceMessageEndAlertFile(),
            config.getOutgoingVoiceMessageDelayedAlertFile(),
            config.getIncomingUserTextMessageAlertFile(),
            config.getIncomingUserAlertMessageAlertFile(),
            config.getDefaultContactSelectedAlertFile(),
            config.getErrorAlertFile(),
            config.getConnectionLostAlertFile(),
            config.getConnectionRestoredAlertFile()
        )

        val newPath = pathsProvider.getExternalStoragePath("sounds")
        if (newPath == null) {
            logger.writeError("(SETTINGS) Unable to access sounds directory")
            return
        }

        // Move each legacy file into the new location
        val newDir = File(newPath)
        for (setting in entries) {
            // Entries with no local value, or an empty files dir path, give null and are skipped.
            // The sounds directory is only created when there is a file to move.
            val file = getAlertFile(setting)
            if (file != null && file.exists()) {
                ensureSoundsDirectory()
                moveAndRename(file, newDir, setting)
            }
        }

        // Set even when single moves failed. Those files stay where they were, and their entries
        // keep their old value.
        persistingStorage.put(MIGRATION_KEY, 1)
    }

    override fun deleteFile(path: String) {
        // A false result from delete is ignored, so listeners are notified whether or not the file
        // went away.
        powerManager.getBackgroundRunner().post {
            try {
                File(path).delete()
                uiRunner.post(::notifyListeners)
            } catch (_: IOException) {}
        }
    }

    override fun ensureSoundsDirectory() {
        val path = pathsProvider.getExternalStoragePath(
            "sounds"
        ) ?: return
        // A SecurityException is swallowed here, and a later write into the missing directory
        // fails inside its caller's own catch.
        try {
            val dir = File(path)
            if (!dir.exists()) {
                FileImpl.createFolder(path)
            }
        } catch (_: SecurityException) {
        }
    }

    private fun moveAndRename(file: File, newDirectory: File, setting: ConfigEntry<String>) {
        // The new file is named after the setting with a .wav suffix, and the entry is repointed
        // to it once the file is there. A rename fails when the sounds directory sits on another
        // filesystem; the file is then copied and the legacy file deleted.
        val newFile = File(newDirectory, setting.getName() + ".wav")
        val moved = file.renameTo(newFile) || try {
            file.copyTo(newFile, true)
            file.delete()
            true
        } catch (_: IOException) {
            false
        }
        // The entry is repointed only when the file really reached the new location.
        if (moved) {
            setting.value = newFile.absolutePath
        }
    }

    /**
     * Keeps registration order for notifications, and adding the same listener twice keeps a
     * single entry.
     */
    private val listeners = LinkedHashSet<SettingsNotificationsFileLoader.Listener>()

    override fun addListener(filesChanged: SettingsNotificationsFileLoader.Listener) {
        listeners.add(filesChanged)
    }

    override fun removeListener(filesChanged: SettingsNotificationsFileLoader.Listener) {
        listeners.remove(filesChanged)
    }

    override fun importFile(file: Uri?, forSoundName: String) {
        if (file == null) {
            return
        }

        // A null Uri returns at once, without posting any work or notifying listeners.
        powerManager.getBackgroundRunner().post { copyFromUri(file, forSoundName) }
    }

    private fun copyFromUri(url: Uri, fileName: String) {
        val path = pathsProvider.getExternalStoragePath(
            "sounds"
        )
        // Content Uris use the provider's display name, and other Uris use the last path segment.
        // A null or empty name, or any exception, falls back to the sound name plus ".wav", for
        // example "Alarm" gives "Alarm.wav".
        val destination = try {
            val name: String? = if (url.scheme == ContentResolver.SCHEME_CONTENT) {
                queryDisplayName(url)
            } else {
                url.lastPathSegment
            }
            if (name.isNullOrEmpty()) {
                "$fileName.wav"
            } else {
                name
            }
        } catch (_: Throwable) {
            "$fileName.wav"
        }

        // Without a sounds path nothing is copied and listeners are not notified.
        if (path == null) {
            return
        }

        var input: InputStream? = null
        try {
            // Keep only the last name component so the copy stays inside the sounds directory
            val newFile = File(path, File(destination).name).absolutePath
            ensureSoundsDirectory()

            input = Utils.openStream(appContext, url)
            val output = FileImpl(newFile, 1)
            val byte = ByteArray(1024)
            var read = input!!.read(byte)
            var sucess = true
            var fileTooLarge = false
            var total = 0
            // Copies in 1024-byte chunks until a short write, the end of input, or the size limit.
            // With the 1048576-byte limit, 1024 full chunks give exactly 1048576, which is not
            // over, so a 1025th chunk is written and total becomes 1049600. That chunk stays in
            // the file, and toInfo later reports it as TOO_LARGE.
            while (sucess && !fileTooLarge && read > 0) {
                total += read
                val written = output.write(byte, 0, read)
                sucess = written == read
                if (total > SettingsNotificationsFileLoader.MAX_FILE_BYTES) {
                    fileTooLarge = true
                }
                read = input.read(byte)
            }

            // Reached only when nothing threw, and an exception skips this close.
            output.close()
        } catch (_: Throwable) {
        }

        input?.close()

        // Posted after success and after failure alike, so listeners rebuild their list from
        // whatever is now on disk.
        uiRunner.post(::notifyListeners)
    }

    private fun notifyListeners() {
        for (listener in listeners) {
            listener.onFilesChanged()
        }
    }

    private fun queryDisplayName(contentUri: Uri): String? {
        // A null cursor or a missing column throws here, and copyFromUri catches that and falls
        // back to the default name.
        val cursor = appContext.getContentResolver().query(contentUri, null, null, null, null)
        try {
            val nameIndex = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            return cursor.getString(nameIndex)
        } finally {
            cursor!!.close()
        }
    }

    private fun buildAlertFilePath(fileSetting: ConfigEntry<String>): String? {
        // Builds the files dir path, with a separator added if missing, then "alert-", then the
        // entry name passed through Utils.toLowerLocale, then ".wav". It is null when the path is
        // empty or the entry has no local value.
        var path = appContext.getFilesDir().getPath()
        if (
            !Utils.isEmpty(path) &&
            fileSetting.getLocalEntryExists()
        ) {
            val separator = File.separator
            if (!path.endsWith(separator)) {
                path += separator
            }

            path += ALERT_FILE_PREFIX
            path += Utils.toLowerLocale(fileSetting.getName())
            path += ".wav"

            return path
        } else {
            return null
        }
    }

    private fun getAlertFile(fileSetting: ConfigEntry<String>): File? {
        val filePath = buildAlertFilePath(fileSetting) ?: return null
        return File(filePath)
    }

    private fun File.toInfo(): SettingsNotificationsFileLoader.Info {
        return SettingsNotificationsFileLoader.Info(name, let {
            when {
                // Size is checked first, so oversized files are never opened. A file of exactly
                // the limit passes, and a failed wave open marks it INVALID.
                length() > SettingsNotificationsFileLoader.MAX_FILE_BYTES -> SettingsNotificationsFileLoader.FileError.TOO_LARGE
                !WaveFileImpl().run { openFile(absolutePath).also { close() } } -> SettingsNotificationsFileLoader.FileError.INVALID
                else -> null
            }
        }, absolutePath)
    }

    companion object {
        /**
         * Stored as an int in persisting storage, where 1 means the legacy migration has
         * completed.
         */
        private const val MIGRATION_KEY = "migration_performed"

        private const val ALERT_FILE_PREFIX = "alert-"
    }
}
