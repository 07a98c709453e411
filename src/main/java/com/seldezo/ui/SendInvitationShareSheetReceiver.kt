/*
 * Handles the broadcast sent after the user picks a target from the invitation share sheet. It
 * logs the event and reports the chosen app's package name, with the invited username, to
 * analytics.
 */
package com.seldezo.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.seldezo.analytics.AnalyticsController
import com.seldezo.core.Logger
import com.seldezo.util.BundleUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Receives the share sheet result for an invitation and tracks it in analytics.
 */
@AndroidEntryPoint
class SendInvitationShareSheetReceiver : Hilt_SendInvitationShareSheetReceiver() {
    @Inject
    lateinit var analytics: AnalyticsController

    @Inject
    lateinit var logger: Logger

    val tag = "(SENDINVITATIONSHARESHEETRECEIVER)"

    override fun onReceive(context: Context?, intent: Intent?) {
        // This must run before the injected fields are used, because the Hilt base class performs
        // injection in onReceive.
        super.onReceive(context, intent)
        logger.write("$tag share sheet success")
        val invitedUserName = intent?.getStringExtra("com.seldezo.INVITEDUSERNAME")
        val clickedComponent = BundleUtils.getParcelableExtra(intent,
            Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        // Both extras are required; if either is absent the event is logged as an error and
        // nothing is tracked.
        if (invitedUserName == null || clickedComponent == null) {
            logger.writeError("$tag missing invited username = " +
                    "$invitedUserName or clickedComponent = $clickedComponent")
            return
        }

        analytics.trackInviteShareCardUsed(clickedComponent.packageName, invitedUserName)
    }
}
