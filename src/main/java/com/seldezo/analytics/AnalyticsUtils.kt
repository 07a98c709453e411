package com.seldezo.analytics

import com.seldezo.core.Customization
import com.seldezo.crypto.Crypto
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonType

object AnalyticsUtils {
    /**
     * 1 for true, 0 for false and for null.
     */
    @JvmStatic
    fun booleanToOneZero(value: Boolean?): Int = if (value == true) 1 else 0

    /**
     * The network the customization connects to, or "" without one.
     */
    @JvmStatic
    fun getNetworkName(customization: Customization?): String = customization?.network.orEmpty()

    /**
     * An id that stands for a user (or channel) name in reports without naming it: the hash of the
     * lowercased name together with its network, so one name gives one id per network.
     */
    @JvmStatic
    fun generateUserId(name: String, customization: Customization?, crypto: Crypto): String =
        crypto.md5hex(name.lowercase() + "@" + getNetworkName(customization))

    /**
     * The name of the accessory a PTT button belongs to, or null for the on-screen button and for
     * no button.
     */
    @JvmStatic
    fun getPttButtonAccessoryName(button: PttButton?): String? =
        button?.takeIf { it.type != PttButtonType.Screen }?.name
}
