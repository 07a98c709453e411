package com.seldezo.history

import com.seldezo.ai.AiErrorStateUseCase
import com.seldezo.contacts.ContactSelector
import com.seldezo.pttbus.PttBus
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

/**
 * Whether the AI assistant is preparing an answer: from a message sent to it until its answer or
 * an error arrives, at most 20 seconds.
 */
class GetHistoryThinkingUseCase @Inject constructor(
    private val pttBus: PttBus,
    private val contactSelector: ContactSelector,
    private val aiErrorStateUseCase: AiErrorStateUseCase
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    operator fun invoke(): Flow<Boolean> =
        merge(
            pttBus.getFlow(SENT_VOICE, SENT_TEXT, RECEIVED_VOICE, RECEIVED_TEXT).mapNotNull { event ->
                if (contactSelector.selectedContact.contact?.isChatbot != true) {
                    null
                } else {
                    event.type == SENT_VOICE || event.type == SENT_TEXT
                }
            },
            aiErrorStateUseCase().filterNotNull().map { false }
        )
            .onStart { emit(false) }
            .transformLatest { thinking -> if (thinking) emitThinkingState() else emit(false) }

    private companion object {
        const val SENT_VOICE = 208
        const val SENT_TEXT = 210
        const val RECEIVED_VOICE = 187
        const val RECEIVED_TEXT = 147
    }
}
