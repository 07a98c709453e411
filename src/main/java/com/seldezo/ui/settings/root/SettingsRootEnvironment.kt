package com.seldezo.ui.settings.root

import android.content.Context
import android.content.Intent
import com.seldezo.consumer.ConsumerUpsellManager
import com.seldezo.ui.settings.SettingsEnvironment
import kotlinx.coroutines.flow.Flow

/** What the settings list and the main menu need: the screens they open and when to refresh. */
interface SettingsRootEnvironment : SettingsEnvironment {
    /** The application context, which builds the intents of the screens. */
    val context: Context

    /** Null where the app offers no upsell. */
    val upsellManager: ConsumerUpsellManager?

    fun accountsIntent(): Intent?

    fun supportIntent(): Intent?

    fun editProfileIntent(): Intent?

    fun silenceScheduleIntent(): Intent?

    /** Emits when the account, its profile or its status changed. */
    fun observeChanges(): Flow<Unit>
}
