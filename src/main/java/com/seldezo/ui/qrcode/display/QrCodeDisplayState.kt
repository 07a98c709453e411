/*
 * Immutable snapshot of the display screen: localized texts plus the QR string.
 */
package com.seldezo.ui.qrcode.display

data class QrCodeDisplayState(val subtitle: String, val saveText: String, val qrCode: String)
