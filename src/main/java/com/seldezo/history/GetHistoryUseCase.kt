/*
 * Turns the selected contact's chat history into a stream of ContactHistory values, one stream per
 * call with an allowImages flag. Each stream first sends an empty placeholder and then the loaded
 * page for the contact. It then loads chat suggestions on the IO dispatcher and sends the last
 * snapshot again with them. After that, every PttBus event either reloads a newly selected contact
 * or rebuilds the page for the current one. The contact, the last snapshot, the suggestions and
 * the historyId counter live on the instance and are shared by all streams from it. The suggestion
 * update and the bus handling run under stateLock.
 */
package com.seldezo.history

import com.seldezo.client.history.HistoryLoader
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.crypto.Crypto
import com.seldezo.di.IoDispatcher
import com.seldezo.di.MainHistory
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.history.LoadChatSuggestionsUseCase

import javax.inject.Inject
import javax.inject.Provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GetHistoryUseCase @Inject constructor(
    @MainHistory private val historyLoader: HistoryLoader,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    private val historyProvider: Provider<History?>,
    private val loadChatSuggestionsUseCase: LoadChatSuggestionsUseCase,
    private val contactSelector: ContactSelector,
    private val pttBus: PttBus,
    private val crypto: Crypto,
) : (Boolean) -> Flow<ContactHistory> {

    /**
     * Every load asks the loader for this many items.
     */
    private var pageSize = DEFAULT_PAGE_LIMIT

    /**
     * Every emitted ContactHistory takes the current value and increments it, so the stream
     * carries ids 0, 1, 2 and so on in send order.
     */
    private var historyId = 0
    private var contact: Contact? = null
    /**
     * This keeps the last built page so the suggestion update can re-send it without loading
     * again.
     */
    private var snapshot: HistorySnapshot? = null
    private var suggestions: List<String> = emptyList()
    private var suggestionsDisabled = false
    private val stateLock = Mutex()

    override fun invoke(allowImages: Boolean): Flow<ContactHistory> = observe(allowImages)

    private fun buildContactHistory(): ContactHistory {
        // A null result from the loader becomes an empty snapshot built with -1 and false.
        val page = historyLoader.load(pageSize, null, null, crypto)
            ?: HistorySnapshot(emptyList(), -1, false)
        // The snapshot must be stored after building, because the suggestions coroutine reads it.
        val history = ContactHistory(contact, page, buildSuggestionsState(page), historyId++)
        snapshot = history.snapshot
        return history
    }

    private fun loadContactHistory(contact: Contact, allowImages: Boolean): ContactHistory {
        // Without a History instance, the result carries a null page, and the suggestion state is
        // built from null.
        val history = historyProvider.get() ?: run {
            return ContactHistory(contact, null, buildSuggestionsState(null), historyId++)
        }
        // loadContact must run before buildContactHistory, which pages through whatever the loader
        // currently holds.
        historyLoader.loadContact(contact, allowImages, history)
        return buildContactHistory()
    }

    private fun buildSuggestionsState(page: HistorySnapshot?): HistorySuggestionsState {
        // Because && binds tighter than ||, this is true when suggestions exist, or when they are
        // not disabled and the contact is a chatbot.
        val hasSuggestions = suggestions.isNotEmpty() || !suggestionsDisabled && contact?.isChatbot == true
        // The second flag is false only when the page's first item is outgoing; it is true for a
        // null page, an empty page or an incoming first item.
        return if (page?.items?.firstOrNull()?.isIncoming == false) {
            HistorySuggestionsState(suggestions, false, hasSuggestions)
        } else {
            HistorySuggestionsState(suggestions, true, hasSuggestions)
        }
    }

    fun observe(allowImages: Boolean): Flow<ContactHistory> {
        // channelFlow is needed so the launched suggestions coroutine can send into the same
        // stream as the bus collector.
        return channelFlow {
            contact = contactSelector.selectedContact.contact

            send(
                ContactHistory(
                    contact,
                    HistorySnapshot(emptyList(), -1, false),
                    HistorySuggestionsState(emptyList(), false, contact?.isChatbot == true),
                    historyId++
                )
            )
            contact?.let {
                send(loadContactHistory(it, allowImages))
            }

            // The suggestions load runs concurrently with bus handling; the lock stops it from
            // interleaving with a reload.
            launch(ioDispatcher) {
                val loaded = loadChatSuggestionsUseCase()
                stateLock.withLock {
                    suggestions = loaded
                    send(ContactHistory(contact, snapshot, buildSuggestionsState(snapshot), historyId++))
                }
            }

            // Each bus event is handled under the lock. A null selection is dropped by
            // filterNotNull, a changed contact is reloaded, and the same contact only has its page
            // rebuilt.
            pttBus.flow
                .map { _ -> stateLock.withLock {
                    val selected = contactSelector.selectedContact.contact
                    if (selected == null) {
                        null
                    } else if (selected != contact) {
                        contact = selected
                        loadContactHistory(selected, allowImages)
                    } else {
                        buildContactHistory()
                    }
                } }
                .filterNotNull()
                .collect { send(it) }
        }
    }

    // Constants
    companion object {
        private const val DEFAULT_PAGE_LIMIT = 50
    }
}
