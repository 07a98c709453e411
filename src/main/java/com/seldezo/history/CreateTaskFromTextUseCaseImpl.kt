/*
 * Turns an incoming text message that contains a localized trigger phrase into a task created on
 * the server, then records that task in the chat history. `invoke` does its checks on the calling
 * thread: history must exist, a trigger phrase must match and the deduplication id must be unseen.
 * It also derives the task title and description there. It then launches a background coroutine
 * that runs a fresh `NetworkCreateTask`. On success it stores the task, adds a history item only
 * when the repository reports it as new, and shows a toast and alert. On failure it reports
 * analytics and shows an error toast.
 */
package com.seldezo.history

import com.seldezo.analytics.TaskAnalytics
import com.seldezo.client.history.HistoryItemTask
import com.seldezo.contacts.Contact
import com.seldezo.core.Alerter
import com.seldezo.core.UiManager
import com.seldezo.crypto.Crypto
import com.seldezo.di.BackgroundScope
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.NetworkCreateTask
import com.seldezo.network.NetworkCoreEnvironment
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CreateTaskFromTextUseCaseImpl @Inject constructor(
    private val environment: NetworkCoreEnvironment,
    private val languageManager: LanguageManager,
    private val networkCreateTaskProvider: Provider<NetworkCreateTask>,
    private val taskRepository: TaskRepository,
    private val alerterLazy: Lazy<Alerter>,
    private val uiManagerLazy: Lazy<UiManager>,
    private val crypto: Crypto,
    private val taskAnalytics: TaskAnalytics,
    @param:BackgroundScope private val backgroundScope: CoroutineScope
) : CreateTaskFromTextUseCase {

    /**
     * Deduplication ids handled by this instance; an id is recorded before the network call, so an
     * id whose creation failed is not retried here.
     */
    private val processedDeduplicationIds = mutableSetOf<String>()

    override fun invoke(
        contact: Contact,
        text: String,
        deduplicationId: String,
        serverId: String?,
        ts: Long
    ) {
        val history = environment.history ?: return
        // Stops on messages with no trigger phrase before the id is recorded, so such messages
        // never fill the set.
        val triggerAndKey = findTriggerPhrase(text) ?: return
        val (triggerPhrase, triggerKey) = triggerAndKey
        if (deduplicationId in processedDeduplicationIds) return

        processedDeduplicationIds += deduplicationId

        val regexPhrase = triggerKey.toRegexPhrase()

        val rawTaskText = extractTaskText(text, triggerPhrase)
        // Example: a 60-character remainder is over the limit, so the title is its first 50
        // characters, trimmed, plus an ellipsis, and the full original message becomes the
        // description; a remainder of 50 characters or fewer is used as is with an empty
        // description.
        val isLongTask = rawTaskText.length > 50
        val shortenedTaskText = when {
            // An empty remainder, such as a message ending in the trigger phrase, falls back to a
            // generic title.
            rawTaskText.isEmpty() -> "Task"
            isLongTask -> "${rawTaskText.take(50).trim()}…"
            else -> rawTaskText
        }
        val taskDescription = if (isLongTask) text else ""

        val creator = contact.name ?: ""

        backgroundScope.launch {
            val networkCreateTask = networkCreateTaskProvider.get()
            val method = TaskAnalytics.Method.REGEX
            networkCreateTask.runWithArgs(
                creator,
                shortenedTaskText,
                taskDescription,
                serverId,
                method,
                regexPhrase
            )
            val taskData = networkCreateTask.task
            if (networkCreateTask.isSuccess && taskData != null) {
                val task = Task.fromJson(taskData, contact.name) ?: return@launch
                val isNewTask = taskRepository.putReturningIsNew(task)
                if (isNewTask) {
                    // Places the task item one millisecond after the message with the task's uumid
                    // when history holds it, otherwise one after the incoming message time, e.g. a
                    // message at 1000 gives 1001.
                    val taskTimestamp = task.uumid?.let { uumid ->
                        val existingUuidMessage = history.findMessageByUumid(uumid)
                        existingUuidMessage?.timestamp?.plus(1) ?: (ts + 1)
                    } ?: (ts + 1)
                    val historyItemTask = HistoryItemTask.createFromTask(
                        task,
                        contact,
                        false,
                        crypto,
                        taskTimestamp
                    )
                    history.addItem(historyItemTask)
                }

                // The confirmation toast and alert fire even when the task was already known and
                // no history item was added.
                val toastText = languageManager.optString("task_created_toast")
                uiManagerLazy.get().showToast(toastText)
                alerterLazy.get().onTaskCreated()
            } else {
                val errorInfo = networkCreateTask.errorInfo
                taskAnalytics.trackTaskCreationFailed(
                    serverId,
                    creator,
                    method,
                    regexPhrase,
                    errorInfo
                )

                val errorText = languageManager.optString("task_create_error")
                uiManagerLazy.get().showToast(errorText)
            }
        }
    }

    private fun extractTaskText(text: String, triggerPhrase: String): String {
        val triggerPhraseIndex = text.indexOf(triggerPhrase, ignoreCase = true)
        // Takes what follows the first case-insensitive occurrence of the phrase; a remainder made
        // only of non-latin characters is emptied by the next step, so the caller falls back to
        // its generic title.
        val rawText = if (triggerPhraseIndex < 0) "" else text.substring(triggerPhraseIndex + triggerPhrase.length).trim()

        // Drop everything before the first latin letter
        val shiftedText = Regex("^[^a-zA-Z]+").replaceFirst(rawText, "")
        return shiftedText.replaceFirstChar { it.uppercaseChar() }
    }

    private fun findTriggerPhrase(text: String): Pair<String, String>? {
        // Keys are tried in list order, so when both localized phrases occur, the first key wins.
        for (key in triggerPhrases) {
            // Phrases that are blank in the current language are skipped, so they cannot match
            // every message.
            val triggerPhrase = languageManager.optString(key).trim()
            if (triggerPhrase.isNotEmpty() && text.contains(triggerPhrase, ignoreCase = true)) {
                return triggerPhrase to key
            }
        }
        return null
    }

    private fun String.toRegexPhrase(): TaskAnalytics.RegexPhrase? {
        return when (this) {
            "task_create_trigger_phrase" -> TaskAnalytics.RegexPhrase.CREATE_TASK
            "task_create_trigger_phrase_2" -> TaskAnalytics.RegexPhrase.CREATE_A_TASK
            else -> null
        }
    }

    companion object {
        private val triggerPhrases = listOf("task_create_trigger_phrase", "task_create_trigger_phrase_2")
    }
}
