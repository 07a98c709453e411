/*
 * Derives each account's history directory from a hash of its username and network URL, and
 * deletes the index, data and image stores kept there. createStoragePath builds the path on either
 * the current or the legacy base directory. deleteConfigFiles uses the current one to initialise
 * fresh storage instances from the providers and then delete them.
 */
package com.seldezo.client.history

import com.seldezo.core.PathsProvider
import com.seldezo.crypto.Crypto
import com.seldezo.history.HistoryDataStorage
import com.seldezo.history.HistoryStorageManager
import com.seldezo.util.StringUtils
import javax.inject.Inject
import javax.inject.Provider

class HistoryStorageManagerImpl @Inject constructor(
    private val crypto: Crypto,
    private val pathsProvider: PathsProvider,
    private val historyIndexStorageFactory: Provider<HistoryIndexStorage>,
    private val historyDataStorageFactory: Provider<HistoryDataStorage>,
    private val historyImageStorageFactory: Provider<HistoryImageStorage>
) : HistoryStorageManager {

    private fun createStoragePath(username: String?, networkUrl: String?, legacy: Boolean): String? {
        // A null or empty username gives no path.
        if (username == null || StringUtils.nonEmptyOrNull(username) == null) {
            return null
        }
        val path = if (legacy) pathsProvider.getExternalStoragePathLegacy("history") else pathsProvider.getExternalStoragePath("history")
        val dir = StringUtils.nonEmptyOrNull(path) ?: return null
        val sb = StringBuilder(dir)
        // A separator is added only when missing, so the bases "/x/history" and "/x/history/" both
        // give "/x/history/<hash>/".
        if (!dir.endsWith("/")) {
            sb.append("/")
        }
        val hash = createUsernameHash(username, networkUrl)
        sb.append(hash).append("/")
        return sb.toString()
    }

    override fun createStoragePath(username: String?, networkUrl: String?): String? = createStoragePath(username, networkUrl, false)

    override fun createStoragePathLegacy(username: String?, networkUrl: String?): String? = createStoragePath(username, networkUrl, true)

    override fun createUsernameHash(username: String?, networkUrl: String?): String? {
        if (username == null) {
            return ""
        }

        val user = StringUtils.toLowerCaseLexicographically(username)
        // Without a network URL only the lowercased user is hashed; otherwise the user and URL are
        // joined by a newline. So one user on two networks gets two directories, while names that
        // differ only in case share one.
        if (networkUrl == null || networkUrl.length == 0) {
            return crypto.md5hex(user)
        }

        val url = StringUtils.toLowerCaseLexicographically(networkUrl)
        return crypto.md5hex("$user\n$url")
    }

    override fun deleteConfigFiles(username: String?, networkUrl: String?) {
        // With no path nothing is deleted; each store gets a new provider instance, initialised on
        // this path, before delete.
        val p = createStoragePath(username, networkUrl) ?: return

        historyIndexStorageFactory.get().apply {
            init(p)
            delete()
        }
        historyDataStorageFactory.get().apply {
            init(p)
            delete()
        }
        historyImageStorageFactory.get().apply {
            init(p)
            delete()
        }
    }
}
