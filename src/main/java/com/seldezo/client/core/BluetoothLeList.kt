package com.seldezo.client.core

import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.network.HttpClient
import com.seldezo.network.HttpClientListenerAdapter
import com.seldezo.platform.buttons.BluetoothLeDeviceHelper
import com.seldezo.util.StringUtils
import javax.inject.Inject
import javax.inject.Provider
import org.json.JSONArray
import org.json.JSONObject

/**
 * Loads the list of supported Bluetooth LE PTT accessories a customization publishes. The reply
 * is a JSON array of device descriptions (or an object with a "devices" array); entries that
 * can't be read are skipped. The callback runs on the HTTP thread and only when the list was
 * read, so a failed load keeps the devices known so far.
 */
class BluetoothLeList @Inject constructor(
    private val logger: Logger,
    private val bluetoothLeDeviceHelper: BluetoothLeDeviceHelper,
    private val httpClient: Provider<HttpClient>
) {

    fun load(url: String, callback: (Array<BluetoothLeDevice>) -> Unit) {
        logger.write("$LOG_PREFIX Loading the device list")
        val client = httpClient.get()
        client.setListener(object : HttpClientListenerAdapter() {
            override fun onHttpSuccess(sender: HttpClient?, response: Array<ByteArray>?) {
                sender?.setListener(null)
                val devices = parse(StringUtils.fromUtf8(response))
                if (devices == null) {
                    logger.writeError("$LOG_PREFIX Bad device list")
                    return
                }
                logger.write("$LOG_PREFIX Loaded ${devices.size} device(s)")
                callback(devices)
            }

            override fun onHttpError(sender: HttpClient?, error: Int, message: String?, response: Array<ByteArray>?) {
                sender?.setListener(null)
                logger.writeError("$LOG_PREFIX Failed to load the device list ($error ${message ?: ""})")
            }
        })
        client.get(url, null, true, false, null)
    }

    private fun parse(text: String?): Array<BluetoothLeDevice>? {
        if (text.isNullOrBlank()) {
            return null
        }
        return try {
            val trimmed = text.trim()
            val array = if (trimmed.startsWith("[")) JSONArray(trimmed) else JSONObject(trimmed).optJSONArray("devices")
                ?: return null
            val devices = ArrayList<BluetoothLeDevice>()
            for (i in 0 until array.length()) {
                bluetoothLeDeviceHelper.parseDevice(array.optJSONObject(i))?.let { devices.add(it) }
            }
            devices.toTypedArray()
        } catch (t: Throwable) {
            null
        }
    }

    private companion object {
        const val LOG_PREFIX = "(BLE)"
    }
}
