package com.seldezo.contacts

/**
 * Gives the id under which a contact is reported to analytics.
 */
interface ContactAnalyticsIdUseCase {
    operator fun invoke(user: Contact): String
}
