package com.seldezo.client.core

import com.seldezo.core.DisplayTextSupplier

/**
 * A display name that is known up front and never changes.
 */
class StaticDisplayTextSupplier(private val text: CharSequence?) : DisplayTextSupplier {
    override fun getDisplayName(): CharSequence? = text
}
