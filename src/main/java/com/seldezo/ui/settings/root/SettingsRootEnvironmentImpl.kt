package com.seldezo.ui.settings.root

import android.content.Context
import android.content.Intent
import com.seldezo.consumer.ConsumerUpsellManager
import com.seldezo.ui.AccountsActivity
import com.seldezo.ui.MeshUserProfileActivity
import com.seldezo.ui.ProfileActivity
import com.seldezo.ui.ScheduleSilenceMessagesActivity
import com.seldezo.ui.settings.SettingsEnvironment
import com.seldezo.ui.settings.support.AboutActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRootEnvironmentImpl @Inject constructor(
    @ApplicationContext override val context: Context,
    private val settingsEnvironment: SettingsEnvironment,
    private val consumerUpsellManager: dagger.Lazy<ConsumerUpsellManager>,
) : SettingsRootEnvironment, SettingsEnvironment by settingsEnvironment {

    override val upsellManager: ConsumerUpsellManager?
        get() = consumerUpsellManager.get()

    override fun accountsIntent(): Intent = newTask(Intent(context, AccountsActivity::class.java))

    override fun supportIntent(): Intent = newTask(Intent(context, AboutActivity::class.java))

    // A Work account edits its Work profile; any other account its own profile.
    override fun editProfileIntent(): Intent = newTask(
        if (accounts.current.mesh) MeshUserProfileActivity.createIntent(context) else ProfileActivity.createIntent(context)
    )

    override fun silenceScheduleIntent(): Intent = newTask(Intent(context, ScheduleSilenceMessagesActivity::class.java))

    override fun observeChanges(): Flow<Unit> = pttBus.getFlow(*CHANGE_EVENTS).map { }

    // The application context starts these, so each needs a task of its own.
    private fun newTask(intent: Intent): Intent = intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private companion object {
        /** The bus events after which the account header may show something else. */
        val CHANGE_EVENTS = intArrayOf(24, 21, 22, 0, 1, 164, 66, 67, 6, 7, 179)
    }
}
