package com.seldezo.ui.siyata

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.seldezo.client.core.SiyataSD7SdkConnection
import com.seldezo.core.Logger

/**
 * Forwards the radio's knob, settings menu and message dismissal broadcasts to the SDK connection.
 */
class SiyataBroadcastReceiver(
    private val connection: SiyataSD7SdkConnection,
    private val logger: Logger
) : BroadcastReceiver() {

    companion object {
        private const val LOG_PREFIX = "(SIYATA)"
        const val ACTION_CHANNEL_PREV = "android.intent.action.CHANNEL.prev"
        const val ACTION_CHANNEL_NEXT = "android.intent.action.CHANNEL.next"
        const val ACTION_SETTINGS_MENU_OPERATION = "com.beltator.SIYATA_SETTINGS_MENU_OPERATION"
        const val ACTION_MSG_DISMISSED = "com.beltator.SIYATA_MSG_DISMISSED"
        private val ITEM_ID_EXTRAS = arrayOf("itemId", "id", "menuId")
        private val KEY_EXTRAS = arrayOf("key", "operation")
        private val MESSAGE_ID_EXTRAS = arrayOf("messageId", "msgId", "id")
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        when (action) {
            ACTION_CHANNEL_PREV -> connection.onPreviousChannel()
            ACTION_CHANNEL_NEXT -> connection.onNextChannel()
            ACTION_SETTINGS_MENU_OPERATION -> {
                val itemId = findExtra(intent, ITEM_ID_EXTRAS)
                val key = findExtra(intent, KEY_EXTRAS)
                connection.onMenuOptionSelected(itemId, key)
            }
            ACTION_MSG_DISMISSED -> connection.onMessageDismissed(findExtra(intent, MESSAGE_ID_EXTRAS))
            else -> logger.write("$LOG_PREFIX Ignoring broadcast $action")
        }
    }

    private fun findExtra(intent: Intent, names: Array<String>): String? {
        for (name in names) {
            val value = intent.extras?.get(name) ?: continue
            return value.toString()
        }
        return null
    }
}
