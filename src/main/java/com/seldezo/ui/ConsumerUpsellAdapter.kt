/*
 * Feeds a ListView with one header row showing title and subtitle, followed by one row per
 * description pair. Each of those rows is paired by index with an image name from imageNames. The
 * activity sets the four public fields and then attaches the adapter or calls
 * notifyDataSetChanged. Rows are not selectable.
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
import com.seldezo.R
import com.seldezo.consumer.ConsumerUpsellManager
import javax.inject.Provider

class ConsumerUpsellAdapter(private val managerProvider:Provider<ConsumerUpsellManager>):BaseAdapter() {
  var title:String? = null
  var subtitle:String? = null
  var descriptions:List<Pair<String, String>>? = null
  var imageNames:List<String>? = null

  private val headerCount = 1

  /**
   * Null descriptions give zero rows, so the header is not shown either; otherwise the count is
   * size plus one, e.g. 3 descriptions give 4 rows.
   */
  override fun getCount(): Int { return (descriptions?.size ?: return 0) + headerCount }

  override fun getItem(position:Int) = null

  override fun getItemId(position:Int) = 0.toLong()

  /**
   * Recycles convertView; a new row is inflated without a parent.
   */
  override fun getView(position:Int, convertView:View?, parent:ViewGroup?):View {
    val view = convertView
      ?: (parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.consumer_upsell_item, null)

    // Every visibility is set on each call because a recycled view may last have been a header or
    // an item row.
    val isHeader = position == 0

    val imageView = view.findViewById<ImageView>(R.id.consumerUpsellItemImageView)
    imageView?.also {
      it.visibility = if (isHeader) View.GONE else View.VISIBLE
    }

    view.findViewById<LinearLayout>(R.id.consumerUpsellItemTitleSubtitleLayout)?.also {
      it.visibility = if (isHeader) View.GONE else View.VISIBLE
    }

    view.findViewById<LinearLayout>(R.id.consumerUpsellTitleSubtitleLayout)?.also {
      it.visibility = if (isHeader) View.VISIBLE else View.GONE
    }

    if (isHeader) {
      view.findViewById<TextView>(R.id.consumerUpsellTitle)?.text = title
      view.findViewById<TextView>(R.id.consumerUpsellSubtitle)?.text = subtitle
    } else {
      // Shifts past the header, e.g. position 2 maps to index 1.
      val index = position - headerCount
      val descriptions = descriptions
      val imageNames = imageNames
      // If either list is shorter than index plus one, the row is left unfilled and a recycled
      // view keeps its earlier text and image.
      if (descriptions != null
        && descriptions.size > (index)
        && imageNames != null
        && imageNames.size > (index)) {
        val item = descriptions[index]
        val image = imageNames[index]
        val title = item.first
        val subtitle = item.second

        view.findViewById<TextView>(R.id.consumerUpsellItemTitleTextView)?.also {
          it.text = title
        }

        view.findViewById<TextView>(R.id.consumerUpsellItemSubtitleTextView)?.also {
          it.text = subtitle
        }

        imageView?.also {
          // The image is loaded by name through the manager into this row's ImageView.
          managerProvider.get()?.loadImageIntoImageView(image, it)
        }
      }
    }

    return view
  }

  /**
   * Every row reports disabled, so none can be clicked or selected.
   */
  override fun areAllItemsEnabled() = false
  override fun isEnabled(position:Int) = false
  /**
   * Empty when either list is null or has no entries, whereas getCount looks only at descriptions.
   */
  override fun isEmpty() = imageNames == null || descriptions == null || imageNames!!.isEmpty() || descriptions!!.isEmpty()
}
