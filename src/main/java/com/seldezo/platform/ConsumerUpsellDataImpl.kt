/*
 * Holds one set of consumer upsell content and fills it from a JSON object with optional "header",
 * "content" and "extras" sections. loadFromJson writes the private backing fields, and the
 * overridden read-only properties return those fields. Because loadFromJson appends to the image
 * and description lists, reset() has to run before each fresh load, or items from an earlier load
 * stay in the lists.
 */
package com.seldezo.platform

import android.content.Context
import com.seldezo.consumer.ConsumerUpsellData
import com.seldezo.consumer.ConsumerUpsellManager
import org.json.JSONObject

class ConsumerUpsellDataImpl : ConsumerUpsellData {

	private var titleValue: String? = null
	private var subtitleValue: String? = null
	private var imageNamesValue: ArrayList<String>? = null
	private var descriptionsValue: ArrayList<Pair<String, String>>? = null
	private var buttonTextValue: String? = null
	private var buttonUrlValue: String? = null
	private var keywordValue: String? = null
	private var upsellTitleValue: String? = null
	private var upsellSubtitleValue: String? = null
	private var seldezoWorkDescriptionValue: String? = null

	override fun generateButtonUrl(
		context: Context,
		campaign: ConsumerUpsellManager.ConsumerUpsellCampaign
	): String? {
		// Returns null when no button URL was loaded; otherwise it passes the URL, the campaign's
		// toString() and the keyword to UtmHelper.buildUtmUrl.
		return buttonUrl?.let {
			UtmHelper.buildUtmUrl(
				context,
				it,
				campaign.toString(),
				keyword)
		}
	}

	override val title: String?
		get() = titleValue

	override val subtitle: String?
		get() = subtitleValue

	override val imageNames: ArrayList<String>?
		get() = imageNamesValue

	override val descriptions: ArrayList<Pair<String, String>>?
		get() = descriptionsValue

	override val buttonText: String?
		get() = buttonTextValue

	override val buttonUrl: String?
		get() = buttonUrlValue

	override val keyword: String?
		get() = keywordValue

	override val upsellTitle: String?
		get() = upsellTitleValue

	override val upsellSubtitle: String?
		get() = upsellSubtitleValue

	override val seldezoWorkDescription: String?
		get() = seldezoWorkDescriptionValue

	override fun loadFromJson(json: JSONObject?) {
		val header = json?.optJSONObject("header")
		// A missing header leaves these fields null; a header without the key gives the empty
		// string from optString.
		titleValue = header?.optString("title")
		subtitleValue = header?.optString("subtitle")
		val content = json?.optJSONArray("content")
		// A missing content array counts as length 0, so both lists stay null rather than becoming
		// empty.
		for (i in 0 until (content?.length() ?: 0)) {
			val item = content?.optJSONObject(i)
			if (item != null) {
				// Each non-null item adds one entry to the descriptions and one to imageNames, so
				// index i of both lists comes from the same item. An item without an image adds ""
				// to keep the two lists aligned.
				val description = Pair(
					item.optString("title") ?: "",
					item.optString("subtitle") ?: "")
				// Lists are created lazily on the first item and are never cleared here.
				var list = descriptionsValue
				if (list == null) {
					list = ArrayList()
					descriptionsValue = list
				}
				list.add(description)
				val image = item.optString("image") ?: ""
				var images = imageNamesValue
				if (images == null) {
					images = ArrayList()
					imageNamesValue = images
				}
				images.add(image)
			}
		}
		val extras = json?.optJSONObject("extras")
		// With an "extras" object, missing keys become ""; without it, these fields become null.
		buttonTextValue = extras?.optString("buttonText", "")
		setButtonUrl(extras?.optString("buttonUrl", ""))
		keywordValue = extras?.optString("keyword", "")
		upsellTitleValue = extras?.optString("upsellTitle", "")
		upsellSubtitleValue = extras?.optString("upsellSubtitle", "")
		seldezoWorkDescriptionValue = extras?.optString("seldezoWorkDescription", "")
	}

	override fun reset() {
		titleValue = null
		subtitleValue = null
		imageNamesValue = null
		descriptionsValue = null
		buttonTextValue = null
		buttonUrlValue = null
		keywordValue = null
		upsellTitleValue = null
		upsellSubtitleValue = null
		seldezoWorkDescriptionValue = null
	}

	fun setButtonUrl(value: String?) {
		buttonUrlValue = value
	}
}
