/*
 * Imports accounts, PTT buttons and config values from a JSON object read through a content URI,
 * and returns a URI to a file that describes what was added. invoke only logs and hands the work
 * to powerManager.runAsync. runImport then adds each account with its settings, contacts and
 * adhocs. Buttons and config are applied only if at least one account was added, and the active
 * account is switched after that. The ids of the added accounts and the JSON of the added buttons
 * are written under the app's files directory. The caller receives a FileProvider URI to that
 * file, or null on a parse or file failure.
 */
package com.seldezo.accounts

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.seldezo.client.accounts.AddAccountUseCase
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.core.PttButtonManager
import com.seldezo.core.SignInManager
import com.seldezo.pttbuttons.PttButton
import com.seldezo.util.ContentUriHelper
import com.seldezo.util.FileHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject

class ImportAccountsUseCaseImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
    private val powerManager: PowerManager,
    private val addAccountUseCase: AddAccountUseCase,
    private val config: Config,
    private val accounts: Accounts,
    private val signInManager: SignInManager,
    private val pttButtonManager: PttButtonManager,
    private val accountSettingsProvider: AccountSettingsProvider
) : ImportAccountsUseCase {

    /**
     * The callback is called from runImport, not from invoke. Each normal return from runImport
     * calls it once, with either the removal URI or null.
     */
    override operator fun invoke(uri: Uri, callback: (Uri?) -> Unit) {
        logger.write("Account import is starting")
        powerManager.runAsync({
            runImport(uri, callback)
        }, "uniapk import")
    }

    private fun runImport(uri: Uri, callback: (Uri?) -> Unit) {
        val root: JSONObject
        try {
            // Any exception while reading or parsing ends the import with null before anything is
            // added. This covers an unreadable URI, invalid JSON, or a root that is not an object.
            root = JSONObject(ContentUriHelper.readUtf8String(context, uri))
        } catch (ex: Exception) {
            logger.writeError("Account import failed: failed to parse", ex)
            callback.invoke(null)
            return
        }
        // The opt* getters return null for missing or wrongly typed keys, so every section is
        // optional and is logged as 0 entries.
        val accountsArray = root.optJSONArray(ACCOUNTS_KEY)
        val buttonsArray = root.optJSONArray(BUTTONS_KEY)
        // This local shadows the injected Config field, which is why the import call below goes
        // through this.config.
        val config = root.optJSONObject(CONFIG_KEY)

        logger.write("Account import processed accounts: ${accountsArray?.length() ?: 0} total, buttons: ${buttonsArray?.length() ?: 0}, config entries: ${config?.length() ?: 0}")

        // If several added entries are marked active, the last one wins, along with its offline
        // flag.
        var activeAccount: Account? = null
        var activeAccountOffline = false
        val imported = mutableListOf<Account>()
        if (accountsArray != null) {
            for (i in 0 until accountsArray.length()) {
                // Elements that are not JSON objects are skipped without a log line.
                val values = accountsArray.optJSONObject(i) ?: continue
                val settingsValues = values.optJSONObject(SETTINGS_KEY)
                val account = accounts.createFromJson(values)
                // An entry with no settings object is rejected even when the account object could
                // be built.
                if (account == null) {
                    logger.writeError("Account import failed, unable to create account object")
                    continue
                }
                if (settingsValues == null) {
                    logger.writeError("Account import failed, no settings")
                    continue
                }
                val settings = accountSettingsProvider.make()
                settings.loadFromJson(settingsValues)
                val contactsValues = values.optJSONObject(CONTACTS_KEY)
                val adhocsValues = values.optJSONObject(ADHOCS_KEY)
                // Only accounts that addAccountUseCase reports as added count toward the active
                // choice, the button and config gate, and the undo file. contactsValues and
                // adhocsValues may be null here.
                if (addAccountUseCase.invoke(account, settings, contactsValues, adhocsValues)) {
                    imported.add(account)
                    if (values.optBoolean(ACTIVE_KEY)) {
                        activeAccount = account
                        activeAccountOffline = values.optBoolean(OFFLINE_KEY)
                    }
                }
            }
        }
        logger.write("Account import imported accounts: ${imported.size} total")
        val importedButtons = mutableListOf<PttButton>()
        // Buttons and config depend on at least one added account. For example, a file with two
        // accounts that are both rejected imports none of its buttons or config, even if they are
        // present.
        if (imported.isNotEmpty() && buttonsArray != null) {
            for (i in 0 until buttonsArray.length()) {
                val json = buttonsArray.optJSONObject(i)
                // A non-object element gives a null json here; any null result from
                // loadButtonFromJson skips that entry.
                val button = pttButtonManager.loadButtonFromJson(json) ?: continue
                if (pttButtonManager.addButton(button)) {
                    importedButtons.add(button)
                }
            }
            logger.write("Account import imported ptt buttons: ${importedButtons.size} total")
        }
        if (imported.isNotEmpty() && config != null) {
            this.config.importValues(config)
            logger.write("Account import imported config entries: ${config.length()} total")
        }
        // The active account is switched only after accounts, buttons and config are in place.
        if (activeAccount != null) {
            signInManager.setActiveAccount(activeAccount, activeAccountOffline)
        }

        // Describes the imported data so that it can be removed later
        val undoImport = JSONObject()
        // The undo document has the shape {"accounts":[uniqueId, ...],"buttons":[buttonJson,
        // ...]}, reusing the same keys as the import format.
        val importedAccountIds = imported.map { it.uniqueId }
        undoImport.put(ACCOUNTS_KEY, JSONArray(importedAccountIds))
        val importedButtonJsons = importedButtons.map { it.toJson() }
        undoImport.put(BUTTONS_KEY, JSONArray(importedButtonJsons))
        val remove: Uri
        try {
            // If the file or URI cannot be created, the data already added stays in place, but the
            // caller gets null, just as for a parse failure.
            remove = createDataUri(undoImport, REMOVE_KEY)
        } catch (ex: RuntimeException) {
            logger.writeError("Account import failed to initiate deleting of imported data: can't create a uri", ex)
            callback.invoke(null)
            return
        }
        logger.write("Account import created a uri for the imported data")
        callback.invoke(remove)
    }

    /**
     * Writes data.toString() as UTF-8 to filesDir/accounts/<filename>, so every import targets the
     * same "remove" file name. Every failure is raised as a RuntimeException, so runImport needs
     * only one catch.
     */
    private fun createDataUri(data: Any, filename: String): Uri {
        val folder = File(context.filesDir, ACCOUNTS_FOLDER)
        // The exists check comes first because mkdirs returns false for a folder that already
        // exists.
        if (!folder.exists() && !folder.mkdirs()) {
            throw RuntimeException("failed to create folder")
        }
        val file = File(folder, filename)
        if (!FileHelper.writeFile(file, data.toString().toByteArray(Charsets.UTF_8))) {
            throw RuntimeException("failed to save a file")
        }
        val uri: Uri?
        try {
            // The authority is the package name plus the suffix. The file must lie under a path
            // configured for that FileProvider, otherwise getUriForFile throws.
            uri = FileProvider.getUriForFile(context, "${context.packageName}.$PLUGIN_AUTHORITY_SUFFIX", file)
        } catch (ex: Throwable) {
            throw RuntimeException("can't get a uri for ${file.absoluteFile} (${ex.javaClass.name}; ${ex.message}", ex)
        }
        // getUriForFile is a Java call, so its result is checked for null as well.
        if (uri == null) {
            throw RuntimeException("can't get a uri for ${file.absoluteFile} (null uri was created)")
        }
        return uri
    }

    /**
     * Keys of the import JSON. ACCOUNTS_KEY and BUTTONS_KEY are also used in the undo document.
     */
    companion object {
        private const val PLUGIN_AUTHORITY_SUFFIX = "universalapkplugin"
        private const val ACCOUNTS_FOLDER = "accounts"
        private const val ACCOUNTS_KEY = "accounts"
        private const val BUTTONS_KEY = "buttons"
        private const val CONFIG_KEY = "config"
        private const val SETTINGS_KEY = "settings"
        private const val CONTACTS_KEY = "contacts"
        private const val ADHOCS_KEY = "adhocs"
        private const val ACTIVE_KEY = "active"
        private const val OFFLINE_KEY = "offline"
        private const val REMOVE_KEY = "remove"
    }
}
