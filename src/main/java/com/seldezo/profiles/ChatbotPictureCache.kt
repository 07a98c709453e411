package com.seldezo.profiles

import com.seldezo.accounts.AccountProfileImage
import com.seldezo.contacts.Contact

/**
 * The picture of chatbot contacts.
 */
interface ChatbotPictureCache {
    /**
     * The picture at hand (a placeholder until it has downloaded); [events] is told with [token]
     * when the real picture arrives.
     */
    fun get(contact: Contact, events: PictureCacheManagerEvents?, token: Any?): AccountProfileImage
}
