package com.seldezo.core.bluetooth

import android.bluetooth.BluetoothDevice
import androidx.annotation.DrawableRes

interface GetDeviceIconUseCase {
    @DrawableRes
    operator fun invoke(device: BluetoothDevice): Int
}
