package com.seldezo.utils

import com.seldezo.util.Compare

/**
 * A named item with an insertion index, kept in an IndexedList.
 */
open class IndexedItem(val name: String, var index: Long) {
    companion object {
        /**
         * By name, ignoring case; either side may also be a plain string.
         */
        @JvmStatic
        val compareName: Compare = Compare { a, b ->
            StringHelper.compareIgnoreCase(nameOf(a), nameOf(b))
        }

        @JvmStatic
        val compareIndex: Compare = Compare { a, b ->
            (a as IndexedItem).index.compareTo((b as IndexedItem).index)
        }

        @JvmStatic
        val compareIndexReverse: Compare = Compare { a, b ->
            (b as IndexedItem).index.compareTo((a as IndexedItem).index)
        }

        private fun nameOf(item: Any?): CharSequence = when (item) {
            is IndexedItem -> item.name
            is CharSequence -> item
            else -> ""
        }
    }
}
