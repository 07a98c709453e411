/*
 * Holds the state for a screen that shows a contact's or channel's QR code, and saves that code as
 * an image. showContact must run first: it fills state with a localized subtitle, the save label
 * and the QR string. saveImage reads that string, renders and exports a bitmap on ioDispatcher,
 * then sends one localized result message on events.
 */
package com.seldezo.ui.qrcode.display

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.seldezo.accounts.GetActiveAccountUseCase
import com.seldezo.client.core.Constants
import com.seldezo.core.Logger
import com.seldezo.di.IoDispatcher
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.Utils
import com.seldezo.ui.qrcode.createQrCodeBitmap
import com.seldezo.ui.qrcode.createQrCodeTheme
import com.seldezo.util.ThemeHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class QRCodeDisplayViewModel
@Inject
constructor(
    private val languageManager: LanguageManager,
    private val logger: Logger,
    private val accountUseCase: GetActiveAccountUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : ViewModel() {

    // Null until showContact runs; saveImage returns at once while it is null.
    val state = MutableStateFlow<QrCodeDisplayState?>(null)

    // Receives exactly one localized message per save attempt, for success or failure.
    val events = MutableSharedFlow<String>()

    companion object {
        private const val LOG_PREFIX = "(QR)"
        private const val QR_SIZE = 640
        private const val MARGIN = 20
    }

    fun showContact(contactName: String?, contactType: Int, isChannel: Boolean) {
        val account = accountUseCase.invoke()
        state.value =
            QrCodeDisplayState(
                subtitle =
                    if (isChannel) {
                        languageManager.optString("qr_display_description_channel")
                    } else {
                        // The "you" subtitle applies only when an active account exists and
                        // contactName equals its username exactly; channels skip this check
                        // entirely.
                        if ((account != null) && (contactName == account.username))
                            languageManager.optString("qr_display_description_you")
                        else languageManager.optString("qr_display_description_user")
                    },
                saveText = languageManager.optString("qr_display_save_image"),
                qrCode =
                    buildUrl(
                        contactName,
                        contactType,
                        isChannel,
                    ),
            )
    }

    private fun buildUrl(contactName: String?, contactType: Int, isChannel: Boolean): String {
        // A null or empty name, or contactType -1, falls back to Constants.a() with nothing
        // appended; otherwise the name is URL-encoded before being appended, e.g. "a b" becomes
        // "a%20b".
        if ((contactName.isNullOrEmpty()) || (contactType == -1)) {
            return Constants.a()
        } else {
            if (isChannel) {
                return Constants.c() + Uri.encode(contactName)
            }
            return Constants.y() + Uri.encode(contactName)
        }
    }

    // Returns true only when storeBitmap yields a non-empty URL; an empty result or any Throwable
    // is logged and turned into false, so the caller never sees an exception.
    private fun exportImage(
        context: Context,
        bitmapToSave: Bitmap,
    ): Boolean {
        try {
            val imageFileUrl =
                Utils.storeBitmap(context, bitmapToSave, logger, System.currentTimeMillis())
            if (!Utils.isEmpty(imageFileUrl)) {
                logger.write("$LOG_PREFIX Exported image file ($imageFileUrl)")
                return true
            } else {
                logger.writeError("$LOG_PREFIX Failed to export an image (file export returned empty url)")
            }
        } catch (t: Throwable) {
            logger.writeError("$LOG_PREFIX Failed to export an image (${t.javaClass.name}; ${t.message})")
        }
        return false
    }

    /** Renders the current QR code to a bitmap and saves it in the background. */
    fun saveImage(context: Context) {
        val value = state.value?.qrCode ?: return
        // The theme is built on the caller's thread before the launch; only rendering and export
        // run on ioDispatcher.
        val theme =
            createQrCodeTheme(
                context,
                isLight = ThemeHelper.isLightTheme(context),
                richBackground = false,
                transparentBackground = false,
                drawLogo = true,
            )
        // The job belongs to viewModelScope, so it is cancelled if the ViewModel is cleared before
        // saving finishes.
        viewModelScope.launch(ioDispatcher) {
            val bitmap = createQrCodeBitmap(value, theme, QR_SIZE, MARGIN)
            val saved = exportImage(context, bitmap)
            // With no replay or buffer, emit waits for current collectors; if none are collecting,
            // the message is dropped.
            events.emit(
                languageManager.optString(
                    if (saved) "qr_display_image_saved" else "qr_display_image_save_failed",
                ),
            )
        }
    }
}
