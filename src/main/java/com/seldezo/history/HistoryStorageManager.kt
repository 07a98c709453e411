package com.seldezo.history

/**
 * Where the history files of an account are kept on the device.
 */
interface HistoryStorageManager {
    fun createStoragePath(username: String?, networkUrl: String?): String?

    fun createStoragePathLegacy(username: String?, networkUrl: String?): String?

    fun createUsernameHash(username: String?, networkUrl: String?): String?

    fun deleteConfigFiles(username: String?, networkUrl: String?)
}
