/*
 * Immutable mini panel state; the defaults describe a hidden, empty panel.
 */
package com.seldezo.ui

import android.graphics.Bitmap
import com.seldezo.contacts.ContactInfoText

data class MiniPanelState(
    val visible: Boolean = false,
    val icon: Bitmap? = null,
    val name: String? = null,
    val status: ContactInfoText? = null
)
