package com.seldezo.pttbuttons

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.seldezo.core.Logger

/**
 * Whether a wired or USB headset is plugged in, from the audio devices the platform lists and
 * its plug broadcasts.
 */
class WiredHeadsetConnectionMonitor(private val context: Context, private val logger: Logger) : BasePttConnectionMonitor() {
    private var receiver: BroadcastReceiver? = null

    override fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return false
        return manager.getDevices(AudioManager.GET_DEVICES_INPUTS or AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type in HEADSET_TYPES
        }
    }

    override fun startMonitor() {
        super.startMonitor()
        val plugReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                connectionChangesInternal.value = isConnected()
            }
        }
        context.registerReceiver(plugReceiver, IntentFilter(AudioManager.ACTION_HEADSET_PLUG))
        receiver = plugReceiver
    }

    override fun stopMonitor() {
        super.stopMonitor()
        receiver?.let {
            receiver = null
            try {
                context.unregisterReceiver(it)
            } catch (e: Throwable) {
                logger.writeError("(BUTTONS) Failed to unregister the headset plug receiver", e)
            }
        }
    }

    private companion object {
        val HEADSET_TYPES = setOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET,
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_USB_HEADSET,
        )
    }
}
