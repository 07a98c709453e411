package com.seldezo.history

import com.seldezo.accounts.Accounts
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.client.contacts.ChannelUserImpl
import com.seldezo.contacts.Contact
import com.seldezo.crypto.Crypto
import com.seldezo.localization.LanguageManager
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.network.NetworkCoreEnvironment
import com.seldezo.ui.notifications.NotificationItemImpl
import javax.inject.Inject
import org.json.JSONObject

/**
 * Stores the task of a "task_updated" command, keeps its history item in line and notifies the
 * user of a new open task created by someone else.
 */
class HandleTaskUpdateUseCaseImpl @Inject constructor(
    private val accounts: Accounts,
    private val networkEnvironment: NetworkCoreEnvironment,
    private val messageNotificationManager: MessageNotificationManager,
    private val languageManager: LanguageManager,
    private val taskRepository: TaskRepository,
    private val crypto: Crypto,
    private val taskAnalytics: TaskAnalytics
) : HandleTaskUpdateUseCase {

    override fun invoke(command: JSONObject) {
        val task = Task.fromJson(command.optJSONObject("task") ?: command, command.optString("channel")) ?: return
        val isNew = taskRepository.putReturningIsNew(task)
        updateHistoryItem(networkEnvironment, task, crypto)
        if (!isNew || task.status != "open" || Contact.isSameName(task.createdBy, accounts.current.username)) {
            return
        }
        val item = NotificationItemImpl(
            TASK_ITEM_TYPE,
            ChannelUserImpl.createFromName(task.createdBy),
            task.createdTs * 1000L,
            task.title,
            languageManager,
            task.id
        )
        messageNotificationManager.addLiveNotification(item, task.channel)
        taskAnalytics.trackPushNotificationReceived(task.id)
    }

    private companion object {
        const val TASK_ITEM_TYPE = 33554432
    }
}
