package com.seldezo.consumer

import android.content.Context
import org.json.JSONObject

/**
 * The content of the upsell screen, as loaded from JSON.
 */
interface ConsumerUpsellData {
    val title: String?
    val subtitle: String?
    val imageNames: ArrayList<String>?

    /**
     * Title and subtitle of each item, in the order of [imageNames].
     */
    val descriptions: ArrayList<Pair<String, String>>?
    val buttonText: String?
    val buttonUrl: String?
    val keyword: String?
    val upsellTitle: String?
    val upsellSubtitle: String?
    val seldezoWorkDescription: String?

    /**
     * The button's link tagged with the campaign, or null without a link.
     */
    fun generateButtonUrl(context: Context, campaign: ConsumerUpsellManager.ConsumerUpsellCampaign): String?

    fun loadFromJson(json: JSONObject?)

    fun reset()
}
