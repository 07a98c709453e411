package com.seldezo.platform

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.seldezo.core.bluetooth.ZebraFaultyBluetoothConnectionUseCase
import com.seldezo.di.IoDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Passes the adapter's connected and disconnected states on to the Zebra workaround.
 */
class BluetoothConnectionStateReceiver @Inject constructor(
    private val zebraFaultyBluetoothConnection: ZebraFaultyBluetoothConnectionUseCase,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
) : BroadcastReceiver() {

    private val scope = CoroutineScope(ioDispatcher)

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED) return
        val connected = when (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)) {
            BluetoothAdapter.STATE_CONNECTED -> true
            BluetoothAdapter.STATE_DISCONNECTED -> false
            else -> return
        }
        scope.launch { zebraFaultyBluetoothConnection(connected) }
    }
}
