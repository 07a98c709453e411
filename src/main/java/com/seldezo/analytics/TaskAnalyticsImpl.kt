/*
 * Turns each TaskAnalytics call into one analytics event. Each method builds an event with a fixed
 * id, adds properties from the arguments and the enums' analyticsValue strings, and hands the
 * event to the AnalyticsController. The controller and the foreground tracker come through
 * Providers and are fetched with get() on every call, not at construction. Only task creation
 * failures read the current account, adding a user id and network name derived from it.
 */
package com.seldezo.analytics

import com.seldezo.accounts.Accounts
import com.seldezo.crypto.Crypto
import com.seldezo.lifecycle.ForegroundActivityTracker
import javax.inject.Inject
import javax.inject.Provider

class TaskAnalyticsImpl @Inject constructor(
    private val analyticsProvider: Provider<AnalyticsController>,
    private val accounts: Accounts,
    private val crypto: Crypto,
    private val foregroundActivityTracker: Provider<ForegroundActivityTracker>
) : TaskAnalytics {

    /**
     * This is read when the event is built, so in_background reflects the app state at tracking
     * time, not when this object was created.
     */
    private fun isInBackground(): Boolean = !foregroundActivityTracker.get().inForeground

    override fun trackTaskClickedInbox(taskId: String, state: TaskAnalytics.TaskState, itemSource: TaskAnalytics.TaskItemSource) {
        UniversalAnalyticsEvent(analyticsId = "task_clicked_taskinbox_item")
            .addProperty(propertyName = "task_id", value = taskId)
            .addProperty(propertyName = "state", value = state.analyticsValue)
            .addProperty(propertyName = "item", value = itemSource.analyticsValue)
            .also { analyticsProvider.get().trackEvent(it) }
    }

    /**
     * getCurrent() runs on every call, so user_id and network describe whichever account is
     * current when the failure is reported.
     */
    override fun trackTaskCreationFailed(messageUumid: String?, channelId: String, method: TaskAnalytics.Method, regexPhrase: TaskAnalytics.RegexPhrase?, reason: String?) {
        val account = accounts.getCurrent()
        UniversalAnalyticsEvent(analyticsId = "task_creation_failed")
            .addProperty(propertyName = "user_id", value = AnalyticsUtils.generateUserId(account.username, account.customization, crypto))
            .addProperty(propertyName = "network", value = AnalyticsUtils.getNetworkName(account.customization))
            .addProperty(propertyName = "uumid", value = messageUumid)
            .addProperty(propertyName = "to_from_value", value = channelId)
            .addProperty(propertyName = "method", value = method.analyticsValue)
            .addProperty(propertyName = "regex_phrase", value = regexPhrase?.analyticsValue)
            .addProperty(propertyName = "reason", value = reason)
            .also { analyticsProvider.get().trackEvent(it) }
    }

    override fun trackTaskInboxOpened(source: TaskAnalytics.OpenSource) {
        UniversalAnalyticsEvent(analyticsId = "task_inbox_opened")
            .addProperty(propertyName = "source", value = source.analyticsValue)
            .also { analyticsProvider.get().trackEvent(it) }
    }

    override fun trackPushNotificationReceived(taskId: String) {
        UniversalAnalyticsEvent(analyticsId = "push_notification_received")
            .addProperty(propertyName = "entity", value = "task")
            .addProperty(propertyName = "entity_id", value = taskId)
            .addProperty(propertyName = "in_background", value = isInBackground())
            .also { analyticsProvider.get().trackEvent(it) }
    }

    override fun trackPushNotificationClicked(taskId: String, action: TaskAnalytics.PushAction) {
        UniversalAnalyticsEvent(analyticsId = "push_notification_clicked")
            .addProperty(propertyName = "entity", value = "task")
            .addProperty(propertyName = "entity_id", value = taskId)
            .addProperty(propertyName = "text", value = action.analyticsValue)
            .addProperty(propertyName = "in_background", value = isInBackground())
            .also { analyticsProvider.get().trackEvent(it) }
    }

    override fun trackTaskUpdateFailed(taskId: String, action: TaskAnalytics.UpdateAction, reason: String?) {
        UniversalAnalyticsEvent(analyticsId = "task_update_failed")
            .addProperty(propertyName = "task_id", value = taskId)
            .addProperty(propertyName = "action", value = action.analyticsValue)
            .addProperty(propertyName = "reason", value = reason)
            .also { analyticsProvider.get().trackEvent(it) }
    }

    override fun trackButtonClick(expanded: Boolean, section: TaskAnalytics.OpenTaskSection) {
        // Unlike the other methods, this builds the event through AnalyticsEventFactory, with
        // action as the key. expanded true gives open_task_inbox_section and false gives
        // collapse_task_inbox_section, and the section value, for example AssignedToMe, is added
        // as click_text.
        AnalyticsEventFactory.create(
            analyticsId = "button_click", keyValue = "action",
            value = if (expanded) "open_task_inbox_section" else "collapse_task_inbox_section",
        ).addProperty(propertyName = "click_text", value = section.analyticsValue)
            .also { analyticsProvider.get().trackEvent(it) }
    }
}
