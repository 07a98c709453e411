package com.seldezo.core

/**
 * A DisplayTextSupplier for an item with no name.
 */
class EmptyDisplayNameSupplier : DisplayTextSupplier {
    override fun getDisplayName(): CharSequence? = null
}
