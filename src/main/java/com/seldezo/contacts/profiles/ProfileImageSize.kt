package com.seldezo.contacts.profiles

import android.content.Context
import kotlin.math.min

/**
 * Size class of a drawn profile picture, measured in dp.
 */
enum class ProfileImageSize {
    SMALL,
    MEDIUM,
    LARGE;

    companion object {
        @JvmStatic
        fun detectImageSize(context: Context, width: Float, height: Float): ProfileImageSize {
            val density = context.resources.displayMetrics.density
            val dp = min(width, height) / (if (density > 0f) density else 1f)
            return when {
                dp < 48f -> SMALL
                dp < 96f -> MEDIUM
                else -> LARGE
            }
        }

        /**
         * Small pictures get their vector shapes snapped to whole pixels.
         */
        @JvmStatic
        fun shoudOptimizeVectorShapes(size: ProfileImageSize?): Boolean {
            return size == SMALL
        }
    }
}
