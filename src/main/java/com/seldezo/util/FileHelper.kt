/*
 * Builds file paths by joining a directory and a name, and overwrites files with a byte array.
 */
package com.seldezo.util

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

@Suppress("ktlint:standard:function-naming")
object FileHelper {
    @JvmStatic
    fun getPath(path: String?, name: String): String {
        // A null directory gives "", an empty one gives just the name, e.g. ("a", "b") and ("a/",
        // "b") both give "a/b".
        if (path == null) return ""
        var r = ""
        r += path
        if (r.isNotEmpty() && !r.endsWith('/')) {
            r += '/'
        }
        r += name
        return r
    }

    @Throws(IOException::class)
    fun writeFile(file: File, data: ByteArray): Boolean {
        var r: RandomAccessFile? = null
        try {
            r = RandomAccessFile(file, "rw")
            // Truncating first ensures no bytes of longer old content remain after the new data.
            r.setLength(0)
            r.write(data)
        } catch (_: Throwable) {
            // Open or write errors give false; an IOException from close in finally still
            // propagates.
            return false
        } finally {
            r?.close()
        }
        return true
    }
}
