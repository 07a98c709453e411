package com.seldezo.ui.notifications

import android.content.Context
import android.content.Intent
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.core.UiManager
import com.seldezo.di.BackgroundScope
import com.seldezo.history.UpdateTaskStatusUseCase
import com.seldezo.messages.MessageNotificationManager
import com.seldezo.pttbus.PttBus
import com.seldezo.ui.MainActivity
import com.seldezo.ui.ProxyActivity
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the intents of the message notifications and handles them when they come back: a tap
 * opens the conversation (or the task inbox for a task), dismiss drops the notification and claim
 * takes the task. Taps go through [ProxyActivity]; the actions go to [NotificationIconReceiver].
 */
class MessageNotificationHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val messageNotificationManager: Lazy<MessageNotificationManager>,
    private val uiManager: Lazy<UiManager>,
    @Suppress("unused") private val pttBus: Lazy<PttBus>,
    private val updateTaskStatus: Lazy<UpdateTaskStatusUseCase>,
    private val taskAnalytics: TaskAnalytics,
    @param:BackgroundScope private val scope: CoroutineScope
) {
    /** Opens the conversation with [username] and removes the notification [id]. */
    fun createContentIntent(id: String, username: String, channel: Boolean): Intent =
        Intent(actionOpenMessage, null)
            .setClassName(context, ProxyActivity::class.java.name)
            .putExtra(extraId, id)
            .putExtra(MainActivity.EXTRA_NAME, username)
            .putExtra(MainActivity.EXTRA_CHANNEL, channel)

    /** Removes the notification [id]; [taskId] is given for the dismiss action of a task. */
    fun createDismissIntent(id: String, taskId: String?): Intent =
        Intent(actionDismiss, null)
            .setClassName(context, NotificationIconReceiver::class.java.name)
            .putExtra(extraId, id)
            .putExtra(extraTaskId, taskId)

    /** Opens the task inbox and removes the notification [id]. */
    fun createTaskContentIntent(id: String): Intent =
        Intent(actionOpenTask, null)
            .setClassName(context, ProxyActivity::class.java.name)
            .putExtra(extraId, id)

    /** Assigns the task [taskId] to the user and removes the notification [id]. */
    fun createClaimTaskIntent(id: String, taskId: String): Intent =
        Intent(actionClaimTask, null)
            .setClassName(context, NotificationIconReceiver::class.java.name)
            .putExtra(extraId, id)
            .putExtra(extraTaskId, taskId)

    /**
     * Returns false for an action that isn't one of these, so the caller can handle it.
     */
    fun handleAction(context: Context, intent: Intent): Boolean {
        when (intent.action) {
            actionOpenMessage -> {
                // A notification of a dispatch call opens that call's history: its last call message
                // is read before the notification is cleared.
                val notification = intent.getStringExtra(extraId)?.let { messageNotificationManager.get().getNotification(it) }
                val call = notification?.findLastDispatchCallMessage()
                deleteNotification(intent)
                val name = intent.getStringExtra(MainActivity.EXTRA_NAME) ?: return true
                if (call != null) {
                    context.startActivity(uiManager.get().createUiIntent()
                        .putExtra(MainActivity.EXTRA_OPEN_DISPATCH_CALL, true)
                        .putExtra(MainActivity.EXTRA_NAME, name)
                        .putExtra(MainActivity.EXTRA_ACCOUNT_ID, notification.accountId)
                        .putExtra(MainActivity.EXTRA_DISPATCH_CALL_ID, call.dispatchCallId)
                        .putExtra(MainActivity.EXTRA_DISPATCH_CALL_USER, call.author?.name)
                        .putExtra(MainActivity.EXTRA_DISPATCH_CALLER_DISPLAY, call.senderDisplayName))
                    return true
                }
                context.startActivity(uiManager.get().createUiIntent()
                    .putExtra(MainActivity.EXTRA_ACTIVATE_CONTACT, true)
                    .putExtra(MainActivity.EXTRA_NAME, name)
                    .putExtra(MainActivity.EXTRA_CHANNEL, intent.getBooleanExtra(MainActivity.EXTRA_CHANNEL, false)))
            }
            actionOpenTask -> {
                deleteNotification(intent)
                context.startActivity(uiManager.get().createUiIntent()
                    .putExtra(MainActivity.EXTRA_OPEN_TASK_INBOX, true))
            }
            actionDismiss -> {
                deleteNotification(intent)
                intent.getStringExtra(extraTaskId)?.let {
                    taskAnalytics.trackPushNotificationClicked(it, TaskAnalytics.PushAction.DISMISS)
                }
            }
            actionClaimTask -> {
                deleteNotification(intent)
                val taskId = intent.getStringExtra(extraTaskId) ?: return true
                taskAnalytics.trackPushNotificationClicked(taskId, TaskAnalytics.PushAction.CLAIM)
                scope.launch {
                    if (!updateTaskStatus.get().claim(taskId)) {
                        taskAnalytics.trackTaskUpdateFailed(taskId, TaskAnalytics.UpdateAction.CLAIM, null)
                    }
                }
            }
            else -> return false
        }
        return true
    }

    private fun deleteNotification(intent: Intent) {
        intent.getStringExtra(extraId)?.let {
            messageNotificationManager.get().deleteNotification(it)
        }
    }

    private companion object {
        const val actionOpenMessage = "com.seldezo.openMessageNotification"
        const val actionOpenTask = "com.seldezo.openTaskNotification"
        const val actionDismiss = "com.seldezo.dismissMessageNotification"
        const val actionClaimTask = "com.seldezo.claimTaskNotification"
        const val extraId = "com.seldezo.notificationId"
        const val extraTaskId = "com.seldezo.taskId"
    }
}
