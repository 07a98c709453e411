/*
 * Holds the theme-dependent colors for drawing default profile images. It starts from
 * black-and-white fallbacks that loadColors replaces with values from the app resources. The grey
 * getters and the color arrays only reflect the resources after loadColors has run with a non-null
 * Resources. The network owner and second-style getters instead read the stored Resources on every
 * call, and fall back to the grey values for the same theme while none is stored. Light and dark
 * arrays are only ever replaced as equal-length pairs, so one index addresses a matching entry in
 * both themes.
 */
package com.seldezo.ui.profile

import android.content.res.Resources
import android.graphics.Color
import com.seldezo.core.R
import com.seldezo.utils.StringHelper

/** Provides colors for rendering profile images by default. */
object ProfileImageColors {

    /**
     * Null until loadColors receives a non-null Resources. A later call with null clears it again
     * but leaves the already loaded colors in place, so only the per-call getters fall back.
     */
    private var resources: Resources? = null
    private var backgroundGreyLight = Color.WHITE
    private var foregroundGreyLight = Color.BLACK
    private var backgroundGreyDark = Color.BLACK
    private var foregroundGreyDark = Color.WHITE
    /**
     * Single-entry defaults. Each light array is only ever replaced together with its dark
     * counterpart.
     */
    private var backgroundLightArray = intArrayOf(Color.WHITE)
    private var foregroundLightArray = intArrayOf(Color.BLACK)
    private var backgroundDarkArray = intArrayOf(Color.BLACK)
    private var foregroundDarkArray = intArrayOf(Color.WHITE)

    @JvmStatic
    fun loadColors(resources: Resources?) {
        this@ProfileImageColors.resources = resources
        if (resources != null) {
            this@ProfileImageColors.backgroundGreyDark = resources.getColor(R.color.profile_icon_background_grey_dark)
            this@ProfileImageColors.backgroundGreyLight = resources.getColor(R.color.profile_icon_background_grey_light)
            this@ProfileImageColors.foregroundGreyDark = resources.getColor(R.color.profile_icon_foreground_grey_dark)
            this@ProfileImageColors.foregroundGreyLight =resources.getColor(R.color.profile_icon_foreground_grey_light)
            val backgroundLight = resources.getIntArray(R.array.profile_icon_background_light)
            val backgroundDark = resources.getIntArray(R.array.profile_icon_background_dark)
            val foregroundLight = resources.getIntArray(R.array.profile_icon_foreground_light)
            val foregroundDark = resources.getIntArray(R.array.profile_icon_foreground_dark)
            // The pair is swapped in only when both arrays have equal, non-zero length, so light
            // and dark entries at the same index correspond. A mismatched or empty pair keeps the
            // previous arrays.
            if (backgroundLight.isNotEmpty() && backgroundLight.size == backgroundDark.size) {
                backgroundLightArray = backgroundLight
                backgroundDarkArray = backgroundDark
            }
            // The same pairing rule applies to the foregrounds, checked independently of the
            // backgrounds.
            if (foregroundLight.isNotEmpty() && foregroundLight.size == foregroundDark.size) {
                foregroundLightArray = foregroundLight
                foregroundDarkArray = foregroundDark
            }
        }
    }

    /**
     * Returns the same value as getBackgroundGrey. It is also the fallback for the network owner
     * and second backgrounds when no Resources is stored.
     */
    @JvmStatic
    fun getDefaultBackground(lightTheme: Boolean): Int {
        return if (lightTheme) backgroundGreyLight else backgroundGreyDark
    }

    @JvmStatic
    fun getForegroundGrey(lightTheme: Boolean): Int {
        return if (lightTheme) foregroundGreyLight else foregroundGreyDark
    }

    @JvmStatic
    fun getNetworkOwnerBackground(lightTheme: Boolean): Int {
        val resourceId = if (lightTheme) {
            R.color.profile_icon_background_network_owner_light
        } else {
            R.color.profile_icon_background_network_owner_dark
        }
        // Resolves the resource on each call rather than caching it. Without a stored Resources it
        // returns the grey default for the same theme.
        return resources?.getColor(resourceId) ?: getDefaultBackground(lightTheme)
    }

    @JvmStatic
    fun getNetworkOwnerForeground(lightTheme: Boolean): Int {
        val resourceId = if (lightTheme) {
            R.color.profile_icon_foreground_network_owner_light
        } else {
            R.color.profile_icon_foreground_network_owner_dark
        }
        return resources?.getColor(resourceId) ?: getForegroundGrey(lightTheme)
    }

    @JvmStatic
    fun getBackground2(lightTheme: Boolean): Int {
        val resourceId = if (lightTheme) {
            R.color.profile_icon_background_2_light
        } else {
            R.color.profile_icon_background_2_dark
        }
        return resources?.getColor(resourceId) ?: getDefaultBackground(lightTheme)
    }

    @JvmStatic
    fun getForeground2(lightTheme: Boolean): Int {
        val resourceId = if (lightTheme) {
            R.color.profile_icon_foreground_2_light
        } else {
            R.color.profile_icon_foreground_2_dark
        }
        return resources?.getColor(resourceId) ?: getForegroundGrey(lightTheme)
    }

    @JvmStatic
    fun getBackgroundGrey(lightTheme: Boolean): Int {
        return if (lightTheme) backgroundGreyLight else backgroundGreyDark
    }

    @JvmStatic
    fun getForegroundGreyIcon(lightTheme: Boolean): Int {
        return if (lightTheme) foregroundGreyLight else foregroundGreyDark
    }

    /** Maps the byte sum of [source] to an index in the range `0 until size`. */
    private fun getColorIndex(source: String?, size: Int): Int {
        var result = 0
        val bytes = StringHelper.toBytes(source)
        if (bytes != null) {
            var i = 0
            while (i < bytes.size) {
                // Masking with 0xff counts each byte as unsigned, so a byte of -61 adds 195. Null
                // or empty input leaves the sum at 0.
                result += (bytes[i].toInt() and 0xff)
                i++
            }
        }
        // Example: bytes 0x41 and 0xC3 sum to 65 + 195 = 260, and with size 8 the index is 260 % 8
        // = 4. A size of 0 makes this throw ArithmeticException.
        result %= size
        // The sum can only be negative if it overflowed Int. Adding size moves such a remainder
        // back into 0 until size.
        if (result < 0) {
            result += size
        }
        return result
    }
}
