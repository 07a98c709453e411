package com.seldezo.core

import kotlinx.coroutines.flow.StateFlow

/**
 * Key/value settings and private files of the app; see PersistingStorageImpl.
 */
interface PersistingStorage {
    /**
     * Turns true once init succeeded (storage can stay locked until the user unlocks the device).
     */
    val initialized: StateFlow<Boolean>

    val unlocked: Boolean

    fun init(): Boolean

    fun isSdAvailable(): Boolean

    fun entryExists(key: String?): Boolean

    fun getInt(key: String?, defaultValue: Int): Int

    fun getString(key: String?): String

    fun put(key: String?, data: String?): Boolean

    fun put(key: String?, data: Int): Boolean

    fun remove(key: String?)

    fun fileExists(name: String?): Boolean

    fun getFileSize(name: String?): Long

    fun getFullFilePath(name: String?): String

    fun listFiles(nameBeginsWith: String?): Array<String>?

    fun readFile(name: String?): ByteArray?

    fun saveFile(name: String?, data: ByteArray?): Boolean

    fun saveFile(name: String?, data: Array<ByteArray>?): Boolean

    fun renameFile(name: String?, newName: String?): Boolean

    fun deleteFile(name: String?): Boolean
}
