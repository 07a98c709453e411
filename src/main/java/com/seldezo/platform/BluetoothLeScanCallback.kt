/*
 * Adapts Android BLE scan callbacks to a single function that receives each scanned device, its
 * RSSI and the advertised service UUIDs wrapped as primary GATT services. Single and batched
 * results take the same path, and results without a device are dropped. Scan failures are logged
 * and sent to the crash reporter under a readable error name.
 */
package com.seldezo.platform

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.seldezo.core.Logger
import com.seldezo.utils.CrashReporter

class BluetoothLeScanCallback(
    private val logger: Logger,
    private val onDeviceScanned: (device: BluetoothDevice, rssi: Int, advertisementServiceUuids: List<BluetoothGattService>?) -> Unit
) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        dispatchResult(result)
    }

    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
        // A null batch is ignored, and each result in a batch is handled as if it had arrived
        // alone.
        results?.forEach { dispatchResult(it) }
    }

    override fun onScanFailed(errorCode: Int) {
        val errorString = describeError(errorCode)
        logger.writeError("(BLE) Scan failed: $errorString")
        CrashReporter.logEvent(errorString)
    }

    private fun dispatchResult(result: ScanResult?) {
        val device = result?.device ?: return
        onDeviceScanned(device, result.rssi, extractServices(result))
    }

    /**
     * Returns null rather than an empty list when no service UUIDs are advertised, so the callback
     * sees null whether the list is missing or empty.
     */
    private fun extractServices(result: ScanResult?): MutableList<BluetoothGattService>? {
        return result?.scanRecord?.serviceUuids?.takeIf { it.isNotEmpty() }?.map {
            BluetoothGattService(it.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        }?.toMutableList()
    }

    /**
     * Any other code maps to "UNKNOWN ERROR", so its numeric value is not logged.
     */
    private fun describeError(error: Int): String {
        return when (error) {
            ScanCallback.SCAN_FAILED_ALREADY_STARTED -> "SCAN_FAILED_ALREADY_STARTED"
            ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
            ScanCallback.SCAN_FAILED_INTERNAL_ERROR -> "SCAN_FAILED_INTERNAL_ERROR"
            ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED -> "SCAN_FAILED_FEATURE_UNSUPPORTED"
            else -> "UNKNOWN ERROR"
        }
    }
}
