package com.seldezo.accounts

import android.net.Uri

/**
 * Imports accounts, buttons and config from a file; the callback gets a uri of the record that
 * undoes the import, or null on failure.
 */
interface ImportAccountsUseCase {
    operator fun invoke(uri: Uri, callback: (Uri?) -> Unit)
}
