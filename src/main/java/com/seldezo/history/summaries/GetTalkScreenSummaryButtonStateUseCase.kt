package com.seldezo.history.summaries

import com.seldezo.contacts.Contact
import com.seldezo.history.summaries.ui.SummaryButtonViewState
import com.seldezo.localization.LanguageManager
import javax.inject.Inject

/**
 * The talk screen offers to summarize the contact's unread messages when there are any.
 */
class GetTalkScreenSummaryButtonStateUseCase @Inject constructor(
    private val languageManager: LanguageManager,
    private val getHistoryMessagesForSummary: GetHistoryMessagesForSummaryUseCase
) {
    suspend operator fun invoke(contact: Contact): SummaryButtonViewState {
        getHistoryMessagesForSummary(contact, null).unreadsOption ?: return SummaryButtonViewState.Unavailable
        return SummaryButtonViewState.Available(languageManager.optString("ai_summaries_menu_summarize"))
    }
}
