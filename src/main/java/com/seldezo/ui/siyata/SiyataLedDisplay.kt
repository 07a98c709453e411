package com.seldezo.ui.siyata

import android.content.Context
import android.content.Intent
import com.seldezo.core.Logger
import org.json.JSONObject

/**
 * The Siyata radio's front display: a two line message area plus a settings menu.
 */
interface SiyataLedDisplay {
    /** Replaces the application's entry in the radio's settings menu. */
    fun setSettingsMenu(menu: JSONObject)

    /**
     * Draws a message with "line1" and "line2". An "id" is reported back when the user
     * dismisses the message; "timeout" = false keeps the message until it is replaced.
     */
    fun drawMsgText(message: JSONObject)

    /** Releases the display; after this nothing more is drawn. */
    fun exit(code: Int)
}

/**
 * Talks to the radio's display service with broadcasts that carry the JSON payload as a string.
 * The radio answers with the "com.beltator.SIYATA_SETTINGS_MENU_OPERATION" and
 * "com.beltator.SIYATA_MSG_DISMISSED" broadcasts handled by [SiyataBroadcastReceiver].
 */
internal class SiyataBroadcastLedDisplay(
    private val context: Context,
    private val logger: Logger
) : SiyataLedDisplay {

    companion object {
        private const val LOG_PREFIX = "(SIYATA-LED)"
        const val ACTION_SET_SETTINGS_MENU = "com.beltator.SIYATA_SET_SETTINGS_MENU"
        const val ACTION_DRAW_MSG_TEXT = "com.beltator.SIYATA_DRAW_MSG_TEXT"
        const val ACTION_EXIT = "com.beltator.SIYATA_EXIT"
        const val EXTRA_DATA = "data"
        const val EXTRA_CODE = "code"
        const val EXTRA_PACKAGE = "package"
    }

    @Volatile
    private var exited = false

    override fun setSettingsMenu(menu: JSONObject) {
        send(ACTION_SET_SETTINGS_MENU, menu)
    }

    override fun drawMsgText(message: JSONObject) {
        send(ACTION_DRAW_MSG_TEXT, message)
    }

    override fun exit(code: Int) {
        if (exited) {
            return
        }
        exited = true
        logger.write("$LOG_PREFIX Exit with code $code")
        try {
            context.sendBroadcast(
                Intent(ACTION_EXIT)
                    .putExtra(EXTRA_CODE, code)
                    .putExtra(EXTRA_PACKAGE, context.packageName)
            )
        } catch (e: Throwable) {
            logger.writeError("$LOG_PREFIX Failed to send exit", e)
        }
    }

    private fun send(action: String, payload: JSONObject) {
        if (exited) {
            logger.write("$LOG_PREFIX Display released, dropping $action")
            return
        }
        try {
            context.sendBroadcast(
                Intent(action)
                    .putExtra(EXTRA_DATA, payload.toString())
                    .putExtra(EXTRA_PACKAGE, context.packageName)
            )
        } catch (e: Throwable) {
            logger.writeError("$LOG_PREFIX Failed to send $action", e)
        }
    }
}

/** Creates the display connection; returns null when it cannot be opened. */
class SiyataLedDisplayFactory(
    private val context: Context,
    private val logger: Logger
) {
    fun create(): SiyataLedDisplay? {
        return try {
            SiyataBroadcastLedDisplay(context.applicationContext ?: context, logger)
        } catch (e: Throwable) {
            logger.writeError("(SIYATA-LED) Unable to open the display", e)
            null
        }
    }
}
