package com.seldezo.ui

import android.net.Uri

/**
 * The caller of the file picker (FilePickActivity).
 */
interface FilePickEvents {
    /** The MIME type of the files offered, such as "audio/&#42;". */
    val type: String?

    /** The title of the app chooser. */
    val filePickEventsTitle: CharSequence?

    fun onFile(uri: Uri)

    fun onError()

    /** The user closed the picker without a file. */
    fun onDismissed() {
    }
}
