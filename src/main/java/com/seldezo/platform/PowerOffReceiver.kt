/*
 * Reacts to shutdown, reboot and quick-boot power-off broadcasts by saving the current account's
 * settings, cancelling Bluetooth LE connections and calling trackEndEmergency with POWER_OFF.
 * getActionFilter lists the three actions, and onReceive checks each intent against that same
 * filter.
 */
package com.seldezo.platform

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.seldezo.accounts.Accounts
import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.emergency.Emergency
import com.seldezo.emergency.EmergencyButtonExitMethod

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class PowerOffReceiver : Hilt_PowerOffReceiver() {
    @Inject
    lateinit var accounts: Accounts

    @Inject
    lateinit var bleClient: BluetoothLeClient

    @Inject
    lateinit var emergency: Emergency

    override fun onReceive(context: Context, intent: Intent) {
        // Must run first so the injected fields are set before they are used below.
        super.onReceive(context, intent)

        val action = intent.action
        // Intents with an empty action, or one outside getActionFilter, are ignored.
        if (Utils.isEmpty(action) || !getActionFilter().matchAction(action)) return

        accounts.current.settings.saveNow()
        bleClient.cancelAnyConnections()
        emergency.trackEndEmergency(EmergencyButtonExitMethod.POWER_OFF)
    }

    companion object {
        private const val QUICKBOOT_POWEROFF_ACTION = "android.intent.action.QUICKBOOT_POWEROFF"

        @JvmStatic
        fun getActionFilter(): IntentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_SHUTDOWN)
            addAction(Intent.ACTION_REBOOT)
            addAction(QUICKBOOT_POWEROFF_ACTION)
        }
    }
}
