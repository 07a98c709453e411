package com.seldezo.ui.chatbotOnboarding

import com.seldezo.accounts.Account
import javax.inject.Inject
import javax.inject.Singleton

/**
 * State of the chatbot onboarding: whether it runs and how it has gone, kept in the account's
 * settings so that it lasts across restarts, plus the replies counted in this session.
 */
@Singleton
class ChatbotOnboardingRepository @Inject constructor() {

    @Volatile
    var responsesReceived: Int = 0
        private set

    fun isActive(account: Account?): Boolean = account?.settings?.optBoolean(ACTIVE_KEY, false) == true

    fun isDone(account: Account?): Boolean = account?.settings?.optBoolean(DONE_KEY, false) == true

    fun isFirstMessageSent(account: Account?): Boolean =
        account?.settings?.optBoolean(FIRST_MESSAGE_SENT_KEY, false) == true

    fun start(account: Account) {
        responsesReceived = 0
        account.settings.putBoolean(ACTIVE_KEY, true)
        account.settings.putBoolean(FIRST_MESSAGE_SENT_KEY, false)
    }

    fun markFirstMessageSent(account: Account) {
        account.settings.putBoolean(FIRST_MESSAGE_SENT_KEY, true)
    }

    fun onResponseReceived() {
        responsesReceived++
    }

    /** Ends the onboarding for good, whether it was completed or skipped. */
    fun finish(account: Account) {
        account.settings.putBoolean(ACTIVE_KEY, false)
        account.settings.putBoolean(DONE_KEY, true)
    }

    companion object {
        const val ACTIVE_KEY = "chatbot_onboarding_active"
        const val DONE_KEY = "chatbot_onboarding_done"
        const val FIRST_MESSAGE_SENT_KEY = "onboarding_first_message_sent"
    }
}
