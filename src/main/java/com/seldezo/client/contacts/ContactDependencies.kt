package com.seldezo.client.contacts

import com.seldezo.contacts.ContactAnalyticsIdUseCase
import com.seldezo.contacts.ContactIdUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.crypto.Crypto
import com.seldezo.lifecycle.ForegroundActivityTracker
import com.seldezo.localization.LanguageManager
import com.seldezo.util.Time
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What every contact object needs from the app; one instance is shared by all contacts.
 */
@Singleton
class ContactDependencies @Inject constructor(
    val time: Lazy<Time>,
    val contactIdUseCase: Lazy<ContactIdUseCase>,
    val contactAnalyticsIdUseCase: Lazy<ContactAnalyticsIdUseCase>,
    val foregroundActivityTracker: Lazy<ForegroundActivityTracker>,
    val languageManager: LanguageManager,
    val contactSelector: Lazy<ContactSelector>,
    val crypto: Crypto,
)
