package com.seldezo.ui

import android.content.Context
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.contacts.ContactDependencies
import com.seldezo.client.history.HistoryItemRetryCountUseCase
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactManager
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.OnlineStateManager
import com.seldezo.core.PowerManager
import com.seldezo.core.UiManager
import com.seldezo.core.images.ImageLoader
import com.seldezo.di.ForegroundScope
import com.seldezo.history.History
import com.seldezo.localization.LanguageManager
import com.seldezo.util.Runner
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * What the rows of the contact, recents and history lists need, handed to each row in one piece.
 */
@Singleton
class ContactListItemDependencies @Inject constructor(
    @ApplicationContext val context: Context,
    val languageManager: LanguageManager,
    val imageLoader: ImageLoader,
    val uiManager: UiManager,
    val displayNames: DisplayNames,
    val logger: Logger,
    val configProvider: Lazy<Config>,
    val contactManagerProvider: Lazy<ContactManager>,
    val contactDependencies: Lazy<ContactDependencies>,
    /** The active account. */
    val accountProvider: GetActiveAccountUseCase,
    val contactSelector: ContactSelector,
    /** How often a failed message is retried. */
    val retryPolicy: HistoryItemRetryCountUseCase,
    /** Status texts and status icons of contacts. */
    val statusTextProvider: ContactInfoUseCase,
    /** Remote feature switches (read receipts, new channel connect UI). */
    val settings: FirebaseConfig,
    val connectionState: OnlineStateManager,
    /** Posts row work to the foreground runner. */
    @ForegroundScope val runner: Lazy<Runner>,
    /** Runs row updates on the UI thread. */
    val uiRunner: PowerManager,
    /** The history of the open conversation, if any. */
    val historyProvider: Provider<History?>,
    /** Whether invitations can go out by SMS. */
    val smsCapabilities: Social,
) {
    /**
     * Gives the tag under which the picture of a contact (name and type) is kept in a tile.
     */
    fun interface TileTagProvider {
        operator fun invoke(name: String?, type: Int): String
    }

    val tileTagProvider: TileTagProvider = TileTagProvider { name, type -> "$type:${name.orEmpty()}" }
}
