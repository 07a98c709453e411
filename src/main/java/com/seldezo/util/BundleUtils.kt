/*
 * Wraps Android Bundle and Intent access so callers get one call that works on every API level,
 * plus Bundle debugging and persistence helpers. The typed Parcelable and Serializable getters
 * pick the class-checked API on Android 13 and newer. On older releases they use the deprecated
 * untyped call and cast its result. serializeBundle and deserializeBundle round-trip a Bundle
 * through a Parcel and a Base64 string.
 */
package com.seldezo.util

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.BundleCompat
import java.io.Serializable

object BundleUtils {
    @JvmStatic
    fun describeEntries(bundle: Bundle?): String? {
        if (bundle == null || bundle.isEmpty) return null
        return bundle.keySet().sorted().joinToString(", ") { key ->
            val value = runCatching { bundle.get(key) }.getOrDefault("<unreadable>")
            "$key=$value"
        }
    }

    /**
     * Reified shortcut that passes T's class to the explicit-class overload below.
     */
    inline fun <reified T : Parcelable> getParcelable(bundle: Bundle?, name: String): T? {
        return getParcelable(bundle, name, T::class.java)
    }

    @JvmStatic
    fun <T : Parcelable> getParcelable(bundle: Bundle?, name: String, clazz: Class<T>): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle?.getParcelable(name, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            bundle?.getParcelable<Parcelable>(name) as? T
        }
    }

    inline fun <reified T : Parcelable> getParcelableExtra(intent: Intent?, name: String): T? {
        return getParcelableExtra(intent, name, T::class.java)
    }

    @JvmStatic
    fun <T : Parcelable> getParcelableExtra(intent: Intent?, name: String, clazz: Class<T>): T? {
        // Unlike the other getters, this one reads from the intent's extras Bundle through
        // BundleCompat, which itself chooses the API by release.
        return intent?.extras?.let { BundleCompat.getParcelable(it, name, clazz) }
    }

    inline fun <reified T : Serializable> getSerializable(bundle: Bundle?, name: String): T? {
        return getSerializable(bundle, name, T::class.java)
    }

    @JvmStatic
    fun <T : Serializable> getSerializable(bundle: Bundle?, name: String, clazz: Class<T>): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle?.getSerializable(name, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            bundle?.getSerializable(name) as? T
        }
    }

    inline fun <reified T : Serializable> getSerializableExtra(intent: Intent?, name: String): T? {
        return getSerializableExtra(intent, name, T::class.java)
    }

    @JvmStatic
    fun <T : Serializable> getSerializableExtra(intent: Intent?, name: String, clazz: Class<T>): T? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra(name, clazz)
        } else {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            intent?.getSerializableExtra(name) as? T
        }
    }

    fun serializeBundle(bundle: Bundle): String? {
        // The Parcel is pooled, so the finally block recycles it whether writing succeeds or
        // throws.
        val parcel = Parcel.obtain()
        // Any failure while writing, marshalling or encoding makes the result null.
        return runCatching {
            return try {
                parcel.writeBundle(bundle)
                val bytes = parcel.marshall()
                Base64.encodeBytes(bytes)
            } finally {
                parcel.recycle()
            }
        }.getOrNull()
    }

    /**
     * Reverses serializeBundle: a null string, bad Base64 or unreadable parcel data all give null.
     */
    fun deserializeBundle(base64: String?): Bundle? {
        if (base64 == null) return null
        val parcel = Parcel.obtain()
        return runCatching {
            return try {
                val bytes = Base64.decode(base64)
                parcel.unmarshall(bytes, 0, bytes.size)
                // unmarshall leaves the position at the end of the data, so it must be rewound
                // before readBundle can read from the start.
                parcel.setDataPosition(0)
                parcel.readBundle()
            } finally {
                parcel.recycle()
            }
        }.getOrNull()
    }

    fun nonEmptyOrNull(bundle: Bundle?): Bundle? = bundle?.takeUnless { it.isEmpty }
}
