/*
 * Receives each result of an invite-link request and turns it into UI: it hides the progress
 * dialog, records the analytics event, then either opens the system share sheet with the link or
 * shows an error dialog through ShowShareLinkUiButton, with a dedicated message for a full
 * network.
 */
package com.seldezo.ui.linkinvitecoworkers

import android.app.Activity
import com.seldezo.ui.SeldezoActivity
import com.seldezo.ui.linkinvitecoworkers.domain.InviteData
import com.seldezo.ui.linkinvitecoworkers.model.LinkRequestResult
import kotlinx.coroutines.flow.FlowCollector

internal class ShareLinkCollector(
    private val activity: Activity,
    private val button: ShowShareLinkUiButton
) : FlowCollector<InviteData> {
    override suspend fun emit(value: InviteData) =
        handleInviteData(value)

    private suspend fun handleInviteData(data: InviteData) {
        val result = data.result
        val inviteLinkValue = data.inviteLinkValue
        (activity as SeldezoActivity).dismissProgressDialog()
        button.trackLinkCopied(result is LinkRequestResult.Success)
        // A present link wins over the result type; only without a link does the result choose the
        // error text.
        if (inviteLinkValue != null)
            button.startShareIntent(activity, inviteLinkValue)
        else if (result is LinkRequestResult.NetworkFull)
            button.postErrorMessage(
                activity,
                button.languageManager.optString("invite_coworkers_link_error_network_full_text")
            )
        else
            button.postErrorMessage(
                activity, button.languageManager.optString(
                    "invite_coworkers_link_error_generic_text"
                )
            )
    }
}
