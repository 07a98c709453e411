package com.seldezo.ui.history

import com.seldezo.contacts.Contact
import javax.inject.Inject

/** The chatbot's conversation opens in the AI history screen rather than the talk screen. */
class UseNewHistoryScreenUseCase @Inject constructor() {
    operator fun invoke(contact: Contact?): Boolean = contact?.isChatbot == true
}
