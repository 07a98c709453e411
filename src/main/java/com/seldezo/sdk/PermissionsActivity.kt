package com.seldezo.sdk

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Asks for the permissions named in its extras (PERMISSION_MICROPHONE) from outside the app's
 * screens, e.g. after a message from a notification failed for the missing microphone
 * permission, and closes with the answer.
 */
class PermissionsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val permissions = buildList {
            if (intent.getBooleanExtra(EXTRA_MICROPHONE, false)) add(Manifest.permission.RECORD_AUDIO)
        }.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (permissions.isEmpty()) {
            finish()
            return
        }
        requestPermissions(permissions.toTypedArray(), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) finish()
    }

    private companion object {
        const val EXTRA_MICROPHONE = "PERMISSION_MICROPHONE"
        const val REQUEST_CODE = 1
    }
}
