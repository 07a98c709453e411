package com.seldezo.history.tasks.ui

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.seldezo.accounts.Accounts
import com.seldezo.analytics.TaskAnalytics
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.ContactSelectionSource
import com.seldezo.ui.BottomSheetComposeDialog
import com.seldezo.ui.theme.AppTheme
import com.seldezo.util.ThemeHelper
import javax.inject.Inject

/**
 * Shows the task inbox in a bottom sheet. Tapping a task, its channel or its user opens that
 * contact's talk screen.
 */
class TaskInboxBottomSheet @Inject constructor(
    private val activity: Activity,
    private val accounts: Accounts,
    private val contactSelector: ContactSelector
) {
    fun show(autoScroll: Boolean, source: TaskAnalytics.OpenSource) {
        val owner = activity as? ComponentActivity ?: return
        val viewModel = ViewModelProvider(owner)[TaskInboxViewModel::class.java]
        viewModel.trackInboxOpened(source)
        val lightTheme = ThemeHelper.isLightTheme(activity)
        val dialog = BottomSheetComposeDialog(activity, lightTheme)
        dialog.setContent {
            val state = viewModel.viewState.collectAsStateWithLifecycle().value ?: return@setContent
            AppTheme(isLight = lightTheme) {
                TaskInboxSheet(
                    state = state,
                    autoScroll = autoScroll,
                    onOpenPrimary = {
                        if (openContact(it.channel, true)) dialog.dismiss()
                    },
                    onOpenSecondary = viewModel::unclaimTask,
                    onCreatedPrimary = viewModel::completeTask,
                    onCreatedSecondary = { EditTaskBottomSheet.show(activity, it) },
                    onCompletedPrimary = viewModel::deleteTask,
                    onClaimedPrimary = viewModel::claimTask,
                    onClaimedSecondary = { channel, task ->
                        viewModel.onChannelNameClicked(task)
                        if (openContact(channel, true)) dialog.dismiss()
                    },
                    onGroupPrimary = { user, task ->
                        viewModel.onUserNameClicked(task)
                        if (openContact(user, false)) dialog.dismiss()
                    },
                    onSectionToggle = viewModel::trackSectionButtonClick
                )
            }
        }
        dialog.show()
    }

    private fun openContact(name: String, channel: Boolean): Boolean {
        val contact = accounts.current.findContact(name, channel) ?: return false
        return contactSelector.setSelectedContact(contact, source = if (channel) ContactSelectionSource.Channels else ContactSelectionSource.Contacts)
    }
}
