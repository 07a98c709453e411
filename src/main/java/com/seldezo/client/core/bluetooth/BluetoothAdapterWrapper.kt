/*
 * Wraps an adapter that may be null, so callers get null, BluetoothAdapter.ERROR or false instead
 * of checking for a missing adapter. The bonded-device lookup and the discovery calls also swallow
 * any Throwable. The profile-proxy calls do not catch, so their exceptions reach the caller.
 */
package com.seldezo.client.core.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context

class BluetoothAdapterWrapper(val adapter: BluetoothAdapter?) {

    fun getBondedDevices(): Set<BluetoothDevice>? {
        return try {
            adapter?.bondedDevices
        } catch (_: Throwable) {
            // Any throwable is reported the same way as having no adapter.
            null
        }
    }

    fun getState(): Int {
        return adapter?.state ?: BluetoothAdapter.ERROR
    }

    fun isEnabled(): Boolean {
        return adapter?.isEnabled ?: false
    }

    fun cancelDiscovery() {
        try {
            adapter?.cancelDiscovery()
        } catch (_: Throwable) {
            // Do nothing
        }
    }

    fun startDiscovery() {
        try {
            adapter?.startDiscovery()
        } catch (_: Throwable) {
            // Do nothing
        }
    }

    fun getProfileProxy(context: Context?, listener: BluetoothProfile.ServiceListener?, profile: Int): Boolean {
        return adapter?.getProfileProxy(context, listener, profile) ?: false
    }

    fun closeProfileProxy(profile: Int, proxy: BluetoothProfile?) {
        adapter?.closeProfileProxy(profile, proxy)
    }
}
