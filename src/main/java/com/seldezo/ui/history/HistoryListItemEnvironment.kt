package com.seldezo.ui.history

import com.seldezo.client.history.HistoryItemImpl
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactInfoUseCase
import com.seldezo.contacts.ContactList
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.SignInManager
import com.seldezo.localization.LanguageManager

/** What a row of the history list knows about its item and the app. */
interface HistoryListItemEnvironment {
    val historyItem: HistoryItemImpl
    val contact: Contact
    val displayNames: HistoryUiDisplayNameSupplierFactory
    val contactInfo: ContactInfoUseCase
    val config: Config
    val contactList: ContactList
    val firebaseConfig: FirebaseConfig
    val signInManager: SignInManager
    val contactSelector: ContactSelector
    val languageManager: LanguageManager

    /** True when the item came from a shared device while shared device accounts are on. */
    val isSharedDeviceAccountEnabled: Boolean
}
