/*
 * Feeds a ListView one header row followed by one row per item subtitle, all from one layout. Each
 * bind toggles the layout between its header and item sections. Callers set the public text, color
 * and image-name fields before the list binds, and getView reads them at bind time. Drawables are
 * resolved by resource name at runtime, and a failed lookup leaves the row partly filled. No row
 * is enabled, and getItem and getItemId return fixed values.
 */
package com.seldezo.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.seldezo.R
import com.seldezo.config.Config

/**
 * Upsell adapter compatible with ListView.
 */
class FeatureAnnouncementAdapter(
    private val config: Config
) : BaseAdapter() {
    var title: String? = null
    var featureName: String? = null
    var subtitle: String? = null
    var featureColor: Int? = null
    var featureImageName: String? = null
    var imageNames: Array<String>? = null
    private val headerCount = 1
    var itemTitles: Array<String>? = null
    var itemSubtitles: Array<String>? = null

    override fun getCount(): Int {
        // The count comes from subtitles alone. Three subtitles give 4 rows, and null gives 0, so
        // even the header is not shown.
        val subtitles = itemSubtitles ?: return 0
        return headerCount + subtitles.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses the recycled view when given, otherwise inflates without attaching to the parent.
        val root: View = convertView ?: (parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.feature_upsell_item, null)
            ?: throw RuntimeException("Error inflating upsell layout")
        val res = root.context.resources
        // Position 0 is the header; sections are toggled on every bind because a recycled view may
        // come from either kind of row.
        val header = position == 0
        root.findViewById<ImageView>(R.id.itemImageView)?.also { v ->
            v.visibility = if (header) View.GONE else View.VISIBLE
        }
        root.findViewById<LinearLayout>(R.id.itemTextLayout)?.also { v ->
            v.visibility = if (header) View.GONE else View.VISIBLE
        }
        root.findViewById<LinearLayout>(R.id.titleLayout)?.also { v ->
            v.visibility = if (header) View.VISIBLE else View.GONE
        }
        val titleView = root.findViewById<TextView>(R.id.title)
        if (header) {
            titleView?.also { it.text = title }
            root.findViewById<TextView>(R.id.featureName)?.also { v ->
                v.text = featureName
                // When featureColor is null, the header falls back to the tertiary text color
                // matching the current theme.
                val color = featureColor
                    ?: ResourcesCompat.getColor(
                        res,
                        if (config.getLightTheme().getValue().isLight())
                            com.seldezo.core.R.color.text_tertiary_light
                        else
                            com.seldezo.core.R.color.text_tertiary_dark,
                        null
                    )
                v.setTextColor(color)
            }
            // getIdentifier yields 0 for a name it cannot find, and a non-positive id ends binding
            // here.
            val id = res.getIdentifier(featureImageName, "drawable", root.context.packageName)
            if (id <= 0) return root
            // Any error while loading the drawable is swallowed, and the image view keeps whatever
            // it showed before.
            try {
                root.findViewById<ImageView>(R.id.featureImage)?.also { v ->
                    v.setImageDrawable(ResourcesCompat.getDrawable(res, id, null))
                }
            } catch (_: Throwable) {
            }
            root.findViewById<TextView>(R.id.subtitle)?.also { v -> v.text = subtitle }
        } else {
            // Item index is position minus the header, so position 1 reads index 0.
            val n = position - this.headerCount
            val images = imageNames
            val titles = itemTitles
            val subtitles = itemSubtitles
            // All three arrays must hold index n. For example, with 3 titles, 3 subtitles and 2
            // images, n=2 returns the row without filling it.
            if (images == null || subtitles == null || titles == null || titles.size - 1 < n || subtitles.size - 1 < n || images.size - 1 < n) return root
            val title = titles[n]
            val subtitle = subtitles[n]
            val name = images[n]
            titleView?.also { it.text = this.title }
            root.findViewById<TextView>(R.id.itemTitle)?.also { it.text = title }
            root.findViewById<TextView>(R.id.itemSubtitle)?.also { it.text = subtitle }
            val id = res.getIdentifier(name, "drawable", root.context.packageName)
            if (id <= 0) return root
            try {
                root.findViewById<ImageView>(R.id.itemImageView)
                    ?.also { it.setImageDrawable(ResourcesCompat.getDrawable(res, id, null)) }
            } catch (_: Throwable) {
            }
        }
        return root
    }

    override fun isEmpty(): Boolean {
        val images = imageNames
        val subtitles = itemSubtitles
        // Empty is judged from images and subtitles, separately from getCount. With an empty
        // subtitles array, getCount is 1 yet this returns true.
        if (images == null || subtitles == null) return true
        return images.size == 0 || subtitles.size == 0
    }

    /**
     * Together with isEnabled, this makes every row, header included, non-clickable.
     */
    override fun areAllItemsEnabled(): Boolean = false

    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int): Long = 0

    override fun isEnabled(position: Int): Boolean = false
}
