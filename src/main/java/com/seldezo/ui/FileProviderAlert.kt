package com.seldezo.ui

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Makes an alert sound of the app's assets playable by the system (for a notification channel):
 * the sound is copied once into the app's files and shared through the app's FileProvider.
 */
object FileProviderAlert {
    private const val FOLDER = "alerts"

    /**
     * The content URI of the alert sound at [assetPath] (such as "snd/alert.wav"); null when the
     * sound can't be read.
     */
    @JvmStatic
    fun getUri(context: Context, assetPath: String?): Uri? {
        if (assetPath.isNullOrEmpty()) {
            return null
        }
        return try {
            val file = File(File(context.filesDir, FOLDER), assetPath.substringAfterLast('/'))
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                val part = File(file.parentFile, file.name + ".part")
                context.assets.open(assetPath).use { input ->
                    part.outputStream().use { output -> input.copyTo(output) }
                }
                part.renameTo(file)
            }
            FileProvider.getUriForFile(context, context.packageName + ".camera", file)
        } catch (t: Throwable) {
            null
        }
    }
}
