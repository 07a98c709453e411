package com.seldezo.ui.introflow

import android.Manifest
import android.os.Build
import com.seldezo.accounts.Account
import com.seldezo.core.Permissions

/** The permissions that every account asks for in the priming, and which of them are missing. */
object StandardPermissionsSetHelper {

    fun getPermissions(account: Account, permissions: Permissions): Set<String> {
        val wanted = mutableSetOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            wanted.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            wanted.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        if (account.mesh) {
            // Work networks can track locations.
            wanted.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return permissions.findMissingPermissions(wanted)
    }
}
