package com.seldezo.util

import android.os.Build
import android.os.Parcel
import java.io.Serializable

object ParcelUtils {
    /**
     * The serializable written at this point of the parcel; null when it is missing or of
     * another class.
     */
    @JvmStatic
    fun <T : Serializable> readSerializable(parcel: Parcel, loader: ClassLoader?, clazz: Class<T>): T? =
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                parcel.readSerializable(loader, clazz)
            } else {
                @Suppress("DEPRECATION")
                clazz.cast(parcel.readSerializable())
            }
        } catch (_: Throwable) {
            null
        }
}
