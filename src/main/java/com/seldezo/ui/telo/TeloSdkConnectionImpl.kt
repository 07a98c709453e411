package com.seldezo.ui.telo

import android.content.Context
import android.content.Intent
import com.seldezo.client.core.TeloSdkConnection
import com.seldezo.contacts.Contact
import com.seldezo.contacts.ContactSelector
import com.seldezo.core.DisplayNames
import com.seldezo.core.Logger
import com.seldezo.core.PowerManager
import com.seldezo.util.Runner
import dagger.Lazy

/**
 * Shows the selected contact on the small display of Telo radios. A message (such as the new
 * contact list mode after the mode key) replaces the contact name for a few seconds.
 *
 * The display is driven with broadcasts to the radio's display service: "text" is the line to
 * show.
 */
class TeloSdkConnectionImpl(
    private val context: Context,
    private val uiRunner: Runner,
    private val contactSelector: ContactSelector,
    private val logger: Logger,
    private val displayNames: Lazy<DisplayNames>,
    private val powerManager: Lazy<PowerManager>,
) : TeloSdkConnection {

    private var contactText: String = ""
    private var messageTimerId: Long? = null

    init {
        setSelectedContact(contactSelector.selectedContact.contact)
    }

    override fun setSelectedContact(contact: Contact?) {
        contactText = contact?.let { displayNames.get().getContactDisplayName(it) ?: it.name } ?: ""
        // A message on screen stays until its time is up; the new name shows after it.
        uiRunner.post {
            if (messageTimerId == null) {
                display(contactText)
            }
        }
    }

    override fun showMessage(message: String) {
        uiRunner.post {
            messageTimerId?.let { powerManager.get().stopTimer(it) }
            display(message)
            messageTimerId = powerManager.get().startOneShotTimer(MESSAGE_DURATION_MS, {
                uiRunner.post {
                    messageTimerId = null
                    display(contactText)
                }
            }, null)
        }
    }

    private fun display(text: String) {
        try {
            context.sendBroadcast(
                Intent(ACTION_DISPLAY_TEXT)
                    .putExtra(EXTRA_TEXT, text)
                    .putExtra(EXTRA_PACKAGE, context.packageName)
            )
        } catch (e: Throwable) {
            logger.writeError("$LOG_PREFIX Can't update the display", e)
        }
    }

    private companion object {
        const val LOG_PREFIX = "(TELO)"
        const val ACTION_DISPLAY_TEXT = "com.telo.intent.action.DISPLAY_TEXT"
        const val EXTRA_TEXT = "text"
        const val EXTRA_PACKAGE = "package"
        const val MESSAGE_DURATION_MS = 3000L
    }
}
