package com.seldezo.client.core.analytics

import com.seldezo.analytics.UserPropertiesSupplier
import com.seldezo.contacts.UpsellTagManager

/**
 * The upsell tags of the user's contacts, sorted and comma-separated ("upsell_tags"); nothing is
 * supplied before the tags are loaded.
 */
class UpsellTagsPropertySupplier(private val upsellTagManager: UpsellTagManager) : UserPropertiesSupplier {

    override fun supply(): Map<String, Any> {
        val tags = upsellTagManager.tags.value ?: return emptyMap()
        return mapOf(KEY_TAGS to tags.sorted().joinToString(","))
    }

    companion object {
        const val KEY_TAGS = "upsell_tags"
    }
}
