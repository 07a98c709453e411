/*
 * A date header row in the history list, with a holder that also serves as a sticky header. The
 * item carries the timestamp, an optional icon and click settings. Its ViewHolder inflates
 * R.layout.section_round, keeps the last view it returned in boundView, and binds the day title,
 * icon and click handling onto it. updateClickListener and separatorText both work through
 * boundView, so they do nothing, or return null, until getView has run once.
 */
package com.seldezo.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.seldezo.R
import com.seldezo.localization.LanguageManager
import com.seldezo.util.TimeHelper

public class HistoryListItemGroup: HistoryListItemBase {
    private val viewHolder: ViewHolder

    /**
     * Drawable shown beside the title; null hides the icon view.
     */
    public val iconRes: Int?

    public var isClickable: Boolean

    public val isFocusable: Boolean

    /**
     * Both the section title and isSameItem are derived from this value.
     */
    override val timestamp: Long

    public var clickListener: (() -> Unit)? = null

    public constructor(
        dependencies: ContactListItemDependencies,
        timestamp: Long,
        focusable: Boolean,
        clickable: Boolean,
        @DrawableRes iconRes: Int?
    ) : super(dependencies) {
        viewHolder = ViewHolder(dependencies.context, dependencies.languageManager)
        isFocusable = focusable
        isClickable = clickable
        this.iconRes = iconRes
        this.timestamp = timestamp
    }

    /**
     * Reads back the text last bound, or null before any view exists.
     */
    public val separatorText: String?
        get() = viewHolder.boundView?.findViewById<TextView?>(R.id.separator_text)?.text?.toString()

    override fun getItemViewType(): Int = VIEW_TYPE_GROUP

    /**
     * Re-runs the full bind on the remembered view, so a changed clickListener or isClickable
     * takes effect without a new getView.
     */
    public fun updateClickListener() {
        val view = viewHolder.boundView ?: return
        // Adapts the no-argument listener to the holder's item-taking callback. A null listener
        // stays null, which clears click handling.
        viewHolder.bindView(view, this, clickListener?.let { { _: HistoryListItemGroup -> it() } })
    }

    override fun getView(convertView: View?, parent: ViewGroup): View? {
        val view = viewHolder.getView(convertView, parent)
        viewHolder.bindView(view, this, clickListener?.let { { _: HistoryListItemGroup -> it() } })
        return view
    }

    /**
     * Enabled state follows focusable, not clickable.
     */
    override fun isEnabled(): Boolean = isFocusable

    override fun isSameItem(other: HistoryListItemBase): Boolean {
        // Only timestamps are compared, so two groups with the same timestamp count as the same
        // item even if their icon or click settings differ.
        return other is HistoryListItemGroup &&
            timestamp == other.timestamp
    }

    public class ViewHolder: StickyHeaderLayout.HeaderViewHolder<HistoryListItemGroup> {
        private val languageManager: LanguageManager
        private val context: Context
        private val elevation: Float
        public var boundView: View? = null

        /**
         * Elevation is applied to the title view of each newly inflated layout only.
         */
        public constructor(context: Context, languageManager: LanguageManager, elevation: Float = 0f) {
            this.languageManager = languageManager
            this.context = context
            this.elevation = elevation
        }

        override fun getView(convertView: View?, parent: ViewGroup): View? {
            var ret = convertView
            val parentContext = parent?.context ?: convertView?.context
            if (ret == null && parentContext != null) {
                // Inflated without a root, so a reused convertView keeps whatever elevation it
                // already had.
                ret = LayoutInflater.from(parentContext)?.inflate(R.layout.section_round, null)
                if (ret != null) {
                    val separatorText = ret.findViewById<TextView>(R.id.separator_text)
                    separatorText?.elevation = elevation
                }
            }
            // The returned view, reused or new, becomes boundView.
            return ret.also { boundView = it }
        }

        override fun bindView(view: View?, item: HistoryListItemGroup?, onClick: ((HistoryListItemGroup) -> Unit)?) {
            val title = getSectionTitle(item?.timestamp)
            val separator: View? = view?.findViewById<View>(R.id.section_container)
            val separatorText: TextView? = view?.findViewById<TextView>(R.id.separator_text)
            val separatorImage: ImageView? = view?.findViewById<ImageView>(R.id.section_icon)
            separatorText?.text = title
            // Reapplies the stored edit mode on every bind, without animation.
            item?.applyEditMode(item.editMode, view, false)
            // A null or empty title hides the separator but keeps its space, since it is set
            // invisible rather than gone.
            if (!title.isNullOrEmpty()) {
                separator?.isVisible = true
            } else {
                separator?.isInvisible = true
            }
            if (item?.iconRes != null && separatorImage != null) {
                separatorImage.setImageResource(item.iconRes)
                separatorImage.isVisible = true
            } else {
                separatorImage?.isVisible = false
            }
            // Both branches set the listener, clickable and focusable, so a recycled view never
            // keeps a previous item's click state.
            if (onClick != null && item?.isClickable == true) {
                separator?.setOnClickListener { onClick(item) }
                separator?.isClickable = true
                separator?.isFocusable = true
            } else {
                separator?.setOnClickListener(null)
                separator?.isClickable = false
                separator?.isFocusable = false
            }
        }

        private fun getSectionTitle(timestamp: Long?): String? {
            if (timestamp == null) return null
            val dateFormatted = TimeHelper.formatDate(context, timestamp)
            // Yesterday is checked before today. A timestamp from yesterday gives the "yesterday"
            // string, a comma, then the formatted date. Older dates get the date alone.
            if (TimeHelper.isYesterday(context, timestamp)) {
                val yesterday = languageManager.optString("yesterday")
                return "$yesterday, $dateFormatted"
            } else if (TimeHelper.isToday(context, timestamp)) {
                val today = languageManager.optString("today")
                return "$today, $dateFormatted"
            } else {
                return dateFormatted
            }
        }
    }
}
