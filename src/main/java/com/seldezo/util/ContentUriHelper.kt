/*
 * Reads and shares content URIs for other parts of the app. Grant and read failures are rethrown
 * as RuntimeException carrying the original class name and message. Revoking ignores every error.
 */
package com.seldezo.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.ByteArrayOutputStream

@Suppress("ktlint:standard:function-naming")
object ContentUriHelper {
    @JvmStatic
    fun grantReadPermission(
        context: Context,
        uri: Uri,
        targetPackageName: String,
    ) {
        try {
            context.grantUriPermission(
                targetPackageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION,
            )
        } catch (t: Throwable) {
            // Any failure, such as a security or unknown-package error, is rethrown with the
            // cause's class and message in the text.
            throw RuntimeException("can't grant URI permission (${t::class.java.name}: ${t.message})")
        }
    }

    @JvmStatic
    fun revokeReadPermission(
        context: Context,
        uri: Uri,
    ) {
        // No errors
        runCatching { context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Throws(RuntimeException::class)
    @JvmStatic
    fun read(
        context: Context,
        uri: Uri,
    ): ByteArray {
        // An exception from opening and a null stream both surface as RuntimeException, so callers
        // handle one type.
        val input = try {
            context.contentResolver.openInputStream(uri)
        } catch (t: Throwable) {
            throw RuntimeException("an error when opening content URI (${t::class.java.name}: ${t.message})")
        } ?: throw RuntimeException("can't open content URI")

        // use closes the stream even when reading throws.
        return input.use {
            val output = ByteArrayOutputStream(0x9C40)
            val buffer = ByteArray(0x4E20)
            try {
                // Copies buffer-sized chunks until read returns -1 at end of stream.
                var n = input.read(buffer)
                while (n != -1) {
                    output.write(buffer, 0, n)
                    n = input.read(buffer)
                }
            } catch (t: Throwable) {
                throw RuntimeException("can't read content URI (${t::class.java.name}: ${t.message})")
            }
            output.toByteArray()
        }
    }

    @Throws(RuntimeException::class)
    @JvmStatic
    fun readUtf8String(
        context: Context,
        uri: Uri,
    ): String = read(context, uri).toString(Charsets.UTF_8)
}
