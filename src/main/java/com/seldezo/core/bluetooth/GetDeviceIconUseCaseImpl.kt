package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import com.seldezo.R
import javax.inject.Inject

/**
 * The icon of a device by its bluetooth class: headsets, speakers and wearables, and a headset
 * for anything else.
 */
class GetDeviceIconUseCaseImpl @Inject constructor() : GetDeviceIconUseCase {
    override fun invoke(device: BluetoothDevice): Int {
        val bluetoothClass = BluetoothDeviceWrapper.getBluetoothClass(device) ?: return R.drawable.ic_accessory_headset
        return when (bluetoothClass.majorDeviceClass) {
            BluetoothClass.Device.Major.WEARABLE -> R.drawable.ic_accessory_wearable
            BluetoothClass.Device.Major.AUDIO_VIDEO -> when (bluetoothClass.deviceClass) {
                BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER,
                BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO -> R.drawable.ic_accessory_speaker
                else -> R.drawable.ic_accessory_headset
            }
            else -> R.drawable.ic_accessory_headset
        }
    }
}
