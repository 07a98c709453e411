package com.seldezo.history.summaries

import com.seldezo.R
import com.seldezo.config.Config
import com.seldezo.config.FirebaseConfig
import com.seldezo.contacts.Contact
import com.seldezo.di.IoDispatcher
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.localization.LanguageManager
import com.seldezo.util.Time
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The ways a contact's messages can be summarized: the last hours, since Monday, a given day and
 * the unread ones. An option is offered only when it covers at least one message.
 */
class GetHistoryMessagesForSummaryUseCase @Inject constructor(
    private val history: Provider<History?>,
    private val time: Time,
    private val config: Config,
    private val firebaseConfig: FirebaseConfig,
    private val languageManager: LanguageManager,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(contact: Contact, dayTime: Long?): SummaryOptionsList =
        withContext(ioDispatcher) { getSummaryOptions(contact, dayTime) }

    /**
     * dayTime, a local time within a day, asks for the option of that day.
     */
    fun getSummaryOptions(contact: Contact, dayTime: Long?): SummaryOptionsList {
        if (!config.summariesEnabled.value) {
            return SummaryOptionsList.empty()
        }
        val h = history.get() ?: return SummaryOptionsList.empty()
        // Oldest first, as they are sent for summarizing.
        val messages = h.getMessages(contact, Int.MAX_VALUE, null, null, MESSAGE_TYPES, null, null)
            ?.items?.filter { it.isMessage }?.reversed() ?: return SummaryOptionsList.empty()
        val now = time.getServerSystemTime()
        fun since(start: Long) = messages.filter { it.timestamp >= start }
        val options = listOf(
            HistorySummaryOption(SummaryOptionType.LAST_HOUR, since(now - HOUR), R.id.details_menu_summary_one_hour, "ai_summaries_option_last_hour"),
            HistorySummaryOption(SummaryOptionType.LAST_3_HOURS, since(now - 3 * HOUR), R.id.details_menu_summary_three_hours, "ai_summaries_option_last_3_hours"),
            HistorySummaryOption(SummaryOptionType.LAST_6_HOURS, since(now - 6 * HOUR), R.id.details_menu_summary_six_hours, "ai_summaries_option_last_6_hours"),
            HistorySummaryOption(SummaryOptionType.LAST_12_HOURS, since(now - 12 * HOUR), R.id.details_menu_summary_twelve_hours, "ai_summaries_option_last_12_hours"),
            HistorySummaryOption(SummaryOptionType.SINCE_MONDAY, since(startOfWeek(now)), R.id.details_menu_summary_since_monday, "ai_summaries_option_since_monday"),
        ).filter { it.items.isNotEmpty() }
            // A longer window that covers no more messages than a shorter one is left out.
            .distinctBy { it.items.size }
        val maximumOption = dayTime?.let { day ->
            val start = startOfDay(day)
            val items = messages.filter { it.timestamp >= start && it.timestamp < start + DAY }
            if (items.isEmpty()) null else
                HistorySummaryOption(SummaryOptionType.FOR_DAY, items, R.id.details_menu_summary, "ai_summaries_menu_summarize")
        }
        val unread = messages.filter { it.isIncoming && !it.isRead }
        val unreadsOption = if (unread.isEmpty()) null else {
            HistorySummaryOption(SummaryOptionType.MISSED_MESSAGES, unread, R.id.details_menu_summary, "ai_summaries_option_missed_messages")
        }
        return SummaryOptionsList(maximumOption, unreadsOption, options)
    }

    private fun startOfDay(timeMs: Long): Long = Calendar.getInstance().apply {
        timeInMillis = timeMs
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun startOfWeek(timeMs: Long): Long = Calendar.getInstance().apply {
        timeInMillis = startOfDay(timeMs)
        while (get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            add(Calendar.DAY_OF_MONTH, -1)
        }
    }.timeInMillis

    private companion object {
        const val HOUR = 60 * 60 * 1000L
        const val DAY = 24 * HOUR
        // Voice, alert, picture, location and text messages.
        const val MESSAGE_TYPES = 1 or 2 or 8 or 512 or 4096
    }
}
