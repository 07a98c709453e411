package com.seldezo.ui

import com.seldezo.util.Compare
import kotlin.jvm.JvmStatic

/**
 * A part of a text described by its position, length and replacement.
 */
class TextSpan @JvmOverloads constructor(

    /** The position of the first character that is part of this span, zero-based. */
    @get:JvmName("getStart") val index: Int,

    /** An amount of characters (number of chars in UTF-16 [String]) in this span. */
    @get:JvmName("getLength") val count: Int,

    /** Replacement text for this span. */
    @get:JvmName("getText") val replacement: CharSequence,

    /** Apply Emergency text to this span */
    @get:JvmName("isApplyEmergencyTextStyling") val applyEmergencyTextStyling: Boolean = false
) {
    companion object {

        /**
         * Built on first access and then cached.
         */
        private var comparator: Compare? = null

        /** Orders spans by their [index]. */
        @JvmStatic
        val defaultComparator: Compare
            get() {
                return comparator ?: run {
                    comparator = Compare { o1, o2 ->
                        val index1 = (o1 as? TextSpan)?.index ?: 0
                        val index2 = (o2 as? TextSpan)?.index ?: 0
                        when {
                            index1 == index2 -> 0
                            index1 < index2 -> -1
                            else -> 1
                        }
                    }
                    comparator!!
                }
            }
    }
}
