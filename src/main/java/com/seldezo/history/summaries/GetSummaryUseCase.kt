/*
 * Builds an AI summary of a contact's history items and returns its text. Each item of a supported
 * type becomes a request entry with a resolved author and display name; this work runs on the
 * computation dispatcher. The serialized body is then sent through a network command on the IO
 * dispatcher, and the reply becomes a summary history item. The repository's in-progress flag is
 * set before the request and cleared once the call returns. An optional placeholder summary sits
 * in history during the call.
 */
package com.seldezo.history.summaries

import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.core.NetworkAiSummary
import com.seldezo.client.history.HistoryItemAudio
import com.seldezo.client.history.HistoryItemSummary
import com.seldezo.contacts.Contact
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import com.seldezo.di.ComputationDispatcher
import com.seldezo.di.IoDispatcher
import com.seldezo.history.History
import com.seldezo.history.HistoryItem
import com.seldezo.json.JsonLibrary
import com.seldezo.localization.LanguageManager
import com.seldezo.util.Time

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Implements a suspend function type, so callers invoke an instance directly with Params.
 */
class GetSummaryUseCase @Inject constructor(
    private val repository: HistorySummariesRepository,
    private val getActiveAccount: GetActiveAccountUseCase,
    private val getSummaryMessagesToMarkAsRead: GetSummaryMessagesToMarkAsReadUseCase,
    private val markMessagesRead: MarkMessagesReadUseCase,
    private @ComputationDispatcher val computationDispatcher: CoroutineDispatcher,
    private @IoDispatcher val ioDispatcher: CoroutineDispatcher,
    private val networkCommand: Provider<NetworkAiSummary>,
    private val languageManager: LanguageManager,
    private val jsonLibrary: JsonLibrary,
    private val logger: Logger,
    private val displayNames: DisplayNames,
    private val history: Provider<History>,
    private val crypto: Crypto,
    private val time: Time,
    private val analytics: SummaryAnalytics,
    private val uiManager: UiManager,
) : suspend (GetSummaryUseCase.Params) -> String {
    /**
     * Returns the summary with participant names in bold, or an empty string if there is no active
     * account, no items, or no summary in the reply.
     */
    override suspend fun invoke(params: Params): String {
        val account = getActiveAccount()
        // This check runs before the empty-items check, so a missing account is logged even when
        // there is nothing to summarize.
        if (account == null) {
            logger.writeError("$LOG_TAG Failed to get AI contact for summary: no active account or contact not found")
            return ""
        }
        val items = params.items
        val contact = params.contact
        val usernames = mutableSetOf<String>()

        // Empty input returns here, before the in-progress flag is set or any history item is
        // added.
        if (items.isEmpty()) return ""
        // Start point, in server time, for the duration reported to analytics.
        val startTime = time.getServerSystemTime()

        // mapNotNull drops items whose type has no branch below, so the request can hold fewer
        // entries than items.size.
        val requestBody = withContext(computationDispatcher) {
            SummaryRequestBody(
                "summarize",
                contact.name ?: "",
                contact.isChannel,
                languageManager.getLocale(),
                items.mapNotNull { item ->
                    val displayName = if (!item.isIncoming) {
                        // Outgoing items use the account's own username for both name arguments.
                        displayNames.getUserDisplayName(
                            account.contactList,
                            account,
                            account.username,
                            account.username,
                            false
                        )
                    } else if (contact.type == 0) {
                        // For incoming items when contact.type is 0, the contact itself is the
                        // sender.
                        displayNames.getUserDisplayName(
                            account.contactList,
                            account,
                            contact.name ?: "",
                            contact.displayName,
                            false
                        )
                    } else {
                        // Otherwise the per-item author is used, with the display name falling
                        // back from author displayName to fullName, then senderDisplayName, then
                        // the author name.
                        displayNames.getUserDisplayName(
                            account.contactList,
                            account,
                            item.author?.name ?: "",
                            item.author?.displayName
                                ?: item.author?.fullName
                                ?: item.senderDisplayName
                                ?: item.author?.name,
                            false
                        )
                    }
                    displayName?.let { usernames.add(it) }
                    // Uses the same three branches as the display name above, with an empty string
                    // when the name is null.
                    val author = if (!item.isIncoming) {
                        account.username
                    } else if (contact.type == 0) {
                        contact.name ?: ""
                    } else {
                        item.author?.name ?: ""
                    }
                    // Only types 8, 4096, 1, 2 and 512 produce entries; any other type yields null
                    // and is dropped.
                    when (item.type) {
                        8 -> {
                            MessageSummaryRequest(
                                "image",
                                author,
                                displayName,
                                item.timestamp,
                            )
                        }

                        // For a channel contact, text messages and alerts (below) get a
                        // channel-specific kind.
                        4096 -> {
                            MessageSummaryRequest(
                                if (contact.isChannel) "channel_text_message" else "text_message",
                                author,
                                displayName,
                                item.timestamp,
                                message = item.text
                            )
                        }

                        // The transcription is set only when the item is a HistoryItemAudio;
                        // otherwise it is null.
                        1 -> {
                            MessageSummaryRequest(
                                "message",
                                author,
                                displayName,
                                item.timestamp,
                                transcription = (item as? HistoryItemAudio)?.transcription?.message
                            )
                        }

                        2 -> {
                            MessageSummaryRequest(
                                if (contact.isChannel) "channel_alert" else "alert",
                                author,
                                displayName,
                                item.timestamp,
                                message = item.text
                            )
                        }

                        // The location is taken from the item's text field.
                        512 -> {
                            MessageSummaryRequest(
                                "send_location",
                                author,
                                displayName,
                                item.timestamp,
                                location = item.text
                            )
                        }

                        else -> null
                    }
                }
            )
        }
        // Gets a fresh command from the Provider; its result fields are read after runWithArgs.
        val networkAiSummary = networkCommand.get()
        repository.markInProgress()
        // The placeholder is flagged and added to history now. It is deleted once the response
        // arrives, whether or not a summary came back.
        val tempItem = if (params.addTempItemToHistory) {
            HistoryItemSummary(
                params.timeStamp,
                crypto.generateUuid()!!,
                crypto
            ).apply {
                this.contact = contact
                isFlagged = true
                history.get()?.addItem(this)
            }
        } else {
            null
        }

        return withContext(ioDispatcher) {
            // If serialization returns null, an empty string is sent as the body.
            networkAiSummary.runWithArgs(
                jsonLibrary.produce(
                    requestBody,
                    SummaryRequestBody::class.java
                ) ?: ""
            )
            val summaryUsernames = networkAiSummary.displayNames
            // Without a server id, a new UUID serves as both the item id and its serverId.
            val summaryId = networkAiSummary.summaryId ?: crypto.generateUuid()
            repository.clearInProgress()

            // The duration is in server time; a start of 1000 and an end of 3500 reports 2500.
            analytics.trackCompleted(
                params,
                networkAiSummary,
                summaryId,
                time.getServerSystemTime() - startTime,
                contact,
                items.size
            )

            tempItem?.let { history.get()?.deleteMessage(it) }
            // An error shows a localized toast. Processing still continues, and a summary is added
            // if one is present.
            networkAiSummary.errorType?.let {
                uiManager.showToast(languageManager.optString(it.textKey))
            }
            networkAiSummary.summary?.let { summary ->
                var summaryFormatted = summary
                // Highlight the participants' names in the summary
                val names = summaryUsernames?.filter { it.isNotEmpty() }?.distinct()
                    ?.sortedByDescending { it.length }.orEmpty()
                if (names.isNotEmpty()) {
                    // Names are sorted longest first so the alternation prefers longer matches.
                    // With "Ann" and "Anna", the pattern is "Anna|Ann", so "Anna" becomes **Anna**
                    // rather than **Ann**a. Escaping keeps regex characters in names literal.
                    val namesRegex = Regex(names.joinToString("|") { Regex.escape(it) })
                    summaryFormatted = summaryFormatted.replace(namesRegex) { "**${it.value}**" }
                }

                // The Params default of -1, or any value of 0 or below, falls back to the current
                // server time.
                val timestamp =
                    if (params.timeStamp > 0) params.timeStamp else time.getServerSystemTime()
                val summaryItem = HistoryItemSummary(
                    timestamp,
                    summaryId,
                    crypto
                ).apply {
                    this.contact = contact
                    text = summaryFormatted
                    serverId = summaryId
                    optionType = params.optionType
                    size = items.size
                    // Records the timestamp of the last item in list order, or 0 if there is none.
                    val latestItem = items.lastOrNull()
                    numericValue = latestItem?.timestamp ?: 0L
                    isFlagged = true
                    contactChannelFlag = true
                }
                // The messages to mark are computed from the summary item before it is added to
                // history.
                val messagesToBeMarkedAsRead =
                    getSummaryMessagesToMarkAsRead(contact, summaryItem)
                history.get()?.addItem(summaryItem)
                markMessagesRead(
                    MarkMessagesReadUseCase.Params(
                        contact,
                        messagesToBeMarkedAsRead
                    )
                )
                // Stores which items were summarized for this account once the summary has been
                // saved.
                repository.recordSummarizedIds(account, items)
                summaryFormatted
            } ?: ""
        }
    }

    /**
     * Analytics receives the whole Params, so fields not read in invoke still reach
     * trackCompleted.
     */
    data class Params(
        val contact: Contact,
        val sourceScreen: SummaryAnalytics.SourceScreen,
        val items: List<HistoryItem>,
        val manuallySelectedOption: Boolean = false,
        val analyticsLocationId: String = "",
        val optionType: SummaryOptionType = SummaryOptionType.UNKNOWN,
        val timeStamp: Long = -1,
        val sourceTimestamp: Long = -1,
        val addTempItemToHistory: Boolean = false,
    )

    companion object {
        /**
         * Prefix for this class's log messages.
         */
        private const val LOG_TAG = "(SUMMARIES)"
    }
}
