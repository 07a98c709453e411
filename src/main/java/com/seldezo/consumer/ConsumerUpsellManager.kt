package com.seldezo.consumer

import android.content.Intent
import android.widget.ImageView

/**
 * Offers consumer users the work product: loads the upsell content (bundled, then from the
 * server) and opens the upsell screen.
 */
interface ConsumerUpsellManager {
    /**
     * Campaign names that the upsell links are tagged with.
     */
    enum class ConsumerUpsellCampaign {
        SETTINGS,
    }

    val data: ConsumerUpsellData
    val hasContent: Boolean

    /**
     * Whether the upsell should be shown to the current accounts.
     */
    val showContent: Boolean
    val upsellTitle: String?
    val upsellSubtitle: String?
    val seldezoWorkDescription: String?
    val isFetchingServerContent: Boolean

    fun loadContent(synchronous: Boolean)

    fun loadImageIntoImageView(imageName: String, imageView: ImageView)

    /**
     * Marks the content for reloading when the language or theme changed.
     */
    fun update()

    fun getActivityIntent(type: ConsumerUpsellType): Intent
}
