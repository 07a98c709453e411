package com.seldezo.ui

import android.app.Activity
import com.seldezo.client.core.Constants
import com.seldezo.core.Permissions

/**
 * Sign-in steps shared by the sign-in screens: scanning a sign-on QR code and reading sign-on
 * (ASO) links.
 */
class SignInHelper(private val activity: Activity) {

    /**
     * Opens the QR code scanner, after asking for the camera when needed. The scanner reports its
     * result to the activity (result code 16 with the credentials).
     */
    fun startQrCodeCapture(permissions: Permissions, mode: QRCodeCaptureActivity.Mode) {
        if (permissions.checkCamera()) {
            startCapture(mode)
            return
        }
        val base = activity as? SeldezoActivityBase ?: return
        base.requestCameraPermission { _, _ ->
            if (permissions.checkCamera()) {
                if (base.isActive) {
                    startCapture(mode)
                }
            } else {
                base.showToast(base._locale.optString("toast_qrcode_permission_error"))
            }
        }
    }

    private fun startCapture(mode: QRCodeCaptureActivity.Mode) {
        activity.startActivityForResult(QRCodeCaptureActivity.createIntent(activity, mode, SOURCE), REQUEST_QR_CODE)
    }

    companion object {
        private const val SOURCE = "sign_in"
        private const val REQUEST_QR_CODE = 11

        /**
         * The address that the credentials of a sign-on link are asked from: the link itself, with
         * https added when it has no scheme.
         */
        @JvmStatic
        fun parseAsoUrl(url: String): String {
            val trimmed = url.trim()
            return if (trimmed.contains("://")) trimmed else "https://$trimmed"
        }

        /**
         * The secret of a sign-on link: what follows the sign-on path, without query or fragment.
         * Empty when the link has none.
         */
        @JvmStatic
        fun extractSecret(url: String): String {
            val start = url.indexOf(Constants.ASO_PATH)
            if (start < 0) {
                return ""
            }
            val rest = url.substring(start + Constants.ASO_PATH.length).trimStart('/')
            val end = rest.indexOfFirst { it == '?' || it == '#' }
            return (if (end >= 0) rest.substring(0, end) else rest).trimEnd('/')
        }
    }
}
