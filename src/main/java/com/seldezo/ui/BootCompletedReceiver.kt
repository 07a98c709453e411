package com.seldezo.ui

import android.content.Context
import android.content.Intent
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import eu.norronex.ghostlab.GhostRadio
import javax.inject.Inject

/**
 * Starts the app after the device boots (also before it is unlocked) and on the public start
 * action.
 */
@AndroidEntryPoint
class BootCompletedReceiver : Hilt_BootCompletedReceiver() {
    @Inject
    lateinit var helper: BootCompletedHelper

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        intent ?: return
        // In a new process nothing has started the client yet; the helper waits for its start.
        EntryPointAccessors.fromApplication(context, GhostRadio.Access::class.java).seldezo().start()
        helper.handleIntent(intent)
    }
}
